package cn.galvilio.icdevicemanager.model.data;

/**
 * Stand-in for the scale SDK's weight reading: the weight in each unit with its decimal places,
 * the impedance and temperature, and the body composition worked out from them.
 */
public class ICWeightData implements Cloneable {
    public boolean isStabilized;
    public double weight_kg;
    public double weight_lb;
    public int weight_st;
    public double weight_st_lb;
    public int precision_kg;
    public int precision_lb;
    public int precision_st_lb;
    public double temperature;
    public int imp;
    // seconds since 1970
    public long time;
    public double bmi;
    public double bodyFatPercent;
    public double subcutaneousFatPercent;
    public double visceralFat;
    public double musclePercent;
    public int bmr;
    public double boneMass;
    public double moisturePercent;
    public int physicalAge;
    public double proteinPercent;
    public double smPercent;

    public boolean isStabilized() {
        return isStabilized;
    }

    public double getWeight_kg() {
        return weight_kg;
    }

    public double getWeight_lb() {
        return weight_lb;
    }

    public int getBmr() {
        return bmr;
    }

    @Override
    public ICWeightData clone() {
        try {
            return (ICWeightData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
