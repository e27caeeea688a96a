/*
 * Collects a user profile (height, weight, age, gender, smoking, blood-pressure medication,
 * diabetes and its type), keeps it in MainActivity's static fields and in the nura_sample_config
 * preferences, and starts VitalSignsMeasurementActivity once a camera qualifies. onCreate restores
 * saved values into the form and the statics, copies the visage asset tree into internal storage,
 * and requests storage and camera permissions. onResume installs an ApiService listener and, when
 * no device token is known, registers the license. Replies arriving through onError chain from
 * license status to device registration to config hash to config file download, storing the token,
 * hash and file along the way. The connect button is enabled only in onResume when a token exists.
 * onConnectClick validates and saves the form, reads camera2 characteristics into CameraInfo
 * records, and keeps the cameras with a YUV output of at least 307200 pixels.
 */
package com.lordalia.app.health.checkapp.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import base.BaseActivity

import camera.CameraInfo

import dfx.client.ApiService
import dfx.client.DeepFxClient
import dfx.client.HttpClient

import com.lordalia.app.health.checkapp.R

import app.core.AppUtils

import app.helpers.AppLogUtil

import app.health.listeners.ActivityUiRunnable

import app.pipeline.ActivityUiTask
import app.pipeline.CallbackTask
import app.pipeline.MessageUpdateRunnable
import app.pipeline.Link

import ui.DfxFrame

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.json.JSONException
import org.json.JSONObject

class VitalSignsConfigActivity : BaseActivity() {
    /**
     * Form views bound in onCreate; as lateinit properties, any access before that binding throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userHeightEt: EditText
    lateinit var userWeightEt: EditText
    lateinit var userAgeEt: EditText
    /**
     * Diabetes type selector and the row holding it; the row is shown or hidden by onCreate and
     * onRadioButtonClicked according to the diabetes yes/no choice.
     */
    lateinit var userDiabetesTypeEt: Spinner
    lateinit var userDiabetesLayoutEt: LinearLayout
    lateinit var connectBtn: Button

    /**
     * Camera choice read from a CAMERA_BUNDLE_KEY bundle in onNewIntent and forwarded unchanged to
     * the measurement activity; it stays null and false until such an intent arrives.
     */
    var cameraId: String? = null
    var cameraResolution: Boolean = false

    /**
     * Copy file utility.
     *
     * @param file file name
     */
    fun copyFile(file: String) {
        val assetManager = assets
        val `in`: InputStream
        val out: OutputStream
        try {
            `in` = assetManager.open(file)
            // The target mirrors the asset path under filesDir, so for a nested asset the parent
            // directory must already exist; copyFileOrDir creates each directory before recursing
            // into it.
            val outFile = filesDir.absolutePath + File.separator + file
            out = FileOutputStream(outFile)
            // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the count
            // actually read is written, so a final partial chunk of, say, 300 bytes writes exactly
            // 300.
            val buffer = ByteArray(1024)
            var read = `in`.read(buffer)
            while (read != -1) {
                out.write(buffer, 0, read)
                read = `in`.read(buffer)
            }
            `in`.close()
            out.flush()
            out.close()
        } catch (e: Exception) {
            // Any failure, such as a missing asset or an unwritable target, is only logged; the
            // caller gets no signal.
            AppLogUtil.logErrorTagged("ANURA_ConfigActivity", "copyFile exception: " + e.message)
        }
    }

    /**
     * Copy file or directory utility.
     *
     * @param path path to file/directory to copy
     */
    fun copyFileOrDir(path: String) {
        val assetManager = assets
        val assets: Array<String>
        try {
            // list returns the children of an asset directory and nothing for a plain file, so an
            // empty array is taken to mean a file. The !! throws if list returns null, and the
            // generic catch below logs that.
            assets = assetManager.list(path)!!
            if (assets.isEmpty()) {
                copyFile(path)
            } else {
                val fullPath = filesDir.absolutePath + File.separator + path
                val dir = File(fullPath)
                // mkdir creates only the last path segment; this works because the recursion makes
                // each parent first, e.g. visage before visage/sub.
                if (!dir.exists()) {
                    dir.mkdir()
                }
                for (asset in assets) {
                    // Child paths are built with "/" as asset paths expect, and each child is
                    // again checked for being a file or a directory.
                    copyFileOrDir("$path/$asset")
                }
            }
        } catch (io: IOException) {
            AppLogUtil.logErrorTagged("ANURA_ConfigActivity", "copyFileOrDir exception: " + io.message)
        } catch (e: Exception) {
            AppLogUtil.logErrorTagged("ANURA_ConfigActivity", "copyFileOrDir exception: " + e.message)
        }
    }

