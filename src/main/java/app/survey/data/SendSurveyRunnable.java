/*
 * Sends an existing encounter to the central platform. run() builds an extra-data block from
 * device build details and the encounter's typed, device and OCR booleans. It assembles a JSON
 * array of the survey_id and timestamp headers, the supplied header list and that block. It then
 * enqueues the save request with an UnsyncedEncounterCallback for the same encounter.
 */
package app.survey.data;

import android.os.Build;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyEncounterExtraData;

import java.util.ArrayList;
import java.util.Map;
import timber.log.Timber;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

public final class SendSurveyRunnable implements Runnable {

  public final SurveyRepository presenter;

  public final SurveyEncounter encounter;

  public final Map<String, SurveyEncounterAnswer> answers;

  public final ArrayList<SurveyEncounterAnswerHeader> headers;

  public final String userId;

  public final String surveyId;

  public SendSurveyRunnable(final SurveyRepository presenter, final SurveyEncounter encounter, final Map<String,
                     SurveyEncounterAnswer> answers, final ArrayList<SurveyEncounterAnswerHeader> headers, final String userId,
                     final String surveyId) {
    this.presenter = presenter;
    this.encounter = encounter;
    this.answers = answers;
    this.headers = headers;
    this.userId = userId;
    this.surveyId = surveyId;
  }

  @Override
  public void run() {
    SurveyEncounterExtraData data = new SurveyEncounterExtraData();
    Gson gson = new Gson();
    JsonArray array = new JsonArray();

    /* Encounter extra data. */
    data.setName("config_survey");
    data.setOs("Android");
    data.setOsVersion(Build.VERSION.RELEASE);
    data.setDeviceManufacturer(Build.BRAND);
    data.setDeviceModel(Build.MODEL);
    // The booleans become "1" or "0" strings, the encoding SaveSurveyRunnable reads back with
    // "1".equals.
    if (encounter.getIsTyped()) {
      data.setIsTyped("1");
    } else {
      data.setIsTyped("0");
    }
    if (encounter.getIsFromDevice()) {
      data.setIsFromDevice("1");
    } else {
      data.setIsFromDevice("0");
    }
    if (encounter.getIsFromOCR()) {
      data.setIsFromOCR("1");
    } else {
      data.setIsFromOCR("0");
    }

    /* Question header answers. */
    SurveyEncounterAnswerHeader header;
    // Both keys must be present in the map, as .name and .value are read directly. Unlike
    // SaveSurveyRunnable, no notification_alarm_set_id header is placed between them.
    header = answers.get("survey_id");
    array.add(gson.toJsonTree(new SurveyEncounterAnswerHeader(header.name, header.value)));
    header = answers.get("timestamp");
    array.add(gson.toJsonTree(new SurveyEncounterAnswerHeader(header.name, header.value)));

    /* Headers. */
    for (SurveyEncounterAnswerHeader item : headers) {
      array.add(gson.toJsonTree(item));
    }

    // The extra data goes last, after the caller's headers, matching the order SaveSurveyRunnable
    // sends.
    array.add(gson.toJsonTree(data));

    Timber.d("JSON data to be sent: %s.", array.toString());

    /* Call web provider. */
    presenter.api.saveEncounter(presenter.saveUrl, userId, surveyId, array)
        .enqueue(new UnsyncedEncounterCallback(presenter, encounter));
  }
}
