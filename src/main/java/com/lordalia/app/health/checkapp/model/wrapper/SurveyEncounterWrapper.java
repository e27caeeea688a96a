/*
 * Carries one SurveyEncounter together with its list of SurveyQuestionAnswer items and an integer
 * encounter type, set through plain setters and compared by value. Both references start null and
 * the type starts at 0, so callers must set them before reading.
 */
package com.lordalia.app.health.checkapp.model.wrapper;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.List;
import java.util.Objects;

public class SurveyEncounterWrapper {
  private SurveyEncounter surveyEncounter;
  private List<SurveyQuestionAnswer> surveyQuestionAnswers;
  private int surveyEncounterType;

  /**
   * Leaves both references null and the type at 0 until the setters are called.
   */
  public SurveyEncounterWrapper() {
    surveyEncounter = null;
    surveyQuestionAnswers = null;
    surveyEncounterType = 0;
  }

  public SurveyEncounter getSurveyEncounter() {
    return surveyEncounter;
  }

  public int getSurveyEncounterType() {
    return surveyEncounterType;
  }

  public List<SurveyQuestionAnswer> getSurveyQuestionAnswers() {
    return surveyQuestionAnswers;
  }

  public void setSurveyEncounter(SurveyEncounter surveyEncounter) {
    this.surveyEncounter = surveyEncounter;
  }

  public void setSurveyEncounterType(int surveyEncounterType) {
    this.surveyEncounterType = surveyEncounterType;
  }

  /**
   * Two wrappers are equal only when they have the exact same class and all three fields match,
   * with Objects.equals treating two null references as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SurveyEncounterWrapper that = (SurveyEncounterWrapper) o;
    return surveyEncounterType == that.surveyEncounterType &&
        Objects.equals(surveyEncounter, that.surveyEncounter) &&
        Objects.equals(surveyQuestionAnswers, that.surveyQuestionAnswers);
  }

  public void setSurveyQuestionAnswers(List<SurveyQuestionAnswer> surveyQuestionAnswers) {
    this.surveyQuestionAnswers = surveyQuestionAnswers;
  }

  /**
   * Hashes the same three fields that equals compares, so equal wrappers always give equal hash
   * codes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(surveyEncounter, surveyQuestionAnswers, surveyEncounterType);
  }
}
