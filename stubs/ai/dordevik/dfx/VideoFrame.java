package ai.dordevik.dfx;

import org.opencv.core.Mat;

/** Stand-in: a camera image handed to the collector. */
public class VideoFrame {
    public enum ChannelOrder { BGR, Infrared, BGR_Infrared }

    public Mat image;
    public ChannelOrder channelOrder = ChannelOrder.BGR;
    public long timestamp_ns;
    public long number;
}