    /**
     * Copies the current form state into MainActivity's static fields without persisting it;
     * onConnectClick writes preferences afterwards, while onPause calls this alone. Yes/no answers
     * become "1" or "0" strings, and gender is "male" only when the male button is checked,
     * otherwise "female".
     */
    fun saveFormFields() {
        MainActivity.cachedTag = userHeightEt.text.toString()
        MainActivity.cachedKey = userWeightEt.text.toString()
        MainActivity.lastTag = userAgeEt.text.toString()
        MainActivity.gender = if (this.findViewById<RadioButton>(R.id.user_gender_male).isChecked) {
            "male"
        } else {
            "female"
        }
        MainActivity.cachedName = if (this.findViewById<RadioButton>(R.id.smoking_yes).isChecked) {
            "1"
        } else {
            "0"
        }
        MainActivity.cachedSex = if (this.findViewById<RadioButton>(R.id.bloodpressuremedication_yes).isChecked) {
            "1"
        } else {
            "0"
        }
        if (this.findViewById<RadioButton>(R.id.bloodpressuremedication_yes).isChecked) {
            MainActivity.cachedSex = "1"
        } else {
            MainActivity.cachedSex = "0"
        }
        if (this.findViewById<RadioButton>(R.id.diabetes_yes).isChecked) {
            MainActivity.cachedAge = "1"
            // Only a selected text equal to "Tipo 1" maps to type1; any other spinner entry yields
            // type2. With diabetes not selected, the type is stored as "0".
            MainActivity.diabetesType = if (userDiabetesTypeEt.selectedItem.toString() == "Tipo 1") "type1" else "type2"
        } else {
            MainActivity.cachedAge = "0"
            MainActivity.diabetesType = "0"
        }
    }

