package cn.galvilio.icdevicemanager.common;

/**
 * Stand-in for the scale SDK's body-composition algorithm: published bioimpedance formulas over the
 * weight (kg), impedance (ohm), sex (ICSexType ordinal: 1 male, 2 female), age and height (cm).
 * The BFA and people types are taken but do not change the result. Values are rounded to one
 * decimal.
 * <ul>
 *   <li>fat-free mass (Kyle et al. 2001, without the reactance term):
 *       -4.104 + 0.518 H²/R + 0.231 W + 4.229 (male), kept within 30-100 % of the weight</li>
 *   <li>water = 73 % of the fat-free mass; bone = 5.5 % of it; muscle = fat-free mass - bone;
 *       protein = fat-free mass - water - bone</li>
 *   <li>skeletal muscle (Janssen et al. 2000): 0.401 H²/R + 3.825 (male) - 0.071 age + 5.102</li>
 *   <li>basal metabolism (Katch-McArdle): 370 + 21.6 fat-free mass (kcal, whole)</li>
 *   <li>subcutaneous fat = 85 % of the body fat; visceral fat level = body fat % / 2 + age / 10
 *       - 10 (at least 1); body age = age + (body fat % - 15 men / 23 women) / 2 (at least 18)</li>
 * </ul>
 */
public class ICAlgorithmManager {

    public static double getBMI(double weight, int height, int bfaType, int peopleType) {
        double m = height / 100.0;
        return m <= 0 ? 0 : round(weight / (m * m));
    }

    public static double getBodyFatPercent(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return round(fatPercent(imp, sex, weight, height));
    }

    public static double getSubcutaneousFatPercent(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return round(fatPercent(imp, sex, weight, height) * 0.85);
    }

    public static double getVisceralFat(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return round(Math.max(1, fatPercent(imp, sex, weight, height) / 2 + age / 10.0 - 10));
    }

    public static double getMusclePercent(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double ffm = fatFreeMass(imp, sex, weight, height);
        return round((ffm - 0.055 * ffm) / weight * 100);
    }

    public static int getBMR(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return (int) Math.round(370 + 21.6 * fatFreeMass(imp, sex, weight, height));
    }

    public static double getBoneMass(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return round(0.055 * fatFreeMass(imp, sex, weight, height));
    }

    public static double getMoisturePercent(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        return round(0.73 * fatFreeMass(imp, sex, weight, height) / weight * 100);
    }

    public static Double getPhysicalAge(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double reference = sex == 1 ? 15 : 23;
        return Math.max(18, round(age + (fatPercent(imp, sex, weight, height) - reference) / 2));
    }

    public static double getProtein(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double ffm = fatFreeMass(imp, sex, weight, height);
        return round((ffm - 0.73 * ffm - 0.055 * ffm) / weight * 100);
    }

    public static double getSkeletalMuscle(int imp, int sex, int age, double weight, int height, int bfaType, int peopleType) {
        double smm = 0.401 * height * height / imp + (sex == 1 ? 3.825 : 0) - 0.071 * age + 5.102;
        return round(smm / weight * 100);
    }

    private static double fatFreeMass(int imp, int sex, double weight, int height) {
        double ffm = -4.104 + 0.518 * height * height / imp + 0.231 * weight + (sex == 1 ? 4.229 : 0);
        return Math.min(weight, Math.max(0.3 * weight, ffm));
    }

    private static double fatPercent(int imp, int sex, double weight, int height) {
        return (weight - fatFreeMass(imp, sex, weight, height)) / weight * 100;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
