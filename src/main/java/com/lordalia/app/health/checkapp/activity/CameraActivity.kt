/*
 * Captures one camera frame and hands it, as JPEG bytes, to the confirmation screen chosen by the
 * device_name extra. onResume opens the camera, adds a CameraPreview into frame_camera, registers
 * this activity as preview callback and reads the device name. onPause undoes those steps and
 * releases the camera, so each resume opens it afresh.
 */
package com.lordalia.app.health.checkapp.activity

import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Bundle
import android.widget.FrameLayout
import app.base.BaseActivity
import app.health.listeners.BloodPressureMeasurement2
import app.health.listeners.GlucometerReading
import app.health.listeners.OxyMeasurement
import app.logging.Logger
import app.util4.CameraPreview
import com.lordalia.app.health.checkapp.R
import java.io.ByteArrayOutputStream

class CameraActivity : BaseActivity(),Camera.PreviewCallback {

    /**
     * Holds at most one JPEG; once filled, frames still delivered before finish takes effect are
     * ignored.
     */
    private val imageList:MutableList<ByteArray> = mutableListOf()

    private lateinit var camera: Camera
    private lateinit var showCamera: CameraPreview
    /**
     * Null until onResume reads it; null and unknown names route to the blood pressure screen.
     */
    private var deviceName: String? = null

    private fun getCamera(): Camera = camera

    /**
     * The first frame is the photo: it goes as JPEG to the confirm screen of the meter named by
     * device_name, where the person types the reading shown.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null || imageList.isNotEmpty()) return
        val size = camera!!.parameters.previewSize
        val jpeg = ByteArrayOutputStream()
        // The bytes are treated as NV21, the camera's default preview format, and the full preview
        // size is compressed at quality 85.
        YuvImage(data, ImageFormat.NV21, size.width, size.height, null).compressToJpeg(Rect(0, 0, size.width, size.height), 85, jpeg)
        imageList.add(jpeg.toByteArray())
        // Each target gets an empty measurement object under "value", of the type the oxygen and
        // blood pressure screens cast it to.
        val intent = when (deviceName) {
            "oxywatch" -> Intent(this, BloodOxygenPercentageOCR::class.java).putExtra("value", OxyMeasurement())
            "viva_chek_fad" -> Intent(this, GlucoseLevelOCRActivity::class.java).putExtra("value", GlucometerReading())
            else -> Intent(this, BloodPressureOCR::class.java).putExtra("value", BloodPressureMeasurement2())
        }
        startActivity(intent.putExtra("result", imageList[0]).putExtra("device_name", deviceName))
        // Finishing removes the camera from the back stack, so back on the next screen does not
        // return here.
        finish()
    }

    override fun onBackPressed() {
        getCamera().stopPreview()

        val returnIntent = Intent()
        // Returns result code 2 with an empty intent; onPause still releases the camera
        // afterwards.
        setResult(2, returnIntent)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The callback is cleared before stopping so no frame arrives during teardown, and the
        // camera is released so the next onResume can open it again.
        getCamera().setPreviewCallback(null)
        getCamera().stopPreview()
        findViewById<FrameLayout>(R.id.frame_camera).removeView(showCamera)
        getCamera().release()
    }

    override fun onResume() {
        super.onResume()
        camera = Camera.open()
        showCamera = CameraPreview(this@CameraActivity, getCamera())
        val preview = findViewById<FrameLayout>(R.id.frame_camera)
        preview.addView(showCamera)
        getCamera().setPreviewCallback(this);
        try {
            val bundle: Bundle? = this.intent?.extras
            deviceName = bundle?.get("device_name") as String
        } catch (ex: Exception) {
            Logger.logError(ex, "An error occurred while trying to get the device name.")
        }
    }
}
