/*
 * Holds one ruler measurement of a body part as a plain value object. The distance is stored in
 * both centimetres and inches, each with its own decimal precision, alongside the selected unit, a
 * stability flag and the measurement time. Fields are public, and the getters and setters touch
 * them directly with no conversion or validation, so distance_cm and distance_in agree only if the
 * caller sets both.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICRulerData implements Cloneable {
    public ICConstant.ICRulerUnit unit; // 单位
    public ICConstant.ICRulerBodyPartsType partsType;
    public double distance_cm;
    public double distance_in;
    public int precision_cm;
    public int precision_in;

    public boolean isStabilized;

    // 测量时间
    public long time;

    public double getDistance_cm() {
        return distance_cm;
    }

    public double getDistance_in() {
        return distance_in;
    }

    public ICConstant.ICRulerBodyPartsType getPartsType() {
        return partsType;
    }

    public int getPrecision_cm() {
        return precision_cm;
    }

    public int getPrecision_in() {
        return precision_in;
    }

    public long getTime() {
        return time;
    }

    public ICConstant.ICRulerUnit getUnit() {
        return unit;
    }

    public boolean isStabilized() {
        return isStabilized;
    }

    public void setDistance_cm(double distance_cm) {
        this.distance_cm = distance_cm;
    }

    public void setDistance_in(double distance_in) {
        this.distance_in = distance_in;
    }

    public void setPartsType(ICConstant.ICRulerBodyPartsType partsType) {
        this.partsType = partsType;
    }

    public void setPrecision_cm(int precision_cm) {
        this.precision_cm = precision_cm;
    }

    public void setPrecision_in(int precision_in) {
        this.precision_in = precision_in;
    }

    public void setStabilized(boolean stabilized) {
        isStabilized = stabilized;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnit(ICConstant.ICRulerUnit unit) {
        this.unit = unit;
    }


    @Override
    public ICRulerData clone() {
        try {
            return (ICRulerData)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
