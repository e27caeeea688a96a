/*
 * Converts each incoming RGBA frame into a three-channel OpenCV matrix, attaches it to the frame
 * with process, then forwards the frame to the next stage. One four-channel buffer is allocated on
 * the first frame and reused for every later frame, and close releases it.
 */
package app.pipeline;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import f.vision.FrameResult;
import f.vision.Resource;
import f.vision.VideoFormat;

public class ColorConvertStage extends SourcedPipe {

    public Mat rgbaMat;

    public ColorConvertStage(String tag, Resource resource, VideoFormat videoFormat) {
        super(tag, resource, videoFormat);
    }

    @Override
    public void onFrame(FrameResult frameResult) {
        // The buffer is sized from the first frame only, and put copies the frame bytes into it
        // starting at row 0, column 0.
        if (this.rgbaMat == null) {
            this.rgbaMat = new Mat(frameResult.getVideoFormat().height, frameResult.getVideoFormat().width, CvType.CV_8UC4);
        }
        this.rgbaMat.put(0, 0, frameResult.getEncodedData());
        Mat mat;
        // When this stage's own colour format is 4, the output is always RGB. Otherwise the
        // frame's format 3 selects RGB and any other value selects BGR.
        if (this.info.colorFormat != 4) {
            mat = new Mat(frameResult.getVideoFormat().height, frameResult.getVideoFormat().width, CvType.CV_8UC3);
            if (frameResult.getVideoFormat().colorFormat == 3) {
                Imgproc.cvtColor(this.rgbaMat, mat, Imgproc.COLOR_RGBA2RGB);
            } else {
                Imgproc.cvtColor(this.rgbaMat, mat, Imgproc.COLOR_RGBA2BGR);
            }
            frameResult.process(mat);
        } else {
            mat = new Mat(frameResult.getVideoFormat().height, frameResult.getVideoFormat().width, CvType.CV_8UC3);
            Imgproc.cvtColor(this.rgbaMat, mat, Imgproc.COLOR_RGBA2RGB);
            frameResult.process(mat);
        }
        forward(frameResult);
    }

    @Override
    public void close() {
        Mat mat = this.rgbaMat;
        if (mat != null) {
            mat.release();
            this.rgbaMat = null;
        }
    }
}
