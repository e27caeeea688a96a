/*
 * Holds one camera's capabilities as public fields (id, facing, hardware level, exposure, ISO and
 * fps ranges, output sizes) and renders them as a single log line.
 */
package camera;

import util.FacingNames;
import util.LevelNames;
import app.helpers.AppLogUtil;

import android.util.Range;
import android.util.Size;

import java.util.Arrays;

public class CameraInfo {
    public int cameraFacing;

    public String cameraId;

    public int deviceLevel;

    public Range<Long> exposureTimeRange;

    public Range<Integer> isoRange;

    public Range<Integer>[] fpsRanges;

    public Size[] outputSizes;

    @Override
    public String toString() {
        StringBuilder dumpInfo = AppLogUtil.newStringBuilder("CameraInfo{cameraId='");
        dumpInfo.append(cameraId).append('\'').append(", cameraFacing=");
        dumpInfo.append(FacingNames.describeFacing(cameraFacing))
                .append(", deviceLevel=").append(LevelNames.cameraLevelName(deviceLevel));
        // ISO prints upper bound first, so a range of 100 to 3200 gives "max 3200 - min 100"; it
        // is the only field with an explicit null check, printing "not available" instead.
        dumpInfo.append(", ISO: ")
                .append(isoRange!=null ? (AppLogUtil.newStringBuilder("max ")
                        .append(isoRange.getUpper()).append(" - min ").append(isoRange.getLower()).toString()) : "not available");
        // Null ranges or arrays here print as "null" through append(Object) and Arrays.toString.
        dumpInfo.append(", exposureTimeRange=")
                .append(exposureTimeRange)
                .append(", fpsRanges=")
                .append(Arrays.toString(fpsRanges))
                .append(", outputSizes=")
                .append(Arrays.toString(outputSizes))
                .append('}');
        return dumpInfo.toString();
    }
}
