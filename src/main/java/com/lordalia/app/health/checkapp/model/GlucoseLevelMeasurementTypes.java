/*
 * Lists the kinds of glucose reading, each with a fixed integer id from 0 to 5, and converts
 * between ids, constants and Spanish display labels. fromId and getLabel both switch on the
 * numeric id, and each sends any id it does not list to GENERAL.
 */
package com.lordalia.app.health.checkapp.model;

public enum GlucoseLevelMeasurementTypes {
    CONTROL(0),
    GENERAL(1),
    BEFORE_MEAL(2),
    AFTER_MEAL(3),
    AFTER_MEDICATION(4),
    AFTER_SPORTS_ACTIVITY(5);

    private final int id;

    GlucoseLevelMeasurementTypes(final int newId) {
        id = newId;
    }

    public int getId() {
        return id;
    }

    /**
     * Id 1 has no case of its own and falls to the default, as does any unknown id, so fromId(1)
     * and fromId(9) both give GENERAL.
     */
    public static GlucoseLevelMeasurementTypes fromId(int id) {
        switch (id) {
            case 0: {
                return GlucoseLevelMeasurementTypes.CONTROL;
            }
            case 2: {
                return GlucoseLevelMeasurementTypes.BEFORE_MEAL;
            }
            case 3: {
                return GlucoseLevelMeasurementTypes.AFTER_MEAL;
            }
            case 4: {
                return GlucoseLevelMeasurementTypes.AFTER_MEDICATION;
            }
            case 5: {
                return GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY;
            }
            default: {
                return GlucoseLevelMeasurementTypes.GENERAL;
            }
        }
    }

    /**
     * The label comes from the id, not the constant name; GENERAL's id 1 reaches the default
     * branch and yields "GENERAL".
     */
    public String getLabel() {
        String label;
        switch (this.getId()) {
            case 0: {
                label = "CONTROL";
                break;
            }
            case 2: {
                label = "ANTES DE COMER";
                break;
            }
            case 3: {
                label = "DESPUÉS DE COMER";
                break;
            }
            case 4: {
                label = "DESPUÉS DE TOMAR MEDICINA";
                break;
            }
            case 5: {
                label = "DESPUÉS DE ACTIVIDAD DEPORTIVA";
                break;
            }
            default: {
                label = "GENERAL";
                break;
            }
        }
        return label;
    }
}