    /**
     * Validates the three text fields, disables the clicked view, saves and persists the profile,
     * then probes every camera2 device and starts the measurement activity if at least one camera
     * passes inspectOutputSizes.
     */
    fun onConnectClick(v: View) {
        var ok = true

        // Checked in the order weight, height, age, so only the first empty field gets a toast;
        // only the exact empty string is rejected, so whitespace passes.
        if (userWeightEt.text.toString()=="") {
            Toast.makeText(this, R.string.put_w, Toast.LENGTH_LONG).show()
            ok = false
        } else if (userHeightEt.text.toString()=="") {
            Toast.makeText(this, R.string.put_h, Toast.LENGTH_LONG).show()
            ok = false
        } else if (userAgeEt.text.toString()=="") {
            Toast.makeText(this, R.string.put_age, Toast.LENGTH_LONG).show()
            ok = false
        }
        if(!ok)
            return
        // Once disabled, the view ignores further taps while the profile is saved and the cameras
        // are probed.
        v.isEnabled = false

        saveFormFields()

        // Same preference file and keys that onCreate reads from; commit writes synchronously, so
        // the values are stored before the measurement activity is started.
        val sharedPref = getSharedPreferences("nura_sample_config", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("user_profile_height_key", MainActivity.cachedTag)
        editor.putString("user_profile_weight_key", MainActivity.cachedKey)
        editor.putString("user_profile_age_key", MainActivity.lastTag)
        editor.putString("user_profile_gender_key", MainActivity.gender)
        editor.putString("user_profile_smoking_key", MainActivity.cachedName)
        editor.putString("user_profile_blood_pressure_medication_key", MainActivity.cachedSex)
        editor.putString("user_profile_diabetes_key", MainActivity.cachedAge)
        editor.putString("user_profile_diabetes_type_key", MainActivity.diabetesType)
        editor.commit()

        val context = baseContext
        val cameraInfos: MutableList<CameraInfo> = java.util.ArrayList()
        val cameraManager = context.getSystemService(CAMERA_SERVICE) as CameraManager
        if (cameraInfos.size <= 0) {
            val cameraTag = "ai.dordevik.anurasdk.output.a.c"
            val cameraIds: MutableList<String> = java.util.ArrayList()

            try {
                // Any error while listing ids is logged and leaves cameraIds empty, which yields
                // no supported cameras and the toast instead of navigation.
                val cameraIdList = cameraManager.cameraIdList
                if (null == cameraIdList || cameraIdList.isEmpty()) {
                    AppLogUtil.logErrorTagged(cameraTag, "null == cameraIdList || cameraIdList.length <= 0")
                } else {
                    for (cameraId in cameraIdList) {
                        AppLogUtil.logDebugTagged(cameraTag, "getAvailableCameras cameraId=$cameraId")
                        cameraIds.add(cameraId)
                    }
                }
            } catch (e: Throwable) {
                Log.e("anu_", cameraTag, e)
            }

            for (cameraId in cameraIds) {
                val cameraInfo = CameraInfo()
                cameraInfo.cameraId = cameraId

                var cameraFace: Int
                try {
                    // LENS_FACING_FRONT (0) becomes 1, LENS_FACING_BACK (1) becomes 2, and
                    // external or null facing becomes 3; an access error also gives 3.
                    cameraFace = when (cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)) {
                        0 -> 1
                        1 -> 2
                        else -> 3
                    }
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    cameraFace = 3
                }

                cameraInfo.cameraFacing = cameraFace
                var hardwareSupportedLevel: Int
                try {
                    // Remaps camera2 hardware levels to LEGACY 1, LIMITED 2, FULL 3, LEVEL_3 4,
                    // and 5 for missing, unrecognised or unreadable levels; e.g. a reported 0
                    // (LIMITED) is stored as 2.
                    val level = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                    if (null == level) {
                        AppLogUtil.logWarningTagged(cameraTag, "Can not get camera device level")
                        hardwareSupportedLevel = 5
                    } else {
                        hardwareSupportedLevel = level
                        when (hardwareSupportedLevel) {
                            0 -> {
                                AppLogUtil.logDebugTagged(cameraTag, "hardware supported level:LEVEL_LIMITED")
                                hardwareSupportedLevel = 2
                            }
                            1 -> {
                                AppLogUtil.logDebugTagged(cameraTag, "hardware supported level:LEVEL_FULL")
                                hardwareSupportedLevel = 3
                            }
                            2 -> {
                                AppLogUtil.logWarningTagged(cameraTag, "hardware supported level:LEVEL_LEGACY")
                                hardwareSupportedLevel = 1
                            }
                            3 -> {
                                AppLogUtil.logDebugTagged(cameraTag, "hardware supported level:LEVEL_3")
                                hardwareSupportedLevel = 4
                            }
                            else -> hardwareSupportedLevel = 5
                        }
                    }
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    hardwareSupportedLevel = 5
                }

                cameraInfo.deviceLevel = hardwareSupportedLevel
                var sensitivityRange: Range<Int>?
                try {
                    // Each characteristic is read in its own try, so one failing query leaves only
                    // that field null and the remaining fields are still filled.
                    sensitivityRange = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    sensitivityRange = null
                }

                cameraInfo.isoRange = sensitivityRange
                var exposureTimeRange: Range<Long>?
                try {
                    exposureTimeRange = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    exposureTimeRange = null
                }

                cameraInfo.exposureTimeRange = exposureTimeRange
                var availableTargetFpsRanges: Array<Range<Int>>?
                try {
                    availableTargetFpsRanges = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    availableTargetFpsRanges = null
                }

                cameraInfo.fpsRanges = availableTargetFpsRanges
                var sizes: Array<Size>?
                try {
                    val streamConfigurationMap = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    if (null != streamConfigurationMap) {
                        // Only sizes for the YUV_420_888 format are collected; inspectOutputSizes
                        // checks exactly these, and a missing stream configuration map leaves
                        // null, which that check rejects.
                        sizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888)
                    } else {
                        sizes = null
                    }
                } catch (e: CameraAccessException) {
                    Log.e("anu_", cameraTag, e)
                    sizes = null
                }

                cameraInfo.outputSizes = sizes
                AppLogUtil.logDebugTagged(cameraTag, "cameraInfo=" + cameraInfo.toString())
                cameraInfos.add(cameraInfo)
            }
        }

