/*
 * Mutable holder for one body-composition reading: who it belongs to, when it was taken, and a set
 * of float and int measurements. Values come in only through setters and go out through getters,
 * with no checking and no derived calculation. equals and hashCode cover the same fields,
 * including both person ids and the timestamp, so two readings with identical numbers but
 * different owners or times are distinct.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class WeightMeasurement {
    /**
     * The owner has two separate identifiers. Both default to null and equals compares them
     * null-safely, so two readings with no owner set can still be equal.
     */
    private String personDocumentId = null;
    private String personUUID = null;
    /**
     * Every numeric reading starts at zero, so a value that was never set cannot be told apart
     * from a genuine zero reading.
     */
    private float bodyFatMass = 0.0f;
    private float weight = 0.0f;
    private float bodyFatRate = 0.0f;
    private float boneMass = 0.0f;
    private float standardBodyWeight = 0.0f;
    private float proteinRate = 0.0f;
    private float muscleMass = 0.0f;
    private float muscleRate = 0.0f;
    private float bodyWaterMass = 0.0f;
    private float bodyWaterRate = 0.0f;
    private float proteinMass = 0.0f;
    private float visceralFatRate = 0.0f;
    private float subcutaneousFatRate = 0.0f;
    private float bodyMassIndex = 0.0f;
    /**
     * These five are whole numbers, unlike the float readings above, so the caller must round or
     * truncate any fractional result before passing it in.
     */
    private int basalMetabolicRate = 0;
    private int height = 0;
    private int bodyAge = 0;
    private int obesityLevel = 0;
    private int bodyType = 0;
    // Skeletal muscle mass in kg, as the scale screens compute it; the w_measurements table has no
    // column for it, so it is not stored.
    private float skeletalMuscleMass = 0.0f;
    /**
     * Stays null until it is set; equals and hashCode both accept null here.
     */
    private Date timestamp = null;
    public void setBodyMassIndex(float bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }
    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }
    public void setBodyWaterMass(float bodyWaterMass) {
        this.bodyWaterMass = bodyWaterMass;
    }
    public void setBodyWaterRate(float bodyWaterRate) {
        this.bodyWaterRate = bodyWaterRate;
    }
    public void setBoneMass(float boneMass) {
        this.boneMass = boneMass;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }
    public void setMuscleRate(float muscleRate) {
        this.muscleRate = muscleRate;
    }
    public void setObesityLevel(int obesityLevel) {
        this.obesityLevel = obesityLevel;
    }
    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }
    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }
    public void setProteinMass(float proteinMass) {
        this.proteinMass = proteinMass;
    }
    public void setProteinRate(float proteinRate) {
        this.proteinRate = proteinRate;
    }
    public void setStandardBodyWeight(float standardBodyWeight) {
        this.standardBodyWeight = standardBodyWeight;
    }
    public void setSubcutaneousFatRate(float subcutaneousFatRate) {
        this.subcutaneousFatRate = subcutaneousFatRate;
    }
    /**
     * Keeps the caller's Date object itself rather than a copy. Changing that Date later therefore
     * also changes this reading's equality and hash code, which would strand the reading in a hash
     * set.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
    public void setVisceralFatRate(float visceralFatRate) {
        this.visceralFatRate = visceralFatRate;
    }
    public void setWeight(float weight) {
        this.weight = weight;
    }
    public int getBasalMetabolicRate() {
        return basalMetabolicRate;
    }
    public int getBodyAge() {
        return bodyAge;
    }
    public float getBodyFatMass() {
        return bodyFatMass;
    }
    public float getBodyFatRate() {
        return bodyFatRate;
    }
    public float getBodyMassIndex() {
        return bodyMassIndex;
    }

    /**
     * Compares every stored field except skeletalMuscleMass, so two readings that differ only in
     * that value are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        WeightMeasurement that = (WeightMeasurement) o;
        // Float.compare rather than == makes NaN equal to NaN and 0.0f unequal to -0.0f. For
        // example, two readings whose weight is NaN compare equal, while weights of 0.0f and -0.0f
        // do not.
        return Float.compare(that.weight, weight) == 0 &&
                height == that.height &&
                Float.compare(that.bodyMassIndex, bodyMassIndex) == 0 &&
                Float.compare(that.bodyFatMass, bodyFatMass) == 0 &&
                Float.compare(that.bodyFatRate, bodyFatRate) == 0 &&
                Float.compare(that.visceralFatRate, visceralFatRate) == 0 &&
                Float.compare(that.subcutaneousFatRate, subcutaneousFatRate) == 0 &&
                Float.compare(that.boneMass, boneMass) == 0 &&
                Float.compare(that.muscleMass, muscleMass) == 0 &&
                Float.compare(that.muscleRate, muscleRate) == 0 &&
                Float.compare(that.bodyWaterMass, bodyWaterMass) == 0 &&
                Float.compare(that.bodyWaterRate, bodyWaterRate) == 0 &&
                Float.compare(that.proteinMass, proteinMass) == 0 &&
                Float.compare(that.proteinRate, proteinRate) == 0 &&
                basalMetabolicRate == that.basalMetabolicRate &&
                bodyAge == that.bodyAge &&
                Float.compare(that.standardBodyWeight, standardBodyWeight) == 0 &&
                obesityLevel == that.obesityLevel &&
                bodyType == that.bodyType &&
                Objects.equals(personDocumentId, that.personDocumentId) &&
                Objects.equals(personUUID, that.personUUID) &&
                Objects.equals(timestamp, that.timestamp);
    }

    public int getBodyType() {
        return bodyType;
    }
    public float getBodyWaterMass() {
        return bodyWaterMass;
    }
    public float getBodyWaterRate() {
        return bodyWaterRate;
    }

    /**
     * Hashes exactly the 22 fields that equals compares. Each float is boxed into Float, which
     * keeps NaN and signed-zero handling in step with Float.compare, so equal readings always hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(personDocumentId, personUUID, timestamp, weight, height, bodyMassIndex, bodyFatMass, bodyFatRate,
                visceralFatRate, subcutaneousFatRate, boneMass, muscleMass, muscleRate, bodyWaterMass,
                bodyWaterRate, proteinMass, proteinRate, basalMetabolicRate, bodyAge, standardBodyWeight,
                obesityLevel, bodyType);
    }

    public float getBoneMass() {
        return boneMass;
    }
    public int getHeight() {
        return height;
    }
    public float getMuscleMass() {
        return muscleMass;
    }
    public float getMuscleRate() {
        return muscleRate;
    }
    public int getObesityLevel() {
        return obesityLevel;
    }
    public String getPersonDocumentId() {
        return personDocumentId;
    }
    public String getPersonUUID() {
        return personUUID;
    }
    public float getProteinMass() {
        return proteinMass;
    }
    public float getProteinRate() {
        return proteinRate;
    }
    public float getStandardBodyWeight() {
        return standardBodyWeight;
    }
    public float getSubcutaneousFatRate() {
        return subcutaneousFatRate;
    }
    public Date getTimestamp() {
        return timestamp;
    }
    public float getVisceralFatRate() {
        return visceralFatRate;
    }
    public float getWeight() {
        return weight;
    }
    public void setBasalMetabolicRate(int basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }
    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }
    public void setBodyFatMass(float bodyFatMass) {
        this.bodyFatMass = bodyFatMass;
    }
    public void setBodyFatRate(float bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }
    /**
     * This value is stored but has no getter and takes no part in equals or hashCode.
     */
    public void setSkeletalMuscleMass(float skeletalMuscleMass) {
        this.skeletalMuscleMass = skeletalMuscleMass;
    }
}
