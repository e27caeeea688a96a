package com.lordalia.app.health.checkapp.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.SharedPreferences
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
import com.lordalia.app.health.checkapp.R
import com.lordalia.app.health.checkapp.app.MyApplication
import com.lordalia.app.health.checkapp.model.Survey
import com.lordalia.app.health.checkapp.model.SurveyQuestion
import app.component.AppComponent
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import logging.Logger2
import app.util4.DateUtils
import app.health.listeners.ActionClickListener
import app.health.listeners.CallbackAdapter
import app.health.listeners.GlucometerReading
import app.health.listeners.ViewClickListener2
import callbacks.CallbackDispatcher
import app.viewmodel.GlucoseViewModel

/** Shows the photo of a glucose meter with its reading and keeps a copy of the photo. */
class GlucoseLevelOCRActivity : BaseActivity() {

	var currentPersonUUID: String? = null
	var currentPersonDocumentId: String? = null

	// Survey and question ids and the reading, read by the save of ActionClickListener 2: survey id (F),
	// glucose and type question ids (G, H), their answer kinds (I, J) and the glucose level (K).
	var unusedCounterF = 0
	var unusedCounterG = 0
	var unusedCounterH = 0
	var unusedCounterI = 0
	var unusedCounterJ = 0
	var unusedCounterK = 0

	// Date picked in the date picker dialog.
	private var selectedYear = 0
	private var selectedMonth = 0
	private var selectedDay = 0
	private var selectedHour = 0
	private var selectedMinute = 0
	private var selectedSecond = 0

	private lateinit var viewModelFactory: ViewModelProvider.Factory
	lateinit var ocrViewModel: GlucoseViewModel

	val maxGlucoseLevel = 32
	val defaultMode = 1
	val retryCount = 3

	init {
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
	}

	@JvmField var deviceName: String = "viva_chek_fad"

	companion object {
		const val DEFAULT_VALUE = 0
	}

	/** Once surveys are available, keeps the glucose survey's id (type 4) and loads its questions. */
	private val surveysLiveData: Observer<List<Survey>> = CallbackAdapter(this, 5) as Observer<List<Survey>>

	/** Keeps the ids and indexes of the glucose level and meal type questions. */
	val surveyQuestionsLiveData: Observer<List<SurveyQuestion>> = CallbackDispatcher(this, 7) as Observer<List<SurveyQuestion>>

	fun saveBitmapToFile(bitmap: Bitmap) {
		val dir = File(Environment.getExternalStorageDirectory().absolutePath + "/Reconog")
		if (!dir.exists()) {
			dir.mkdirs()
		}


		// A 12-digit timestamp with one-second resolution, so two saves in the same second produce
		// the same file name.
		val dataForm = SimpleDateFormat("yyMMddHHmmss")
		val formattedDate = dataForm.format(Date())
		val imageName = "img_$formattedDate.jpeg"

		val file = File(dir, imageName)
		val fos = FileOutputStream(file)

		// 85 is the JPEG quality on the 0–100 scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)

		fos.flush()
		fos.close()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_glucose_level_ocr)

		val preferences: SharedPreferences = getSharedPreferences(
			"com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE)

		// Falls back to "1" when no person has been stored yet.
		currentPersonUUID = preferences.getString(
			"pref_currentPersonUUID","1")

		currentPersonDocumentId = preferences.getString(
			"pref_currentPersonDocumentId","1")

		val appComponent: AppComponent = (application as MyApplication).appComponent

		viewModelFactory = appComponent.viewModelFactory
		ocrViewModel = ViewModelProvider(this, viewModelFactory)[GlucoseViewModel::class.java]

		ocrViewModel.surveyRepository.refreshEndpoints()

		ocrViewModel.surveyRepository
			.getSurveys(false).observe(this, surveysLiveData)

		// Save stays off until the extras have been read; it is enabled only after the casts
		// succeed.
		findViewById<Button>(R.id.btn_save).isEnabled = false

		// Retry closes this screen and opens the camera again for the same meter.
		findViewById<Button?>(R.id.btn_retry)?.setOnClickListener(ViewClickListener2(this, 0))

		findViewById<Button?>(R.id.btn_save)?.setOnClickListener {
			// Save the reading once one has been entered; the save closes the screen.
			val temp: String = findViewById<EditText>(R.id.edt_glucose).text.toString()

			// Only a non-empty, digits-only entry is saved: "120" is, while "5.4", "-3" or "" leave
			// the screen open.
			if (temp.isNotEmpty() && temp.all { character: Char -> character.isDigit() }) {
				ActionClickListener(this, 2).onClick(it)
			}
		}

		try {
			val bundle = intent?.extras
			// A missing or wrongly typed extra throws here and jumps to the warning dialog, so
			// nothing below runs and the save button stays disabled.
			val byteArray = bundle?.get("result") as ByteArray
			val value = bundle?.get("value") as GlucometerReading
			deviceName = bundle?.get("device_name") as String
			val image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
			// The field starts at the reading passed in ("0" from the camera), which already passes
			// the digits check, so save stores it even if the field is never edited.
			findViewById<EditText>(R.id.edt_glucose).setText(value.value.toString())

			findViewById<TextView>(R.id.txt_date_blood_pressure_ocr).text = DateUtils.formatDate(Date())

			findViewById<Button>(R.id.btn_save).isEnabled = true

			findViewById<ImageView>(R.id.imgPhoto).setImageBitmap(image)

			saveBitmapToFile(image)

		} catch (e: Exception) {
			val alertDialogBuilder = AlertDialog.Builder( this )
			alertDialogBuilder.setTitle(R.string.title_warning)
				.setMessage(R.string.msg_image_no_support)
				.setNegativeButton(
					android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
				.setPositiveButton(
					android.R.string.ok) { dialog, _ -> dialog.dismiss() }
				.show()
			Logger2.error(e, "An error occurred while processing the obtained data")
		}



	}

	fun openDatePickerDialog(view: View) {
		val calendar = Calendar.getInstance()
		val year = calendar.get(Calendar.YEAR)
		val month = calendar.get(Calendar.MONTH)
		val day = calendar.get(Calendar.DAY_OF_MONTH)

		val datePickerDialog = DatePickerDialog(this,
			DatePickerDialog.OnDateSetListener { _, pickedYear, pickedMonth, pickedDay ->
				selectedYear = pickedYear
				// The month from the dialog is zero-based, so January is 0.
				selectedMonth = pickedMonth
				selectedDay = pickedDay
			},
			year, month, day)

		datePickerDialog.show()
	}
}