        // With no qualifying camera only a toast is shown and no activity is started.
        val supportedCameras = inspectOutputSizes(cameraInfos)
        if (supportedCameras.isEmpty()) {
            Toast.makeText(baseContext, "Camera does not support", Toast.LENGTH_LONG).show()
        } else {
            // The measurement activity gets face_engine 2 plus cameraId and cameraResolution from
            // the last onNewIntent, not from the cameras just probed, so cameraId may be null
            // here.
            val intent = Intent(this, VitalSignsMeasurementActivity::class.java)
            intent.putExtra("face_engine", 2)
            intent.putExtra("cameraId", cameraId)
            intent.putExtra("cameraResolution", cameraResolution)
            startActivity(intent)
        }
    }

    /**
     * Keeps, in input order, each camera with at least one output size of 307200 pixels or more.
     * For example 1280x720 = 921600 passes, while a camera listing only 320x240 = 76800 is
     * dropped; null or empty size arrays are dropped too.
     */
    private fun inspectOutputSizes(input: List<CameraInfo>):List<CameraInfo> {
        val output: MutableList<CameraInfo> = java.util.ArrayList()
        for(camInfo in input) {
            val sizes = camInfo.outputSizes
            var found = false
            if(sizes != null && sizes.isNotEmpty()) {
                for (z in sizes) {
                    // at least 640 x 480 pixels
                    if((z.width * z.height) >= 307200) {
                        found = true
                        // One qualifying size is enough, so the scan stops at the first match.
                        break
                    }
                }
            }
            if(found){
                output.add(camInfo)
            }
        }
        return output
    }

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, or the lookups return null and the
        // lateinit bindings fail.
        setContentView(R.layout.activity_config)

        userHeightEt = findViewById(R.id.user_height_et)
        userWeightEt = findViewById(R.id.user_weight_et)
        userAgeEt = findViewById(R.id.user_age_et)
        val radioGenderGroup = findViewById<View>(R.id.user_gender_select_et) as RadioGroup
        val radioSmokingGroup = findViewById<View>(R.id.smoking) as RadioGroup
        val radioBloodPressureMedicationGroup = findViewById<View>(R.id.bloodpressuremedication) as RadioGroup
        val radioDiabetesGroup = findViewById<View>(R.id.diabetes) as RadioGroup
        userDiabetesTypeEt = findViewById(R.id.user_diabetes_select_et)
        userDiabetesLayoutEt = findViewById(R.id.diabetes_layout)
        connectBtn = findViewById(R.id.connect_btn)
        // Starts disabled; onResume enables it only once MainActivity.deviceToken is set.
        connectBtn.isEnabled = false

        // Spinner entries come from string resources, so the "Tipo 1" comparison in saveFormFields
        // matches only when R.string.type1 resolves to that text.
        val list = arrayOf(getString(R.string.type1), getString(R.string.type2))
        // This is the same view already bound as userDiabetesTypeEt, looked up again to attach the
        // adapter and take focus.
        val spinner: Spinner = findViewById(R.id.user_diabetes_select_et)
        spinner.isFocusable = true
        spinner.isFocusableInTouchMode = true
        spinner.requestFocus()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        // Each stored value falls back to the current MainActivity static when absent, and the
        // result is written back to that static, so statics and preferences agree after onCreate.
        // The !! throws if both the preference and the static default are null.
        var sharedPref = getSharedPreferences("nura_sample_config", MODE_PRIVATE)
        var storedHeight = sharedPref.getString("user_profile_height_key", MainActivity.cachedTag)
        userHeightEt.setText(storedHeight)
        MainActivity.cachedTag = storedHeight!!
        var storedWeight = sharedPref.getString("user_profile_weight_key", MainActivity.cachedKey)
        userWeightEt.setText(storedWeight)
        MainActivity.cachedKey = storedWeight!!
        var storedAge = sharedPref.getString("user_profile_age_key", MainActivity.lastTag)
        userAgeEt.setText(storedAge)
        MainActivity.lastTag = storedAge!!
        var storedGender = sharedPref.getString("user_profile_gender_key", MainActivity.gender)
        // Only the exact values "male" or "female" set the buttons; any other stored value leaves
        // the layout's initial checks but is still copied to MainActivity.gender. The yes/no
        // groups below follow the same rule with "1" and "0".
        if (storedGender == "male") {
            this.findViewById<RadioButton>(R.id.user_gender_male).setChecked(true)
            this.findViewById<RadioButton>(R.id.user_gender_female).setChecked(false)
        } else if (storedGender == "female") {
            this.findViewById<RadioButton>(R.id.user_gender_male).setChecked(false)
            this.findViewById<RadioButton>(R.id.user_gender_female).setChecked(true)
        }
        MainActivity.gender = storedGender!!
        var storedSmoking = sharedPref.getString("user_profile_smoking_key", MainActivity.cachedName)
        if (storedSmoking == "1") {
            this.findViewById<RadioButton>(R.id.smoking_yes).setChecked(true)
            this.findViewById<RadioButton>(R.id.smoking_no).setChecked(false)
        } else if (storedSmoking == "0") {
            this.findViewById<RadioButton>(R.id.smoking_yes).setChecked(false)
            this.findViewById<RadioButton>(R.id.smoking_no).setChecked(true)
        }
        MainActivity.cachedName = storedSmoking!!
        var storedBloodPressureMedication = sharedPref.getString("user_profile_blood_pressure_medication_key", MainActivity.cachedSex)
        if (storedBloodPressureMedication == "1") {
            this.findViewById<RadioButton>(R.id.bloodpressuremedication_yes).setChecked(true)
            this.findViewById<RadioButton>(R.id.bloodpressuremedication_no).setChecked(false)
        } else if (storedBloodPressureMedication == "0") {
            this.findViewById<RadioButton>(R.id.bloodpressuremedication_yes).setChecked(false)
            this.findViewById<RadioButton>(R.id.bloodpressuremedication_no).setChecked(true)
        }
        MainActivity.cachedSex = storedBloodPressureMedication!!
        // The diabetes type row is hidden first and shown only for a stored "1", which also loads
        // the stored type; "0" resets the type to "0", and any other value leaves the type static
        // unchanged.
        this.findViewById<LinearLayout>(R.id.diabetes_layout).setVisibility(View.GONE)
        var storedDiabetes = sharedPref.getString("user_profile_diabetes_key", MainActivity.cachedAge)
        if (storedDiabetes == "1") {
            this.findViewById<RadioButton>(R.id.diabetes_yes).setChecked(true)
            this.findViewById<RadioButton>(R.id.diabetes_no).setChecked(false)
            MainActivity.diabetesType = sharedPref.getString("user_profile_diabetes_type_key", MainActivity.diabetesType)!!
            this.findViewById<LinearLayout>(R.id.diabetes_layout).setVisibility(View.VISIBLE)
        } else if (storedDiabetes == "0") {
            this.findViewById<RadioButton>(R.id.diabetes_yes).setChecked(false)
            this.findViewById<RadioButton>(R.id.diabetes_no).setChecked(true)
            MainActivity.diabetesType = "0"
        }
        MainActivity.cachedAge = storedDiabetes!!

        // REST and WebSocket server endpoints
        val url = "https://api.deepaffex.ai"
        // Endpoints go into AppUtils statics; the 806 handler later builds the sdkconfig request
        // from AppUtils.apiUrl.
        AppUtils.apiUrl = url
        val wsUrl = "wss://api.deepaffex.ai"
        AppUtils.socketUrl = wsUrl

        AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "Activity onCreate, savedInstanceState is: $savedInstanceState")

        // Copies the whole visage asset tree into filesDir on every creation; FileOutputStream
        // overwrites files already there.
        copyFileOrDir("visage")

        val permissions = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.CAMERA)

        // Requests only the permissions not yet granted, in one call with request code 1.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(),
                    1)
        } else {
            AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "have all the required permissions")
        }
    }

    /**
     * Called when the go back button is pressed.
     *
     * @param v The view that was clicked.
     */
    fun onGoBack(v: View) {
        super.onBackPressed()
    }

    /**
     * Only a re-delivered intent carrying a CAMERA_BUNDLE_KEY bundle changes the camera choice;
     * otherwise the earlier cameraId and cameraResolution are kept. Bundle.getBoolean yields false
     * when the key is absent.
     */
    override fun onNewIntent(intent: android.content.Intent?) {
        // Read the camera selection bundle, if any
        val extras = intent?.getBundleExtra("CAMERA_BUNDLE_KEY")

        if(extras != null) {
            cameraId = extras.getString("cameraId")
            cameraResolution = extras.getBoolean("cameraResolution")
            AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "on resume with bundle $extras, $cameraId, high resolution: $cameraResolution")
        }

        super.onNewIntent(intent)
    }

    override fun onPause() {
        // Keeps the statics in step with whatever was typed even if the user leaves without
        // tapping connect; nothing is written to preferences here, so only onConnectClick persists
        // edits.
        saveFormFields()
        AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "Configure the following for measurement: \n" +
                " REST server: https://api.deepaffex.ai \n WS server: wss://api.deepaffex.ai \n Parnter ID: " +
                MainActivity.cachedDocumentId + " \n")

        super.onPause()
    }

    /**
     * Called when a RadioButton is clicked.
     *
     * @param view The view that was clicked.
     */
    fun onRadioButtonClicked(view: View) {
        // The view must be a RadioButton or the cast throws. Each branch unchecks the opposite
        // button of its yes/no pair so only one stays checked, and the diabetes pair also shows or
        // hides the type row; other ids do nothing.
        when ((view as RadioButton).id) {
            R.id.user_gender_male -> {
                this.findViewById<RadioButton>(R.id.user_gender_female).setChecked(false)
            }
            R.id.user_gender_female -> {
                this.findViewById<RadioButton>(R.id.user_gender_male).setChecked(false)
            }
            R.id.smoking_no -> {
                findViewById<RadioButton>(R.id.smoking_yes).setChecked(false)
            }
            R.id.smoking_yes -> {
                findViewById<RadioButton>(R.id.smoking_no).setChecked(false)
            }
            R.id.bloodpressuremedication_no -> {
                findViewById<RadioButton>(R.id.bloodpressuremedication_yes).setChecked(false)
            }
            R.id.bloodpressuremedication_yes -> {
                findViewById<RadioButton>(R.id.bloodpressuremedication_no).setChecked(false)
            }
            R.id.diabetes_no -> {
                findViewById<RadioButton>(R.id.diabetes_yes).setChecked(false)
                userDiabetesLayoutEt.setVisibility(View.GONE)
            }
            R.id.diabetes_yes -> {
                findViewById<RadioButton>(R.id.diabetes_no).setChecked(false)
                userDiabetesLayoutEt.setVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
    }


    public override fun onResume() {
        super.onResume()
        // Assigns the ApiService instance's listener on every resume, replacing whatever was set
        // before, so replies are delivered to this activity.
        ApiService.getInstance().apiListener = object : ApiService.ApiListener {
            override fun onData(jsonString: String?, responseCode: Int) {
                // Data replies go to a CallbackTask on the UI thread with code 1; the response
                // code is not passed on.
                runOnUiThread(CallbackTask(this@VitalSignsConfigActivity, jsonString, 1))
            }

            override fun onError(errorCode: Int, jsonString: String) {
                // License status, registration and config replies all arrive here keyed by
                // errorCode; codes other than the four handled below are ignored.
                when (errorCode) {
                    // license status
                    702 -> {
                        AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "License status: $jsonString")
                        try {
                            val json = JSONObject(jsonString)
                            // getBoolean throws JSONException when ActiveLicense is missing or not
                            // a boolean; the empty catch then swallows it and nothing further
                            // happens.
                            val res = json.getBoolean("ActiveLicense")
                            if (!res) {
                                Toast.makeText(this@VitalSignsConfigActivity,
                                        "License expired",
                                        Toast.LENGTH_LONG).show()
                                val brand = (Build.MANUFACTURER + " / " + Build.MODEL + " / "
                                        + Build.VERSION.RELEASE)
                                // An inactive license triggers registration again, whose reply
                                // comes back as 705; an active one fetches the study config only
                                // when a device token is already known.
                                ApiService.getInstance().registerLicense(brand,
                                        "1.3.85", "YOUR_LICENSE_KEY")
                            } else {
                                if (MainActivity.deviceToken != null) {
                                    ApiService.getInstance().fetchStudyConfig(MainActivity.deviceToken,
                                            "YOUR_STUDY_ID", "1")
                                }
                            }
                        } catch (e: JSONException) {
                        }
                    }
                    // device registration
                    705 -> {
                        try {
                            val json = JSONObject(jsonString)
                            // DeviceID must be present, otherwise getString throws and the catch
                            // path runs, although its value is not used.
                            json.getString("DeviceID")
                            val deviceToken = json.getString("Token")

                            val sharedPref = getSharedPreferences("nura_sample_config", Context.MODE_PRIVATE)
                            val editor = sharedPref.edit()
                            // The token is stored in the preference file, in
                            // MainActivity.deviceToken and in the DeepFxClient instance before the
                            // study config fetch uses it.
                            editor.putString("device_token", deviceToken).commit()

                            MainActivity.deviceToken = deviceToken
                            DeepFxClient.getInstance().token = deviceToken

                            this@VitalSignsConfigActivity.runOnUiThread(Link(this@VitalSignsConfigActivity,11))
                            ApiService.getInstance().fetchStudyConfig(MainActivity.deviceToken, "YOUR_STUDY_ID", "1")
                        } catch (e: JSONException) {
                            // Malformed registration JSON is handed to DfxFrame on the UI thread
                            // instead of propagating.
                            this@VitalSignsConfigActivity.runOnUiThread(DfxFrame(this@VitalSignsConfigActivity,e,1))
                        }
                    }
                    // config file download
                    805 -> {
                        // Both start null, so a parse failure or bad Base64 (decode throws
                        // IllegalArgumentException) leaves file null, which skips both the write
                        // and the hash save.
                        var file: ByteArray? = null
                        var configHash: String? = null
                        try {
                            val json = JSONObject(jsonString)
                            val jsonObject = json.get("ConfigFile") as String
                            configHash = json.getString("MD5Hash")
                            file = Base64.decode(jsonObject, Base64.DEFAULT)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }

                        if (file != null) {
                            // Writes config_file.dat in filesDir, replacing any previous file; on
                            // a write error the partially written file is deleted.
                            val visagePath = filesDir.absolutePath +
                                    File.separator + "config_file.dat"
                            try {
                                val out = FileOutputStream(visagePath)
                                out.write(file)

                                out.close()

                                AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "File has been written to disk")
                            } catch (e: java.lang.Exception) {
                                Log.e("anu_", "ANURA_ConfigActivity", e)
                                File(visagePath).delete()
                            }
                        }

                        if (configHash != null) {
                            // The hash is saved only when it is non-empty and the payload decoded,
                            // so a later 806 reply with the same hash matches and skips the
                            // download.
                            if (configHash.isNotEmpty() && file != null) {
                                val sharedPref = getSharedPreferences("nura_sample_config",
                                        Context.MODE_PRIVATE)
                                val editor = sharedPref.edit()
                                editor.putString("config_file_hash", configHash).commit()
                                AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "Successfully obtained ConfigFile")
                            }
                        }

                        // Runs on the UI thread whether or not the file was obtained.
                        runOnUiThread(ActivityUiTask(this@VitalSignsConfigActivity,7))
                    }
                    // config file hash
                    806 -> {
                        var configHash: String? = null
                        try {
                            val json = JSONObject(jsonString)
                            configHash = json.getString("MD5Hash")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // An empty or unparseable hash goes to ActivityUiRunnable with 8.
                        // Otherwise the remote hash is compared with config_file_hash; with no
                        // stored hash the comparison always differs, forcing a download.
                        if (!configHash.isNullOrEmpty()) {
                            val sharedPref = getSharedPreferences("nura_sample_config",
                                    Context.MODE_PRIVATE)
                            val hash = sharedPref.getString("config_file_hash", null)
                            if (configHash != hash) {
                                // request the config file itself, answered as 805
                                val token = MainActivity.deviceToken
                                val params = HashMap<String, String>()
                                params["StudyID"] = "YOUR_STUDY_ID"
                                params["SDKID"] = "1"
                                // Posts through HttpClient with request code 805, the device token
                                // and the study parameters, so the reply is handled by the 805
                                // branch above.
                                HttpClient.getInstance().post(805,
                                        AppUtils.apiUrl + "/studies/sdkconfig", params, token)
                            } else {
                                // An unchanged hash keeps the existing file and only runs
                                // MessageUpdateRunnable with 7.
                                runOnUiThread(MessageUpdateRunnable(this@VitalSignsConfigActivity,7))
                                AppLogUtil.logDebugTagged("ANURA_ConfigActivity", "Hash hasn't been changed hash=$hash")
                            }
                        } else {
                            runOnUiThread(ActivityUiRunnable(this@VitalSignsConfigActivity,8))
                        }
                    }
                }
            }

        }

        // Brand string in the form manufacturer / model / release, sent with license registration.
        val brand = (Build.MANUFACTURER + " / " + Build.MODEL + " / "
                + Build.VERSION.RELEASE) // example: samsung / SM-G930V / 7.0

        // Without a device token the license registration starts the reply chain; with one, the
        // button is enabled at once and no request is made here.
        if (MainActivity.deviceToken == null) {
            ApiService.getInstance().registerLicense(brand, "1.3.85",
                    "YOUR_LICENSE_KEY")
        } else {
            connectBtn.setEnabled(true)
        }
    }

    companion object {
        @JvmField
        val defaultCount = 0
    }

}
