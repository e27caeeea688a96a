/*
 * Runs one of three deferred tasks chosen by kind, casting target and argument to the types that
 * branch expects, so the caller must pair them correctly. Kind 0 tells a sink the session's name.
 * Kind 1 routes face metrics to a pipeline listener by chunk index. Any other kind rewrites stored
 * surveys from a freshly received list, links each survey to the owner's person, and rewrites its
 * questions and coded choices.
 */
package app.pipeline;

import com.lordalia.app.health.checkapp.model.PersonSurvey;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import f.vision.FaceMetrics;
import app.survey.data.DeviceSurveysCallback;

public final class DispatchRunnable implements Runnable
{
    /**
     * Selects the branch: 0 and 1 pick the first two cases, and every other value takes the survey
     * branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(final Object target, final Object argument, final int kind)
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
                final ModuleSession that = (ModuleSession) target;
                final Sink entityMapping = (Sink) this.argument;

                // ModuleSession.bind posts this after removing the sink from its map, so the name
                // reaches a sink that is no longer connected.
                entityMapping.onMessage(that.name);
                return;
            }
            case 1:
            {
                final BasePipeline invocation = (BasePipeline) target;
                final FaceMetrics metrics = (FaceMetrics) this.argument;

                Objects.requireNonNull(invocation);
                // Follows the same rule as AnswerRunnable, with quality index as the chunk index
                // and visibility as the total. Index 2 with visibility 3 gives 3 >= 3, so state
                // becomes 8 and onFinalFrame runs. A lower in-range index calls onFrameMetrics
                // instead.
                if (metrics.getQualityIndex() + 1 >= metrics.getVisibility() && metrics.getQualityIndex() < invocation.chunkPayloads.size())
                {
                    invocation.state = 8;
                    invocation.listener.onFinalFrame(invocation.chunkPayloads.get(metrics.getQualityIndex()), metrics);
                }
                else if (metrics.getQualityIndex() >= 0 && metrics.getQualityIndex() < invocation.chunkPayloads.size())
                {
                    invocation.listener.onFrameMetrics(invocation.chunkPayloads.get(metrics.getQualityIndex()), metrics);
                }
                return;
            }
            default:
            {
                final DeviceSurveysCallback surveysCallback = (DeviceSurveysCallback) this.target;
                final List<Survey> surveys = (List<Survey>) argument;
                // The repository is cleared before any survey is written, and this happens even
                // when the list is empty.
                surveysCallback.owner.surveyRepository.clearAll();
                for (Survey survey : surveys)
                {
                    // Every incoming survey is stamped active, with the current time, before it is
                    // stored.
                    survey.setActive(true);
                    survey.setLatestRefreshDate(new Date());

                    // Whether findById returns a stored survey for this id decides between update
                    // and insert.
                    final Survey observe = surveysCallback.owner.surveyRepository.findById(survey.getId());
                    if (observe != null)
                        surveysCallback.owner.surveyRepository.update(survey);
                    else surveysCallback.owner.surveyRepository.insert(survey);

                    // A person-survey link is created only when none is found for this survey and
                    // the owner's person uuid, so an existing link is left as it is.
                    final PersonSurvey obfuscated = surveysCallback.owner.deviceRepository.getPersonSurvey(survey.getId(), surveysCallback.owner.personUuid);

                    if (obfuscated == null)
                    {
                        final PersonSurvey ob = new PersonSurvey(
                                surveysCallback.owner.personUuid, surveysCallback.owner.personDocumentId,
                                survey.getId());
                        surveysCallback.owner.deviceRepository.insert(ob);
                    }

                    // Questions stored for the survey are deleted first. Each incoming question is
                    // then marked active and updated or inserted, depending on whether
                    // findQuestion returns one by question id and survey id.
                    surveysCallback.owner.questionRepository.deleteBySurvey(
                            survey.getId());

                    for (SurveyQuestion question : survey.getQuestions())
                    {
                        final SurveyQuestion vs = surveysCallback.owner.questionRepository.findQuestion(question.getId(), question.getSurveyId());

                        final boolean lollipop = vs != null;

                        question.setActive(true);
                        if (lollipop)
                            surveysCallback.owner.questionRepository.update(question);
                        else surveysCallback.owner.questionRepository.insert(question);
                    }

                    // Stored choices are replaced only when the survey carries a list. A null list
                    // leaves them untouched, while an empty list deletes them and inserts none.
                    final List<SurveyQuestionCodedChoice> csl = survey.getCodedChoices();
                    if (csl != null)
                    {
                        final List<SurveyQuestionCodedChoice> old =
                                surveysCallback.owner.choiceRepository.getChoicesBySurveyId(
                                        survey.getId());

                        if (old != null)
                        {
                            for (SurveyQuestionCodedChoice obj : old)
                                surveysCallback.owner.choiceRepository.delete(obj);
                        }

                        for (SurveyQuestionCodedChoice choice : csl)
                        {
                            // Choices without an id are given id 0 before insert, which the insert
                            // turns into a new id.
                            if (choice.getId() == null)
                                choice.setId(0);
                            surveysCallback.owner.choiceRepository.insert(choice);
                        }
                    }
                }
            }
        }
    }
}
