package app.util4;

public class BodyCompositionCalculator {

    public int gender;
    public int age;
    public float height;

    public BodyCompositionCalculator(int gender, int age, float height) {
        this.gender = gender;
        this.age = age;
        this.height = height;
    }

    /**
     * Calculates the body fat mass.
     *
     * @param weight     the weight
     * @param resistance the resistance (impedance)
     * @return the body fat
     */
    public float calculateBodyFat(float weight, float resistance) {
        float lcf;
        float bfa;
        float rug;
        float cf;
        float fat;

        // Gender is compared only with 1 and 2. Any other value takes the final branches and is
        // never capped in calculateBodyWater.
        if ((gender == 2) && (age <= 49)) {
            cf = 9.25F;
        } else if ((gender == 2) && (age > 49)) {
            cf = 7.25F;
        } else {
            cf = 0.8F;
        }

        rug = calculateBaseValue(weight, resistance);

        if ((gender == 1) && (weight < 61)) {
            bfa = 0.98F;
        } else if ((gender == 2) && (weight > 60)) {
            float coefficient;

            if (height > 160)
                coefficient = 0.9887999F;
            else {
                coefficient = 0.96F;
            }

            bfa = coefficient;
        } else if ((gender == 2) && (weight < 50)) {
            float f = 1.02F;

            if (height > 160) {
                f = 1.0505999F;
            }

            bfa = f * 1.0F;
        } else {
            bfa = 1.0F;
        }

        // lean content factor
        lcf = (rug - cf) * bfa;

        // Worked example for gender 1, weight 70, height 170, resistance 500, age 30: base 55.778,
        // lcf 54.978, fat about 21.5. A weight of 0 gives an infinite or NaN float result, not an
        // exception.
        fat = (1.0F - lcf / weight) * 100.0F;

        // Results above 63 jump to 75 rather than being clamped to 63.
        return (fat > 63.0F) ? 75.0F : fat;
    }

    /**
     * Calculates the body water.
     *
     * @param weight     the weight
     * @param resistance the resistance (impedance)
     * @return the body water
     */
    public float calculateBodyWater(float weight, float resistance) {
        float coefficient = gender == 2 ? 0.24569102F : 0.18016894F;
        float baseValue = calculateBaseValue(weight, resistance);
        // Equals 0.05158 * base - coefficient. For the example above with gender 1: 2.877 - 0.180
        // = 2.697, then +0.1 gives 2.797.
        float bodyWater = -1.0F * (coefficient - 0.05158F * baseValue);

        if (bodyWater > 2.2F) {
            bodyWater = bodyWater + 0.1F;
        } else {
            bodyWater = bodyWater - 0.1F;
        }

        // Above the gender limit, the result jumps to 8.0.
        if (((gender == 2) && (bodyWater > 5.1F)) || ((gender == 1) && (bodyWater > 5.2F))) {
            bodyWater = 8.0F;
        }

        return bodyWater;
    }

    /**
     * Calculates the base using the specific formula.
     * 12.226 + 0.32 * weight + 9.058 * (height / 100) * (height / 100) - 0.0068 * resistance - 0.0542 * age
     *
     * @param weight     the weight
     * @param resistance the resistance (impedance)
     */
    public final float calculateBaseValue(float weight, float resistance) {
        // With weight 70, height 170, resistance 500, age 30: 12.226 + 22.4 + 26.178 - 3.4 - 1.626
        // = 55.778.
        return 12.226F + 0.32F * weight + height / 100.0F * (9.058F * height / 100.0F) - 0.0068F * resistance - 0.0542F * age;
    }
}
