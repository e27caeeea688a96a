/*
 * Lets the user check a blood-pressure reading taken from a monitor photo before it is saved. The
 * launching intent supplies the photo bytes, a BloodPressureMeasurement2 and a device name.
 * onCreate asks the view model for surveys; surveysObserver picks the type-2 survey, stores its id
 * and requests that survey's questions for questionsObserver. Meanwhile the systolic, diastolic
 * and pulse fields are filled from the extras, the photo is shown and written to external storage,
 * and Save is enabled only if all of that parses.
 */
package com.lordalia.app.health.checkapp.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import app.health.listeners.ActivityClickHandler
import app.health.listeners.ActivityDataObserver
import app.health.listeners.BloodPressureMeasurement2
import app.health.listeners.ActivityDialogClickListener2
import app.health.listeners.BloodPressureDateListener
import app.health.listeners.DialogClickHandler2
import app.health.listeners.ResultClickListener
import app.logging.Logger
import app.util4.DateUtils
import app.viewmodel.SurveyQuestionViewModel
import com.lordalia.app.health.checkapp.R
import com.lordalia.app.health.checkapp.app.MyApplication
import com.lordalia.app.health.checkapp.model.Survey
import com.lordalia.app.health.checkapp.model.SurveyQuestion
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.io.File
import java.io.FileOutputStream

class BloodPressureOCR : BaseActivity() {

    /**
     * Replaced by the "device_name" extra once onCreate reads it.
     */
    @JvmField var deviceName: String = "ixdadex"
    @JvmField var currentPersonUuid: String? = null
    @JvmField var currentDocumentId: String? = null
    /**
     * surveyId and the three question ids start at NO_VALUE (0), meaning not found yet; only
     * surveysObserver sets surveyId here.
     */
    @JvmField var surveyId: Int = NO_VALUE
    @JvmField var systolicQuestionId: Int = NO_VALUE
    @JvmField var diastolicQuestionId: Int = NO_VALUE
    @JvmField var pulseQuestionId: Int = NO_VALUE
    /**
     * Question positions, starting at 0, next to the reading values they pair with.
     */
    @JvmField var systolicQuestionIndex: Int = 0;
    @JvmField var diastolicQuestionIndex: Int = 0;
    @JvmField var pulseQuestionIndex: Int = 0;
    @JvmField var systolic: Int = 0;
    @JvmField var diastolic: Int = 0;
    @JvmField var pulse: Int = 0;

    private lateinit var appFactory: ViewModelProvider.Factory

    private lateinit var bpViewModel: SurveyQuestionViewModel

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Fixed concept ids for the three readings; pulse is 31, as in BloodOxygenPercentageOCR.
     */
    @JvmField val systolicConceptId: Int = 29

    @JvmField val diastolicConceptId: Int = 30

    @JvmField val pulseConceptId: Int = 31

    init {
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
    }

    // The blood pressure survey (type 2) is the one its answers go to.
    private val surveysObserver = Observer<List<Survey>>{
        // Runs on every surveys emission. If the list is null or has no type-2 survey, surveyId
        // keeps NO_VALUE and no questions are requested.
        val survey = it?.firstOrNull { survey -> survey.type == 2 }
        if(survey != null) {
            surveyId = survey.id
            // The lambda reads questionsObserver only when it runs, after construction, so
            // declaring it below this property is fine.
            getViewModel().surveyRepository.questionRepository.getSurveyQuestions(survey.id).observe(this, questionsObserver)
        }
    }

    // The question ids and indexes its answers go under, found by the questions' codes.
    private val questionsObserver: Observer<List<SurveyQuestion>> = ActivityDataObserver(this, 0) as Observer<List<SurveyQuestion>>

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate assigns bpViewModel.
     */
    fun getViewModel(): SurveyQuestionViewModel = bpViewModel

