/*
 * Records how a body weight reading splits between the left and right sides as two integer
 * percentages, plus a stability flag and the measurement time.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * 体重脂肪称，重心数据
 */
public class ICWeightCenterData implements Cloneable {
    public int leftPercent; // 左重量
    public int rightPercent; // 右重量

    public boolean isStabilized;
    // 测量时间
    public long time;

    public int getLeftPercent() {
        return leftPercent;
    }

    public int getRightPercent() {
        return rightPercent;
    }

    public long getTime() {
        return time;
    }

    public boolean isStabilized() {
        return isStabilized;
    }

    /**
     * Each setter writes only its own side and nothing recomputes the other, so a pair that should
     * sum to 100 must have both values set by the caller.
     */
    public void setLeftPercent(int leftPercent) {
        this.leftPercent = leftPercent;
    }

    public void setRightPercent(int rightPercent) {
        this.rightPercent = rightPercent;
    }

    public void setStabilized(boolean stabilized) {
        isStabilized = stabilized;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public ICWeightCenterData clone() {
        try {
            return (ICWeightCenterData)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
