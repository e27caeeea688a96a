package com.lordalia.app.health.checkapp.activity

import android.content.Context
import com.lordalia.app.health.checkapp.model.SurveyQuestion

/**
 * The survey question a value read from a photo answers. As in the OCR screens' save listeners,
 * the answer goes under the question's id with the question's index as its third value, in the
 * survey the question belongs to.
 */
class OcrQuestionEntity {
    var surveyId = 0
    var questionId = 0
    var questionIndex = 0

    fun parse(question: SurveyQuestion, context: Context): OcrQuestionEntity {
        surveyId = question.surveyId
        questionId = question.id
        questionIndex = question.index
        return this
    }
}

typealias BloodPresionSistolicaEntity = OcrQuestionEntity
typealias BloodPresionDiastolicaEntity = OcrQuestionEntity
typealias BloodPulsoEntity = OcrQuestionEntity
typealias BloodSPO2Entity = OcrQuestionEntity