    /**
     * Saves the bitmap as a quality-85 JPEG named img_ plus the current time to the second, in
     * "Reconog" at the external storage root. The folder is made if absent, and a second save in
     * the same second overwrites the first file.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        val savePath = Environment.getExternalStorageDirectory().absolutePath + "/Reconog"
        var file = File(savePath)
        if(!file.exists())
            file.mkdirs()
        val dateTime = SimpleDateFormat("yyMMddHHmmss")
        val filename = "img_${dateTime.format(Date())}.jpeg"
        file = File(file, filename)
        val fOut = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut)
        fOut.flush()
        fOut.close()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_pressure_ocr)
        // Missing person preferences fall back to "1" for both the uuid and the document id.
        val sharedPreferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE)
        currentPersonUuid = sharedPreferences.getString("pref_currentPersonUUID", "1")
        currentDocumentId = sharedPreferences.getString("pref_currentPersonDocumentId", "1")
        appFactory = (application as MyApplication).appComponent.viewModelFactory;
        bpViewModel = ViewModelProvider(this, appFactory).get(SurveyQuestionViewModel::class.java)
        // Endpoints are refreshed first, then the survey list is observed for as long as this
        // activity's lifecycle allows.
        getViewModel().surveyRepository.refreshEndpoints()
        getViewModel().surveyRepository.getSurveys(false).observe(this, surveysObserver)
        // Disabled until the extras below parse, so a failed parse leaves nothing to save.
        val btn_save = findViewById<Button>(R.id.btn_save).apply {
            isEnabled = false
        }
        val btn_retry = findViewById<Button>(R.id.btn_retry)?.apply {
            setOnClickListener(ActivityClickHandler(this@BloodPressureOCR, 0))
        }
        // Same Save button fetched again to attach ResultClickListener; it takes no clicks while
        // disabled.
        val btn_save_value = findViewById<Button>(R.id.btn_save)?.apply {
            setOnClickListener(ResultClickListener(this@BloodPressureOCR, 0))
        }
        try {
            var bundle: Bundle? = this.intent?.extras
            // A missing or wrongly typed extra throws on its cast, so no field is filled and
            // control goes to the catch.
            var imageFile: ByteArray = bundle?.get("result") as ByteArray
            var result: BloodPressureMeasurement2 = bundle?.get("value") as BloodPressureMeasurement2
            deviceName = bundle?.get("device_name") as String
            val imageBitmap = BitmapFactory.decodeByteArray(imageFile, 0, imageFile.size)
            // Sys and Dia go to the systolic and diastolic fields and pulse to the pulse field,
            // each as its toString text.
            findViewById<EditText>(R.id.edt_sistolica).apply {
                setText(result.Sys.toString())
            }
            findViewById<EditText>(R.id.edt_diastolica).apply {
                setText(result.Dia.toString())
            }
            findViewById<EditText>(R.id.edt_pulso).apply {
                setText(result.pulse.toString())
            }
            findViewById<TextView>(R.id.txt_date_blood_pressure_ocr).apply {
                text = DateUtils.formatDate(Date())
            }
            findViewById<Button>(R.id.btn_save).apply {
                isEnabled = true
            }
            findViewById<ImageView>(R.id.imgPhoto).apply {
                setImageBitmap(imageBitmap)
            }
            // Called after Save is enabled, so a write failure still reaches the catch and shows
            // the warning over the filled-in screen.
            saveBitmap(imageBitmap)
        } catch (ex:Exception) {
            // Cancel and OK each get their own dismiss listener, and the exception is logged once
            // the dialog is up.
            val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.title_warning)
                alertDialog.setMessage(R.string.msg_image_no_support)
                alertDialog.setNegativeButton(android.R.string.cancel, ActivityDialogClickListener2.dismissOcr)
                alertDialog.setPositiveButton(android.R.string.ok, DialogClickHandler2.dismissOcrDialog)
                alertDialog.show()
            Logger.logError(ex, "An error occurred while processing the obtained data")
        }
    }
    /**
     * Opens on today's date; the unused View parameter gives the android:onClick signature.
     */
    fun openDatePickerDialog(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Zero-based month from Calendar, the form DatePickerDialog takes, so no adjustment is
        // needed.
        val month = calendar.get(Calendar.MONTH)
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            BloodPressureDateListener(this),
            year,
            month,
            dayOfMonth
        )
        datePickerDialog.show()
    }
}
