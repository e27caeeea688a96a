package paths;

/**
 * Stand-in for the Huawei location SDK's file path helper (HMS location lite; not served here), under the name the code uses:
 * getPath() answers the path of a media file, here the name it is given.
 */
public class PathUtils {
    public static String getPath(String mediaId) {
        return mediaId;
    }
}
