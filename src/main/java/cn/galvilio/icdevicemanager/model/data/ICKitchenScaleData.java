/*
 * Holds one kitchen scale reading as a plain value object. The same load is kept in several units
 * side by side, together with the display unit, the decimal precision, a stability flag and the
 * measurement time. Every field is public and also has a getter and setter that read or write that
 * same field directly, so both paths see the same state. clone gives a field-by-field copy, which
 * is independent here because all fields are primitives or an enum reference.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * 厨房秤体重数据
 */
public class ICKitchenScaleData implements Cloneable {
    public ICConstant.ICKitchenScaleUnit unit; // 当前单位
    public int precision; // 精度 当前单位小数点保留位数
    public boolean isStabilized; // 是否稳定
    public double value_g; // 重量（g)
    /**
     * Unlike the other weights this is an int, so it carries whole numbers only; a fractional
     * pound value has to be cast before setValue_lb and loses its fraction.
     */
    public int value_lb; // 重量（lb)
    public double value_lb_oz; // 重量（lb_oz)
    public double value_fl_oz; // 重量（fl_oz)
    public double value_ml; // 重量 (ml)
    // 测量时间
    public long time;

    public int getPrecision() {
        return precision;
    }

    public long getTime() {
        return time;
    }

    public ICConstant.ICKitchenScaleUnit getUnit() {
        return unit;
    }

    public double getValue_fl_oz() {
        return value_fl_oz;
    }

    public double getValue_g() {
        return value_g;
    }

    public int getValue_lb() {
        return value_lb;
    }

    public double getValue_lb_oz() {
        return value_lb_oz;
    }

    public double getValue_ml() {
        return value_ml;
    }

    public boolean isStabilized() {
        return this.isStabilized;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setStabilized(boolean stabilized) {
        isStabilized = stabilized;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnit(ICConstant.ICKitchenScaleUnit unit) {
        this.unit = unit;
    }

    public void setValue_fl_oz(double value_fl_oz) {
        this.value_fl_oz = value_fl_oz;
    }

    public void setValue_g(double value_g) {
        this.value_g = value_g;
    }

    public void setValue_lb(int value_lb) {
        this.value_lb = value_lb;
    }

    public void setValue_lb_oz(double value_lb_oz) {
        this.value_lb_oz = value_lb_oz;
    }

    public void setValue_ml(double value_ml) {
        this.value_ml = value_ml;
    }

    @Override
    public ICKitchenScaleData clone() {
        try {
            return (ICKitchenScaleData)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
