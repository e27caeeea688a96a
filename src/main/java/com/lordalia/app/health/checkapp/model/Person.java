/*
 * Holds one person's account data as a Gson-mapped bean. Each annotated field is tied by
 * @SerializedName to a JSON key, and Gson fills the fields through the public no-argument
 * constructor, so any key absent from the JSON leaves its field at the initializer.
 * hasAcceptedPrivacyPolicy, hasAcceptedTermsAndConditions and latestRefreshDate carry no
 * annotation, so Gson maps them under their own field names. Identity for equals and hashCode is
 * the profile data plus the token, not the flags, measurement group or refresh date.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Person
{
    /**
     * Both sentinels here are zero and are the starting values of gender and measurementGroupId,
     * so a real gender or group id of zero could not be told apart from an unset one.
     */
    public static final int INVALID_GENDER_ID=0;

    public static final int INVALID_MEASUREMENT_GROUP_ID=0;

    @SerializedName("UUID")
    private String UUID=null;

    @SerializedName("cedula")
    private String documentId=null;

    @SerializedName("First_FirstName")
    private String firstName=null;

    @SerializedName("Second_FirstName")
    private String secondName=null;

    @SerializedName("First_LastName")
    private String firstLastName=null;

    @SerializedName("fecha_nacimiento")
    private Date birthDate=null;

    @SerializedName("genero")
    private int gender=INVALID_GENDER_ID;

    @SerializedName("cambio_contrasena")
    private boolean hasToChangePassword=false;

    private boolean hasAcceptedPrivacyPolicy=false;

    /**
     * Has no initializer, so it starts false by Java's default, the same as
     * hasAcceptedPrivacyPolicy.
     */
    private boolean hasAcceptedTermsAndConditions;

    @SerializedName("grupo_medicion_id")
    private int measurementGroupId=INVALID_MEASUREMENT_GROUP_ID;

    @SerializedName("token")
    private String token=null;

    private Date latestRefreshDate=null;

    public Person(){}

    public Date getBirthDate() {
        return birthDate;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getFirstLastName() {
        return firstLastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGender() {
        return gender;
    }

    public Date getLatestRefreshDate() {
        return latestRefreshDate;
    }

    public int getMeasurementGroupId() {
        return measurementGroupId;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getToken() {
        return token;
    }

    public String getUUID() {
        return UUID;
    }

    public boolean getHasAcceptedPrivacyPolicy() {
        return hasAcceptedPrivacyPolicy;
    }

    public boolean getHasAcceptedTermsAndConditions(){
        return this.hasAcceptedTermsAndConditions;
    }

    public boolean getHasToChangePassword() {
        return hasToChangePassword;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFirstLastName(String firstLastName) {
        this.firstLastName = firstLastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasAcceptedPrivacyPolicy(boolean hasAcceptedPrivacyPolicy) {
        this.hasAcceptedPrivacyPolicy = hasAcceptedPrivacyPolicy;
    }

    public void setHasAcceptedTermsAndConditions(boolean hasAcceptedTermsAndConditions){
        this.hasAcceptedTermsAndConditions=hasAcceptedTermsAndConditions;
    }

    public void setHasToChangePassword(boolean hasToChangePassword) {
        this.hasToChangePassword = hasToChangePassword;
    }

    public void setLatestRefreshDate(Date latestRefreshDate) {
        this.latestRefreshDate = latestRefreshDate;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Compares gender, UUID, documentId, the three name fields, birthDate and token, with
     * Objects.equals letting two nulls match; two persons that differ only in password, privacy,
     * terms, measurement group or refresh fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Person person = (Person) o;
        return gender == person.gender && Objects.equals(UUID, person.UUID) && Objects.equals(documentId,
                person.documentId) && Objects.equals(firstName, person.firstName) && Objects.equals(secondName,
                person.secondName) && Objects.equals(firstLastName, person.firstLastName) && Objects.equals
                (birthDate, person.birthDate) && Objects.equals(token,
                person.token);
    }

    /**
     * Hashes exactly the fields equals compares, so equal persons share a hash; changing any of
     * them while the object is a HashSet element or HashMap key makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(UUID, documentId, firstName, secondName, firstLastName, birthDate, gender, token);
    }
}
