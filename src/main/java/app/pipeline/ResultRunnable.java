/*
 * Runs one of three result tasks chosen by kind, casting target and argument to that branch's
 * types. Kind 0 logs a measurement error and passes it to the pipeline listener. Kind 1 shows a
 * survey report list and schedules a follow-up task. Any other kind stores a copy of an encounter
 * marked as synchronized.
 */
package app.pipeline;

import android.os.Handler;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import java.util.List;
import java.util.Objects;

import app.adapter.SurveyReportAdapter;
import app.helpers.AppLogUtil;
import app.survey.ReportFragment;
import operation.CameraOperation;
import app.survey.data.UnsyncedEncounterCallback;

public final class ResultRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object argument;

    public ResultRunnable(final Object target, final Object argument, final int kind)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                final BasePipeline session = (BasePipeline) this.target;
                final CameraOperation operation = (CameraOperation) this.argument;
                Objects.requireNonNull(session);
                AppLogUtil.logDebugTagged(BasePipeline.TAG, "Error on measurement: " + operation);
                session.listener.onError(operation);
                return;
            }
            case 1:
            {
                final ReportFragment self = (ReportFragment) this.target;
                final List intervalIds = (List) this.argument;
                final SurveyReportAdapter num = self.reportAdapter;
                // The adapter's list is replaced as a whole, then notifyDataSetChanged redraws
                // every row.
                num.surveys = intervalIds;
                num.notifyDataSetChanged();
                // new Handler() binds to the current thread's looper, so this must run on a looper
                // thread. PipelineTask of kind 11 then runs there after 1.5 seconds.
                new Handler().postDelayed(new PipelineTask(self, 11), 1500L);
                return;
            }
            default:
            {
                final UnsyncedEncounterCallback that = (UnsyncedEncounterCallback) this.target;
                final SurveyEncounter encounter = (SurveyEncounter) this.argument;
                Objects.requireNonNull(that);
                // A fresh encounter copies the fields set below and is marked synchronized. Any
                // field not copied keeps the value a new SurveyEncounter starts with when update
                // receives it.
                SurveyEncounter obs = new SurveyEncounter();
                obs.setEncounterId(encounter.getEncounterId());
                obs.setPersonUUID(encounter.getPersonUUID());
                obs.setSurveyId(encounter.getSurveyId());
                obs.setTimestamp(encounter.getTimestamp());
                obs.setType( encounter.getType());
                obs.setName(encounter.getName());
                obs.setIsTyped(encounter.getIsTyped());
                obs.setIsFromDevice(encounter.getIsFromDevice());
                obs.setIsFromOCR(encounter.getIsFromOCR());
                obs.setIsSynchronized(true);
                that.repository.encounterDao.update(obs);
            }
        }
    }
}
