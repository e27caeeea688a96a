/*
 * Turns a map of form answers into a new survey encounter and sends it to the central platform.
 * run() reads the metadata entries from the map and converts every other entry into a
 * SurveyQuestionAnswer, normalising date and time answers. It parses the timestamp, falling back
 * to the current time. Only if the DAO finds no encounter for that timestamp, group and key does
 * it build the encounter, a device extra-data block and a JSON header array. It then enqueues the
 * save call with a SurveyResponseCallback.
 */
package app.survey.data;

import android.os.Build;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyEncounterExtraData;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import timber.log.Timber;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

public final class SaveSurveyRunnable implements Runnable {

  public final SurveyRepository presenter;

  public final Map<String, SurveyEncounterAnswer> answersMap;

  public final int groupId;

  public final String encounterKey;

  public final String surveyKey;

  public SaveSurveyRunnable(final SurveyRepository presenter, final Map<String, SurveyEncounterAnswer> answersMap,
                     final int groupId, final String encounterKey, final String surveyKey) {
    this.presenter = presenter;
    this.answersMap = answersMap;
    this.groupId = groupId;
    this.encounterKey = encounterKey;
    this.surveyKey = surveyKey;
  }

  @Override
  public void run() {
    // The list built here is appended element by element to the JSON payload after the fixed
    // headers.
    final ArrayList<SurveyEncounterAnswer> answerList = presenter.buildAnswers(answersMap);
    final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Date timestamp;
    SurveyEncounterAnswerHeader aux;
    // Each of these five keys must exist in the map, because .value is read without a null check.
    // The timestamp and flag values may still be null; the fallback and defaults below handle
    // that.
    aux = answersMap.get("survey_id");
    final String stSurveyId = aux.value;
    aux = answersMap.get("timestamp");
    final String stTimestamp = aux.value;
    aux = answersMap.get("is_typed");
    final String stIsTyped = aux.value;
    aux = answersMap.get("is_device");
    final String stIsFromDevice = aux.value;
    aux = answersMap.get("is_ocr");
    final String stIsFromOCR = aux.value;
    final ArrayList<SurveyQuestionAnswer> questionAnswerList = new ArrayList<>();
    // Target format for every date and time answer; unlike sdfDate it keeps the device's default
    // time zone.
    final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    for (String key : answersMap.keySet()) {
      // Metadata keys are skipped; the remaining keys are question answers.
      if (!key.equals("survey_id") &&
          !key.equals("timestamp") &&
          !key.equals("is_typed") &&
          !key.equals("is_device") &&
          !key.equals("is_ocr") &&
          !key.equals("0")) {
        final SurveyEncounterAnswer item = answersMap.get(key);
        String answerValue = item.value;
        final SurveyQuestionAnswer answer = new SurveyQuestionAnswer();
        // The colon test comes first, so a key containing both ":" and "#" is handled here. Only
        // the text before the first colon becomes the question id, so "12:3" gives question 12
        // with the value stored unchanged.
        if (key.contains(":")) {
          answer.setQuestionId(Integer.parseInt(key.split(":")[0]));
        } else if (key.contains("#")) {
          // Keys of the form "id#Kind" mark date and time answers: the first part is the question
          // id and Kind picks the input pattern used to reparse the value into sdf2's form.
          final String[] temp = key.split("#");
          final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
          sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));
          answer.setQuestionId(Integer.parseInt(temp[0]));
          // A dd/MM/yyyy value is rewritten as yyyy-MM-dd'T'HH:mm:ss with the time at midnight.
          if (temp[1].equals("Date")) {
            final SimpleDateFormat sdf4 = new SimpleDateFormat("dd/MM/yyyy");
            try {
              final Date answerDate = sdf4.parse(answerValue);
              answerValue = sdf2.format(answerDate);
            } catch (final ParseException e) {
              e.printStackTrace();
            }
          } else if (temp[1].equals("Time")) {
            // A time-only value is parsed against SimpleDateFormat's default epoch day, so the
            // result carries that day plus the given hours and minutes.
            final SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm");
            try {
              final Date answerDate = sdf4.parse(answerValue);
              answerValue = sdf2.format(answerDate);
            } catch (final ParseException e) {
              e.printStackTrace();
            }
          } else {
            // Any suffix other than Date or Time is treated as a combined date and time.
            final SimpleDateFormat sdf4 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
              final Date answerDate = sdf4.parse(answerValue);
              answerValue = sdf2.format(answerDate);
            } catch (final ParseException e) {
              e.printStackTrace();
            }
          }
        } else {
          // Plain keys must be numeric; otherwise Integer.parseInt throws NumberFormatException
          // and run() stops before anything is sent.
          answer.setQuestionId(Integer.parseInt(key));
        }
        answer.setAnswerValue(answerValue);
        answer.setQuestionIndex(item.getQuestionIndex());
        questionAnswerList.add(answer);
      }
    }
    // A flag is true only for the exact string "1"; null or any other value gives false, although
    // a missing device flag is forced to true below.
    final boolean isTyped = "1".equals(stIsTyped);
    boolean isFromDevice = "1".equals(stIsFromDevice);
    final boolean isFromOCR = "1".equals(stIsFromOCR);
    // The timestamp string is read as UTC. A null value (caught as NullPointerException) or a
    // malformed one yields the current time instead of failing.
    sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      timestamp = sdfDate.parse(stTimestamp);
    } catch (final ParseException | NullPointerException e) {
      // Fail-safe
      timestamp = new Date();
    }
    final String deviceData;
    final String typedData;
    final String ocrData;
    // Missing flag strings get defaults in the extra data: device becomes "1" and its boolean is
    // forced true, while typed and OCR become "0". A present value is passed on as-is, even if it
    // is neither "0" nor "1".
    if (stIsFromDevice != null) {
      deviceData = stIsFromDevice;
    } else {
      deviceData = "1";
      isFromDevice = true;
    }
    if (stIsTyped != null) {
      typedData = stIsTyped;
    } else {
      typedData = "0";
    }
    if (stIsFromOCR != null) {
      ocrData = stIsFromOCR;
    } else {
      ocrData = "0";
    }

    // A matching stored encounter stops the whole send; run() then builds and enqueues nothing.
    if (presenter.encounterDao.findEncounter(timestamp, groupId, encounterKey) == null) {
      SurveyEncounter encounter = new SurveyEncounter();
      SurveyEncounterExtraData data = new SurveyEncounterExtraData();
      Gson gson = new Gson();
      JsonArray array = new JsonArray();

      /* Encounter. */
      encounter.setSurveyId(Integer.parseInt(stSurveyId));
      encounter.setTimestamp(timestamp);
      encounter.setType(groupId);
      encounter.setIsSynchronized(false);
      encounter.setName("");
      encounter.setIsTyped(isTyped);
      encounter.setIsFromDevice(isFromDevice);
      encounter.setIsFromOCR(isFromOCR);
      encounter.setPersonUUID(encounterKey);

      /* Encounter extra data. */
      data.setName("config_survey");
      data.setIsTyped(typedData);
      data.setIsFromDevice(deviceData);
      data.setIsFromOCR(ocrData);
      data.setOs("Android");

      data.setOsVersion(Build.VERSION.RELEASE);
      data.setDeviceManufacturer(Build.BRAND);
      data.setDeviceModel(Build.MODEL);

      /* Question header answers. */
      SurveyEncounterAnswerHeader header;
      // Payload order is the survey_id header, the stored group preference as
      // notification_alarm_set_id (an empty string when unset), the timestamp header, the built
      // header list, and the extra-data object last.
      header = answersMap.get("survey_id");
      // Copying into a new header of just name and value means Gson serialises only those fields,
      // not any extra ones on the answer object.
      array.add(gson.toJsonTree(new SurveyEncounterAnswerHeader
          (header.name, header.value)));
      header =
          new SurveyEncounterAnswerHeader("notification_alarm_set_id",
              presenter.counterStore.preferences.getString("pref_survey_group_id", ""));
      array.add(gson.toJsonTree(header));
      header = answersMap.get("timestamp");
      array.add(gson.toJsonTree(new SurveyEncounterAnswerHeader
          (header.name, header.value)));

      /* Headers. */
      for (SurveyEncounterAnswerHeader item : answerList) {
        array.add(gson.toJsonTree(item));
      }

      array.add(gson.toJsonTree(data));

      Timber.d("JSON data to be sent: %s.", array.toString());

      /* Call web provider. */
      presenter.api.saveEncounter(presenter.saveUrl, encounterKey,
          surveyKey, array).enqueue(new SurveyResponseCallback(presenter, encounter,
          questionAnswerList, groupId));
    }
  }
}
