package f.vision;


/**
 * Provides the means to specify basic information about about video formats.
 */
public final class VideoFormat {
    /**
     * Video codec of the format
     */
    public int videoCodec;
    /**
     * Color format of the video
     */
    public int colorFormat;
    /**
     * Frequency of the video
     */
    public int frequency;
    /**
     * Height of the data
     */
    public int height;
    /**
     * Width of the data
     */
    public int width;
    /**
     * Raw YUV format type
     */
    public int srcYuvFormat;
    /**
     * Neither constructor sets these, so they stay 0 until assigned. clone copies them; equals and
     * hashCode ignore them.
     */
    public int codecProfile;
    public int colorRange;
    public int bitDepth;
    /**
     * Byte order of the converted pixels: 1 puts blue first (BGRA for colour format 3), any other
     * value red first.
     */
    public int channelOrder;

    /**
     * Creates a format with video codec and YUV format both set to 1.
     *
     * @param colorFormat the color format id
     * @param frequency   the frequency of the data
     * @param height      the height of the data frame
     * @param width       the width of the data frame
     */
    public VideoFormat(int colorFormat, int frequency, int height, int width) {
        this.srcYuvFormat = 1;
        this.videoCodec = 1;
        this.colorFormat = colorFormat;
        this.frequency = frequency;
        this.height = height;
        this.width = width;
    }

    /**
     * @param videoCodec   the codec id
     * @param colorFormat  the color format id
     * @param srcYuvFormat the yuv format type
     * @param frequency    the frequency of the data
     * @param height       the height of the data frame
     * @param width        the width of the data frame
     */
    public VideoFormat(int videoCodec, int colorFormat, int srcYuvFormat, int frequency,
                       int height, int width) {
        this.srcYuvFormat = srcYuvFormat;
        this.videoCodec = videoCodec;
        this.colorFormat = colorFormat;
        this.frequency = frequency;
        this.height = height;
        this.width = width;
    }

    /**
     * Builds a new instance instead of calling super.clone(), then copies the four fields the
     * constructor doesn't take.
     */
    @Override
    public Object clone() {
        VideoFormat obj = new VideoFormat(videoCodec, colorFormat, srcYuvFormat,
                frequency, height, width);
        obj.codecProfile = codecProfile;
        obj.colorRange = colorRange;
        obj.bitDepth = bitDepth;
        obj.channelOrder = channelOrder;
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoFormat other = (VideoFormat) o;

        // Width and height are not compared, so formats that differ only in size are equal.
        return videoCodec == other.videoCodec &&
                colorFormat == other.colorFormat &&
                srcYuvFormat == other.srcYuvFormat &&
                frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal formats always get equal hashes.
        int result = 17;

        result = 31 * result + Integer.hashCode(videoCodec);

        result = 31 * result + Integer.hashCode(colorFormat);

        result = 31 * result + Integer.hashCode(srcYuvFormat);

        // Frequency is added as is; the other three fields pass through Integer.hashCode.
        result = 31 * result + frequency;

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Leaves out codecProfile, colorRange and bitDepth.
        builder
                .append("VideoFormat{")
                .append("video codec=")
                        .append(videoCodec)
                .append(", color format=")
                        .append(colorFormat)
                .append(", srcYUVFormat=")
                        .append(srcYuvFormat)
                .append(", width=")
                        .append(width)
                .append(", height=")
                        .append(height)
                .append(", frequency=")
                        .append(frequency)

                .append('}');

        return builder.toString();
    }
}
