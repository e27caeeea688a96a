/*
 * Runs one of two jobs selected by taskType: 0 fills a chat message list, and any other value
 * merges a downloaded list of surveys into local storage. task1 and task2 are untyped and are cast
 * according to taskType. For 0 the creator must pass a ChatMessageFragment and a MessageMetadata;
 * for any other value, a SurveysForPersonCallback and a List of Survey. The survey job calls
 * deactivateAll first, then updates or inserts each listed survey as active together with its
 * per-person record.
 */
package app.survey;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MessageAdapter;
import app.survey.data.SurveysForPersonCallback;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;
import com.lordalia.app.health.checkapp.model.MessageMetadata;
import com.lordalia.app.health.checkapp.model.PersonSurvey;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class DataSyncRunnable implements Runnable {
  public final int taskType;
  public final Object task1;
  public final Object task2;

  public DataSyncRunnable(Object task1, Object task2, int taskType) {
    this.taskType = taskType;
    this.task1 = task1;
    this.task2 = task2;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      // default is listed first, but Java still sends taskType 0 to case 0; every other value,
      // negative ones included, runs this branch.
      default: {
        SurveysForPersonCallback owner = (SurveysForPersonCallback) task1;
        List surveyList = (List) task2;
        // deactivateAll runs once before the loop. Surveys absent from the list are not touched
        // again, while each survey in the list is set active below.
        owner.owner.surveyRepository.deactivateAll();

        for (Object surveyObj : surveyList) {
          Survey survey = (Survey) surveyObj;
          Survey surveyExist = owner.owner.surveyRepository.findById(survey.getId());
          boolean existingSurvey;
          boolean existingPsq;
          // The per-person record is looked up by survey id and the owner's personUuid. When none
          // exists, a new one is built from personUuid, personDocumentId and the survey id.
          PersonSurvey psq = owner.owner.deviceRepository.getPersonSurvey(survey.getId(), owner.owner.personUuid);
          existingSurvey = surveyExist != null;
          existingPsq = psq != null;
          if (!existingPsq) {
            psq = new PersonSurvey(owner.owner.personUuid, owner.owner.personDocumentId, survey.getId());
          }
          // For a stored survey, the downloaded fields are copied onto the stored object and it is
          // marked active with the current refresh time. The per-person record is then updated if
          // it was found, otherwise inserted. Both continue statements skip the insert path below.
          if (existingSurvey) {
            surveyExist.setName(survey.getName());
            surveyExist.setDescription(survey.getDescription());
            surveyExist.setCategoryId(survey.getCategoryId());
            surveyExist.setStartDate(survey.getStartDate());
            surveyExist.setType(survey.getType());
            surveyExist.setActive(true);
            surveyExist.setCategoryName(survey.getCategoryName());
            surveyExist.setFillOutLimit(survey.getFillOutLimit());
            surveyExist.setLatestRefreshDate(new Date());
            owner.owner.surveyRepository.update(surveyExist);
            if (existingPsq) {
              owner.owner.deviceRepository.update(psq);
              continue;
            }
            owner.owner.deviceRepository.insert(psq);
            continue;
          }
          // A survey not yet stored is inserted as received, after being marked active and
          // stamped. Its per-person record always goes through insert here.
          survey.setActive(true);
          survey.setLatestRefreshDate(new Date());
          owner.owner.surveyRepository.insert(survey);
          owner.owner.deviceRepository.insert(psq);
        }

        break;
      }
      case 0: {
        ChatMessageFragment cmf = (ChatMessageFragment) task1;
        MessageMetadata metadata = (MessageMetadata) task2;
        cmf.recyclerView.setHasFixedSize(true);
        cmf.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cmf.recyclerView.setLayoutManager(cmf.layoutManager);
        // With ten messages this scrolls to position 10 and then to 9, the last index.
        cmf.recyclerView.scrollToPosition(metadata.getMessageBody().size());
        Objects.requireNonNull(cmf.recyclerView.getLayoutManager())
            .scrollToPosition(metadata.getMessageBody().size() - 1);
        MessageAdapter messageAdapter = new MessageAdapter(metadata.getMessageBody(), R.layout.card_my_message, cmf.getActivity());
        cmf.recyclerView.setAdapter(messageAdapter);
        // The shimmer placeholder is stopped and hidden only after the adapter is attached.
        cmf.shimmerLayout.stopShimmer();
        cmf.shimmerLayout.setVisibility(View.GONE);
      }
    }
  }
}
