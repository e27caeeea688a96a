/*
 * Shows a pulse-oximeter reading passed in by the launching intent so the user can check it before
 * saving. The reading comes as a JPEG byte array plus an OxyMeasurement. onCreate starts a survey
 * lookup through the view model and wires the Save and Retry buttons to listener objects that
 * receive this activity. It then parses the extras, fills the SpO2 and pulse fields, shows the
 * photo, stamps today's date and writes the image to external storage. Save starts disabled and is
 * only enabled once every extra parses.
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
import app.health.listeners.ActionClickListener
import app.health.listeners.ActivityDialogClickListener
import app.health.listeners.DateSetListener
import app.health.listeners.DialogButtonListener3
import app.health.listeners.DialogClickListener3
import app.health.listeners.OxyMeasurement
import app.health.listeners.SaveClickListener
import app.health.listeners.SurveyResultObserver
import app.logging.Logger
import app.util4.DateUtils
import app.viewmodel.SurveyViewModel
import com.lordalia.app.health.checkapp.R
import com.lordalia.app.health.checkapp.app.MyApplication
import com.lordalia.app.health.checkapp.model.Survey
import com.lordalia.app.health.checkapp.model.SurveyQuestion
import crashlytics.session.ResultCallback
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BloodOxygenPercentageOCR : BaseActivity() {
    var currentPersonUuid: String? = null
    var currentDocumentId: String? = null
    /**
     * Zero (NO_VALUE) marks these as unresolved; they start that way and onCreate never sets them
     * directly.
     */
    var surveyId: Int = NO_VALUE
    @JvmField var oxygenQuestionId: Int = NO_VALUE
    @JvmField var pulseQuestionId: Int = NO_VALUE
    @JvmField var oxygenQuestionIndex: Int = 0;
    @JvmField var pulseQuestionIndex: Int = 0;
    var oxygen: Int = 0;
    var pulse: Int = 0;

    private lateinit var appFactory: ViewModelProvider.Factory

    lateinit var bpViewModel: SurveyViewModel

    /**
     * Fixed concept ids; pulse uses 31, the same value BloodPressureOCR uses.
     */
    @JvmField val pulseConceptId: Int = 31

    @JvmField val oxygenConceptId: Int = 37

    init {
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
    }

    /**
     * Default that the intent's "device_name" extra replaces when onCreate parses it.
     */
    var deviceName:String = "oxywatch"

    // The oximetry survey (type 7), and the ids and indexes of its SpO2 and pulse questions.
    private val surveysObserver: Observer<List<Survey>> = ResultCallback(this, 2) as Observer<List<Survey>>

    val questionsObserver: Observer<List<SurveyQuestion>> = SurveyResultObserver(this, 1) as Observer<List<SurveyQuestion>>

    /**
     * bpViewModel is lateinit, so calling this before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    fun getViewModel(): SurveyViewModel = bpViewModel

    /**
     * Writes the photo as a JPEG at quality 85 into a "Reconog" folder at the external storage
     * root, creating the folder on first use. The name holds the time down to the second
     * (yyMMddHHmmss), so two saves within one second share a name and the second overwrites the
     * first.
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

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Title is a string resource id while the message is plain text; the only button is OK.
     */
    fun showAlert(
        title: Int, message: String?) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
        //positive button
            .setPositiveButton(android.R.string.ok, DialogClickListener3.ocrDismiss)
            .show()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_oxygen_percentage_ocr)
        // Both ids fall back to the string "1" when no person has been stored in these
        // preferences.
        val sharedPreferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE)
        currentPersonUuid = sharedPreferences.getString("pref_currentPersonUUID", "1")
        currentDocumentId = sharedPreferences.getString("pref_currentPersonDocumentId", "1")
        appFactory = (application as MyApplication).appComponent.viewModelFactory;
        bpViewModel = ViewModelProvider(this, appFactory).get(SurveyViewModel::class.java)
        // Endpoints are refreshed before surveys are requested. The LiveData is bound to this
        // activity's lifecycle, so surveysObserver only gets updates while the activity is
        // started.
        getViewModel().surveyRepository2.refreshEndpoints()
        getViewModel().surveyRepository2.getSurveys(false).observe(this, surveysObserver)
        // Save stays disabled unless the try block below gets past every cast, so a bad intent
        // leaves nothing to save.
        val btn_save = findViewById<Button>(R.id.btn_save).apply {
            isEnabled = false
        }
        val btn_retry = findViewById<Button>(R.id.btn_retry)?.apply {
            setOnClickListener(ActionClickListener(this@BloodOxygenPercentageOCR, 0))
        }
        // Same button looked up again to attach its listener; clicks are ignored while it is
        // disabled.
        val btn_save_value = findViewById<Button>(R.id.btn_save)?.apply {
            setOnClickListener(SaveClickListener(this@BloodOxygenPercentageOCR, 0))
        }
        try {
            var bundle: Bundle? = this.intent?.extras
            // A missing or wrongly typed extra makes its cast throw, jumping to the catch before
            // any field is filled.
            var imageFile: ByteArray = bundle?.get("result") as ByteArray
            var result: OxyMeasurement = bundle?.get("value") as OxyMeasurement
            deviceName = bundle?.get("device_name") as String
            val imageBitmap = BitmapFactory.decodeByteArray(imageFile, 0, imageFile.size)
            findViewById<EditText>(R.id.edt_oximeter).apply {
                setText(result.oximeter.toString())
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
            // Runs last, after Save is enabled, so a failure writing the file still shows the
            // warning dialog over fields that are already filled.
            saveBitmap(imageBitmap)
        } catch (ex:Exception){
            // Warning dialog with Cancel and OK buttons, each handed its own dismiss listener; the
            // exception is logged after the dialog shows.
            val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setTitle(R.string.title_warning)
                    alertDialog.setMessage(R.string.msg_image_no_support)
                    alertDialog.setNegativeButton(android.R.string.cancel, DialogButtonListener3.dismissOcr)
                    alertDialog.setPositiveButton(android.R.string.ok, ActivityDialogClickListener.OCR_DISMISS)
                    alertDialog.show()
            Logger.logError(ex,"An error occurred while processing the obtained data")
        }

    }
    /**
     * The View parameter fits the android:onClick signature and is not used. The picker opens on
     * today's date.
     */
    fun openDatePickerDialog(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // through unchanged.
        val month = calendar.get(Calendar.MONTH)
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            DateSetListener(this, 1),
            year,
            month,
            dayOfMonth
        )

        datePickerDialog.show()
    }
}
