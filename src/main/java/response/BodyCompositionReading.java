/*
 * Holds one scale record in two shapes that share a private constructor. Memory records come
 * through the constructor that takes a sequence and leave visceral fat, muscle, body water and
 * bone mass at 0. Pushed records come through the constructor without a sequence, which stores 0
 * as the sequence. Both pass the reply frames to MeterResponse.
 */
package response;

import java.util.Date;
import java.util.List;

/**
 * One body-composition record of a scale: read from its memory (reply 0x71: sequence, user code,
 * body fat) or pushed by it (visceral fat, muscle, body water and bone mass). Masses are in kg,
 * fat, muscle and water in percent; values a record lacks stay 0.
 */
public class BodyCompositionReading extends MeterResponse {
    public final int sequence;
    public final Date timestamp;
    public final int userCode;
    public final int gender;
    public final int height;
    public final double weight;
    public final int age;
    public final double bmi;
    public final int bmr;
    public final double bodyFat;
    public final int visceralFat;
    public final double muscle;
    public final double bodyWater;
    public final double boneMass;

    /**
     * A memory record with bodyFat 22.5, for example, ends with visceralFat 0 and muscle,
     * bodyWater and boneMass 0.0.
     */
    public BodyCompositionReading(List<int[]> frames, int sequence, Date timestamp, int userCode, int gender, int height,
                                  double weight, int age, double bmi, int bmr, double bodyFat) {
        this(frames, sequence, timestamp, userCode, gender, height, weight, age, bmi, bmr, bodyFat, 0, 0, 0, 0);
    }

    public BodyCompositionReading(List<int[]> frames, Date timestamp, int userCode, int gender, int height, double weight,
                                  int age, double bmi, int bmr, double bodyFat, int visceralFat, double muscle,
                                  double bodyWater, double boneMass) {
        this(frames, 0, timestamp, userCode, gender, height, weight, age, bmi, bmr, bodyFat, visceralFat, muscle,
                bodyWater, boneMass);
    }

    /**
     * Private so that every field is assigned in one place; a new field must be added here and in
     * both delegating calls.
     */
    private BodyCompositionReading(List<int[]> frames, int sequence, Date timestamp, int userCode, int gender, int height,
                                   double weight, int age, double bmi, int bmr, double bodyFat, int visceralFat,
                                   double muscle, double bodyWater, double boneMass) {
        super(frames);
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.userCode = userCode;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.bmi = bmi;
        this.bmr = bmr;
        this.bodyFat = bodyFat;
        this.visceralFat = visceralFat;
        this.muscle = muscle;
        this.bodyWater = bodyWater;
        this.boneMass = boneMass;
    }
}
