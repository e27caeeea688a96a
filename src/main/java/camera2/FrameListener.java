/*
 * Converts each frame from an ImageReader into an RGBA or BGRA byte array and hands it to the
 * analysis pipeline. For each acquired image it updates frame-rate bookkeeping on the
 * Camera2Controller, decides mirroring and rotation, repacks the YUV planes into the controller's
 * yuvUtil array, converts that into the controller's frameBuffer, then copies the pixels into a
 * pooled FrameResult from the session's AnalyzerManager and forwards it. Scratch buffers and
 * cached orientation live on the shared controller. While the controller has no listener, only the
 * counters are updated and the image is closed.
 */
package camera2;

import ai.dordevik.anurasdk.utils.AnuraYUVUtil;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.view.WindowManager;

import app.helpers.AppLogUtil;
import app.pipeline.AnalyzerManager;
import app.pipeline.CameraSession;
import app.pipeline.FrameBuffer;
import camera.CameraAdapterListener;
import f.vision.FrameResult;
import f.vision.VideoFormat;

import java.util.Objects;

public final class FrameListener implements ImageReader.OnImageAvailableListener {
   /**
    * Per-camera state this listener reads and updates on every frame: counters, cached rotation,
    * scratch buffers and the frame listener.
    */
   public final Camera2Controller controller;

   /**
    * Its colorFormat and channelOrder choose between the RGBA and BGRA converters below.
    */
   public final VideoFormat settings;

  public FrameListener(Camera2Controller controller, VideoFormat settings) {
    this.controller = controller;
    this.settings = settings;
  }

