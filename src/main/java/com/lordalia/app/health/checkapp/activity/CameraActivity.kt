package com.lordalia.app.health.checkapp.activity

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.widget.FrameLayout
import app.base.BaseActivity
import app.logging.Logger
import app.util4.CameraPreview
import com.lordalia.app.health.checkapp.R

class CameraActivity : BaseActivity(),Camera.PreviewCallback {

    private val imageList:MutableList<ByteArray> = mutableListOf()

    private lateinit var camera: Camera
    private lateinit var showCamera: CameraPreview

    private fun getCamera(): Camera = camera

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
    }

    override fun onBackPressed() {
        getCamera().stopPreview()

        val returnIntent = Intent()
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
            val deviceName = bundle?.get("device_name") as String
        } catch (ex: Exception) {
            Logger.logError(ex, "An error occurred while trying to get the device name.")
        }
    }
}
