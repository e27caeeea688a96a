/*
 * Carries a target object, an argument and an integer id, and on run() casts both to the types
 * that the id selects and acts on them. Id 0 puts a survey list into a SurveyListFragment's
 * adapter, refreshes it, and schedules a follow-up UiTask 1.5 seconds later. Any other id builds a
 * Login from a PlayerCreationHelper's stored UUID and the string argument, then sends it through
 * updateUser with an AppUtils callback.
 */
package app.survey;

import app.device.AppUtils;

import android.os.Handler;

import com.lordalia.app.health.checkapp.model.Login;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

import app.pipeline.UiTask;
import app.survey.data.PlayerCreationHelper;

public final class ActionRunnable implements Runnable {

    public final int id;
    public final Object target;
    public final Object arg;

    public ActionRunnable(Object target, Object arg,int id) {
        this.id = id;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Each branch casts target and arg without checks, so a target of the wrong type for the id
     * throws ClassCastException when run.
     */
    @Override public final void run() {
        switch (id){
            case 0 :
                SurveyListFragment prov = (SurveyListFragment) target;
                List<Survey> surveys= (List<Survey>) arg;
                prov.surveyAdapter.surveys = surveys;
                prov.surveyAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new UiTask(prov,12), 1500);
                break;
            default :
                PlayerCreationHelper prov1 = (PlayerCreationHelper) target;
                String and = (String) arg;
                // Endpoint and credentials are loaded first because personUuid, endpointUrl and
                // personToken are read right after, for the Login and the request.
                prov1.loadEndpointUrl();
                prov1.loadPersonCredentials();
                Login loging = new Login();
                loging.setUUID(prov1.personUuid);
                loging.setPlayer(and);
                prov1.repository.updateUser(prov1.endpointUrl,prov1.personToken, loging)
                        .enqueue(new AppUtils(prov1));
        }
    }
}