  @Override
  public final void onImageAvailable(ImageReader reader) {

     Camera2Controller camera = controller;
     VideoFormat format = settings;

     boolean mirror;
     // acquireLatestImage discards older queued images and returns null when none is ready, in
     // which case the callback does nothing.
     Image image = reader.acquireLatestImage();
     if(image != null) {
       // lastUpdateTime serves as a running frame count, and cachedExposureTime as the first
       // frame's timestamp, a negative value meaning none yet.
       ++camera.lastUpdateTime;
       long frameTimeStanpmp = image.getTimestamp();
       if(camera.cachedExposureTime < 0L) {
         camera.cachedExposureTime = frameTimeStanpmp;
       }

       CameraAdapterListener frameTimeDiff = camera.listener;
       if(frameTimeDiff != null) {

         if(camera.cachedExposureTime != frameTimeStanpmp) {
           // Count times 1e9 over elapsed nanoseconds gives frames per second, e.g. 301 frames
           // over 10,000,000,000 ns gives 30.1; the equality check above avoids a zero interval.
           float f = camera.lastUpdateTime * 1.0E9F / (frameTimeStanpmp - camera.cachedExposureTime);
           CameraSession session = (CameraSession) frameTimeDiff;
           if(session.frameCounter % 10L == 0L) {
               AppLogUtil.logDebugTagged(CameraSession.TAG, AppLogUtil.newStringBuilder("Frame rate directly from camera ").append(session.name).append(" ").append(f).toString());
           }
         }

         long startMillis = System.currentTimeMillis();
         // A lastAfState other than -1 overrides the lens (1 mirrors, anything else does not);
         // otherwise only lensFacing 0 is mirrored.
         int facingOverride = camera.lastAfState;
         if(facingOverride != -1) {
           if(facingOverride == 1) {
             mirror = true;
           } else {
             mirror = false;
           }
         } else if(camera.lensFacing == 0) {
           mirror = true;
         } else {
           mirror = false;
         }

         // A non-negative lastAeState is used as the rotation directly; otherwise the value cached
         // in sensorRotation is reused once computed, without querying the display again.
         int rotation = camera.lastAeState;
         if(rotation < 0) {
           // compute and cache the frame rotation from display and sensor orientation
           if(camera.sensorRotation < 0) {
             int displayRotation = ((WindowManager) camera.context.getSystemService("window")).getDefaultDisplay().getRotation();
             int displayDegrees;
             if(displayRotation != 0) {
               if(displayRotation == 1) {
                 displayDegrees = 90;
               } else if(displayRotation == 2) {
                 displayDegrees = 180;
               } else if(displayRotation == 3) {
                 displayDegrees = 270;
               } else {
                 displayDegrees = 0;
               }
             } else {
               displayDegrees = 0;
             }

             int sensorOrientation;
             try {
               sensorOrientation = camera.cameraManager.getCameraCharacteristics(camera.cameraId)
                       .get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
             } catch (CameraAccessException e) {
               Log.e("anu_", "ai.dordevik.anurasdk.output.a.a", e);
               sensorOrientation = 0;
             }

             // The outer % 360 keeps results in 0..359. Example: sensor 270, display 90,
             // lensFacing 0 gives (360 - 0) % 360 = 0; sensor 90, display 0, other lens gives 450
             // % 360 = 90.
             camera.sensorRotation = (camera.lensFacing == 0 ? 360 - (sensorOrientation + displayDegrees) % 360 : sensorOrientation - displayDegrees + 360) % 360;
           }
           rotation = camera.sensorRotation;
         }

         int width = image.getWidth();
         int height = image.getHeight();
         // A quarter turn swaps output dimensions: a 640x480 image rotated by 90 is converted as
         // 480 wide and 640 high.
         if(rotation == 90 || rotation == 270) {
           width = image.getHeight();
           height = image.getWidth();
         }

         // Allocated only while null, at 4 bytes per pixel; a 480x640 frame needs 1,228,800 bytes.
         if(camera.frameBuffer == null) {
           camera.frameBuffer = new byte[height * width * 4];
         }

         AnuraYUVUtil anuraYUVUtil = camera.yuvUtil;
         // A new YUV420 array of width*height*3/2 bytes (460,800 for 640x480) is made when none
         // exists or the image size changed since the last allocation.
         if(anuraYUVUtil.a == null || image.getWidth() != anuraYUVUtil.b || image.getHeight() != anuraYUVUtil.c) {
           anuraYUVUtil.a = new byte[image.getHeight() * image.getWidth() * 3 / 2];
           anuraYUVUtil.b = image.getWidth();
           anuraYUVUtil.c = image.getHeight();
         }

         Image.Plane[] planes = image.getPlanes();
         AnuraYUVUtil.preHandleYUV420(planes[0].getBuffer(), planes[0].getRowStride(),
                 planes[1].getBuffer(), planes[1].getPixelStride(), planes[1].getRowStride(),
                 planes[2].getBuffer(), planes[2].getPixelStride(), planes[2].getRowStride(),
                 anuraYUVUtil.a, image.getWidth(), image.getHeight(), mirror, rotation);
         byte[] buffer = anuraYUVUtil.a;

         // colorFormat 3 with channelOrder 1 selects BGRA, otherwise RGBA; for any other
         // colorFormat the choice is inverted.
         if(format.colorFormat == 3) {
           if(format.channelOrder == 1) {
             AnuraYUVUtil.yuv420ToBGRA(buffer, camera.frameBuffer, width, height, false, 0);
           } else {
             AnuraYUVUtil.yuv420ToRGBA(buffer, camera.frameBuffer, width, height, false, 0);
           }
         } else if(format.channelOrder == 1) {
           AnuraYUVUtil.yuv420ToRGBA(buffer, camera.frameBuffer, width, height, false, 0);
         } else {
           AnuraYUVUtil.yuv420ToBGRA(buffer, camera.frameBuffer, width, height, false, 0);
         }

         if(camera.frameCounter++ % 30L == 0L) {
             AppLogUtil.logDebugTagged("a", "width=" + width + " height=" + height + " yuvConverter.processImage Time cost=" + (System.currentTimeMillis() - startMillis));
         }

         CameraSession session = (CameraSession) camera.listener;
         byte[] frameData = camera.frameBuffer;
         long timestamp = image.getTimestamp();
         Objects.requireNonNull(session);
         if (frameData != null) {
             VideoFormat fmt = session.info;
             // The byte length is written into the session's format before that format is used to
             // find a pool and acquire a frame.
             fmt.codecProfile = frameData.length;
             AnalyzerManager analyzer = (AnalyzerManager) session.host;
             FrameResult frame;
             // Pool lookup, acquisition and the lastTimestamp increment share the analyzer's lock,
             // so two callbacks cannot take the same start time.
             synchronized (analyzer) {
                 FrameBuffer pool;
                 if (analyzer.primarySessions.containsKey(fmt)) {
                     pool = analyzer.primarySessions.get(fmt);
                 } else {
                     pool = new FrameBuffer(15, 10);
                     analyzer.primarySessions.put(fmt, pool);
                 }
                 frame = pool.acquireFrame(fmt);
                 frame.setStartTime(analyzer.lastTimestamp++);
                 frame.setColorBalance(0.0F, 0.0F, 0.0F);
             }
             session.frameCounter = frame.getStartTime();

             System.arraycopy(frameData, 0, frame.getEncodedData(), 0, frameData.length);
             frame.getFrameAt(timestamp);
             VideoFormat frameFmt = frame.getVideoFormat();
             frameFmt.width = width;
             frameFmt.height = height;
             frame.setStatus(session.adapter.currentStatus());
             session.forward(frame);
         }
       }

       // Closing returns the buffer to the ImageReader; unclosed images count against its
       // maxImages limit and eventually stop new frames from being acquired.
       image.close();
     }
  }
}
