/*
 * Carries the user's body profile and preferred units. The constructor fills every enum field with
 * a default (male, kilograms, centimetres, grams, normal people type, the water-containing BFA
 * type), and height, weight and age start from their initialisers, so a fresh instance is complete
 * without any setter call. Fields are public and are also exposed through setters that assign them
 * with no range checks.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * SDK 中用户信息及默认单位配置
 */
public class ICUserInfo implements Cloneable {
    /**
     * Height and age are boxed Integer, so they can be set to null; weight is a primitive double
     * and cannot be null.
     */
    public Integer height = 172; // cm
    public double weight = 60; // kg
    public Integer age = 24;
    public ICConstant.ICSexType sex;
    public ICConstant.ICWeightUnit weightUnit;
    public ICConstant.ICRulerUnit rulerUnit;
    public ICConstant.ICKitchenScaleUnit kitchenUnit;
    public ICConstant.ICBFAType bfaType;
    public ICConstant.ICPeopleType peopleType;

    public ICUserInfo() {
        sex = ICConstant.ICSexType.ICSexTypeMale;
        weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
        rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
        kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
        peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
        bfaType = ICConstant.ICBFAType.ICBFATypeContainWater;
    }


    public Integer getAge() {
        return age;
    }

    public ICConstant.ICBFAType getBfaType() {
        return bfaType;
    }

    public Integer getHeight() {
        return height;
    }

    public ICConstant.ICKitchenScaleUnit getKitchenUnit() {
        return kitchenUnit;
    }

    public ICConstant.ICPeopleType getPeopleType() {
        return peopleType;
    }

    public ICConstant.ICRulerUnit getRulerUnit() {
        return rulerUnit;
    }

    public ICConstant.ICSexType getSex() {
        return sex;
    }

    public double getWeight() {
        return weight;
    }

    public ICConstant.ICWeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBfaType(ICConstant.ICBFAType bfaType) {
        this.bfaType = bfaType;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setKitchenUnit(ICConstant.ICKitchenScaleUnit kitchenUnit) {
        this.kitchenUnit = kitchenUnit;
    }

    public void setPeopleType(ICConstant.ICPeopleType peopleType) {
        this.peopleType = peopleType;
    }

    public void setRulerUnit(ICConstant.ICRulerUnit rulerUnit) {
        this.rulerUnit = rulerUnit;
    }

    public void setSex(ICConstant.ICSexType sex) {
        this.sex = sex;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeightUnit(ICConstant.ICWeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        // %02f pads to width two but keeps Java's default six decimals, so the default weight
        // prints as 60.000000; a null height or age prints as null instead of making %d fail.
        return String.format("weight:%02f,height:%d,age:%d,sex:%s, weightUnit=%s, rulerUnit=%s,kitchenUnit=%s,bfa=%s, people=%s",
                weight,
                height,
                age,
                sex,
                weightUnit,
                rulerUnit,
                kitchenUnit,
                bfaType,
                peopleType
        );
    }

    @Override
    public ICUserInfo clone() {
        try {
            return (ICUserInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
