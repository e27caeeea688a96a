/*
 * Declares only getters for one face's size ratios, pose angles, exposure, focus and quality
 * values; extending Parcelable lets an implementation be written to a Parcel and passed between
 * Android components.
 */
package f.vision;

import android.os.Parcelable;

public interface FaceMetrics extends Parcelable {

    float getHeightRatio();

    int getUpperBound();

    float getWidthRatio();

    float getExposure();

    float getWarp();

    int getLeftIndex();

    int getHeadIndex();

    float getPitch();

    float getRoll();

    float getEyeOpenness();

    int getQualityIndex();

    float getFocus();

    boolean isMirrored();

    int getSharpness();

    int getVisibility();

    float getKeyScore();
}
