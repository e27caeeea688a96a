package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.util.Date;
import java.util.List;

/**
 * Saves survey questions and related coded choices.
 * <p>
 * Put incoming questions in the persistence and mark persisted ones as not synchronized.
 * Put incoming coded choices in the persistence and remove the persisted ones.
 */
public final class SurveyAnswerSaver implements Runnable {
    /**
     * The callback supplies both DAOs through its remote source, and surveyId limits which stored
     * questions and choices are read and replaced.
     */
    public final SurveyQuestionsCallback callback;
    public final int surveyId;
    /**
     * Must not be null, because run() calls size() on it. An empty list skips the outdated marking
     * and inserts nothing.
     */
    public final List questions;
    public final List choices;

    public SurveyAnswerSaver(SurveyQuestionsCallback callback, int surveyId, List questions, List choices) {
        this.callback = callback;
        this.surveyId = surveyId;
        this.questions = questions;
        this.choices = choices;
    }

    /**
     * SurveyQuestionsCallback submits this to the remote source's executor. Questions are written
     * first, then choices, each as a separate DAO call.
     */
    @Override
    public void run() {
        // get currently persisted questions for this survey.
        List<SurveyQuestion> persistedQuestions = this.callback.remoteSource.questionRepository.getQuestionsForSurvey(this.surveyId);

        // mark currently persisted questions as outdated
        if (this.questions.size() > 0) {
            // This runs only when the response holds at least one question, so an empty response
            // leaves the stored questions flagged as synchronized.
            for (SurveyQuestion question : persistedQuestions) {
                question.setLatestRefreshDate(new Date());
                question.setActive(false);
                this.callback.remoteSource.questionRepository.update(question);
            }
        }

        // set flag on incoming questions to retain or mark current ones.
        for (SurveyQuestion question : (List<SurveyQuestion>) questions) {
            Boolean matchFound = false;
            // The lookup matches on both id and survey. A stored question with the same id but
            // another survey is not matched, and the incoming one is inserted.
            SurveyQuestion persistedQuestion = this.callback.remoteSource.questionRepository.findQuestion(question.getId(), question.getSurveyId());
            if (persistedQuestion != null) {
                matchFound = true;
            }
            if (matchFound) {
                // question already exists in persistence
                if (persistedQuestion.getId() == question.getId()) {
                    // retain but set latest timestamp
                    question.setActive(true);
                    question.setLatestRefreshDate(new Date());
                    // An update sets the question back to synchronized, which undoes the outdated
                    // mark applied above for a question that is still sent.
                    this.callback.remoteSource.questionRepository.update(question);
                } else {
                    // mark as (new) and update timestamp
                    question.setActive(true);
                    question.setLatestRefreshDate(new Date());
                    this.callback.remoteSource.questionRepository.insert(question);
                }
            } else {
                // question does not exist in persistence yet
                // mark as (new) and add to persistence
                question.setActive(true);
                question.setLatestRefreshDate(new Date());
                this.callback.remoteSource.questionRepository.insert(question);
            }
        }

        // process choices
        if (choices == null || this.choices.isEmpty()) {
            // A null or empty choice list stops here and leaves the stored choices untouched. The
            // questions have already been saved.
            return;
        }

        // get currently persisted choices
        List<SurveyQuestionCodedChoice> persistedChoices2 = this.callback.remoteSource.choiceRepository.getChoicesBySurveyId(this.surveyId);
        // Choices are replaced as a whole. Every stored choice for this survey is deleted first,
        // so a choice missing from the response is gone afterwards.
        if (persistedChoices2.size() > 0) {
            // remove persisted choices
            for (SurveyQuestionCodedChoice choice : persistedChoices2) {
                this.callback.remoteSource.choiceRepository.delete(choice);
            }
        }

        for (SurveyQuestionCodedChoice code : (List<SurveyQuestionCodedChoice>) this.choices) {
            // missing ids default to 0, which the insert turns into a new id
            if (code.getId() == null) {
                code.setId(0);
            }
            this.callback.remoteSource.choiceRepository.insert(code);
        }
    }
}
