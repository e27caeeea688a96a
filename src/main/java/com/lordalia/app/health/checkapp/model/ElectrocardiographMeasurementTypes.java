/*
 * Lists the electrocardiograph findings, each with a fixed int id from 0 to 13 that matches its
 * declaration order. fromId turns a stored id back into a constant and getDescription gives a
 * Spanish label. Both switch on the id, so a new constant needs a new case in each, or it falls to
 * the default branch and reads as NORMAL.
 */
package com.lordalia.app.health.checkapp.model;

public enum ElectrocardiographMeasurementTypes {
    /**
     * The number in parentheses is the id stored in ElectrocardiographMeasurement; fromId and
     * getDescription repeat these same numbers in their cases.
     */
    NO_ABNORMAL(0),
    MISSED_BEAT(1),
    ACCIDENTAL_VPB(2),
    VPB_TRIGEMINY(3),
    VPB_BIGEMINY(4),
    VPB_COUPLE(5),
    VPB_RUNS_OF_3(6),
    VPB_RUNS_OF_4(7),
    VPB_R_ON_T(8),
    BRADYCARDIA(9),
    TACHYCARDIA(10),
    ARRHYTHMIA(11),
    ST_ELEVATION(12),
    ST_DEPRESSION(13);

    /**
     * The ids happen to equal ordinal(), but the code reads id rather than ordinal, so reordering
     * the constants leaves stored ids unchanged.
     */
    private final int id;
    ElectrocardiographMeasurementTypes(int id) { this.id = id; }
    public int getId() { return this.id; }

    /**
     * Maps a stored id to its constant, for example fromId(9) gives BRADYCARDIA; it never throws
     * and never returns null.
     */
    public static ElectrocardiographMeasurementTypes fromId(int id){
        ElectrocardiographMeasurementTypes measurementType;
        switch (id){
            case 0:
                measurementType = ElectrocardiographMeasurementTypes.NO_ABNORMAL;
                break;
            case 1:
                measurementType = ElectrocardiographMeasurementTypes.MISSED_BEAT;
                break;
            case 2:
                measurementType = ElectrocardiographMeasurementTypes.ACCIDENTAL_VPB;
                break;
            case 3:
                measurementType = ElectrocardiographMeasurementTypes.VPB_TRIGEMINY;
                break;
            case 4:
                measurementType = ElectrocardiographMeasurementTypes.VPB_BIGEMINY;
                break;
            case 5:
                measurementType = ElectrocardiographMeasurementTypes.VPB_COUPLE;
                break;
            case 6:
                measurementType = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_3;
                break;
            case 7:
                measurementType = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_4;
                break;
            case 8:
                measurementType = ElectrocardiographMeasurementTypes.VPB_R_ON_T;
                break;
            case 9:
                measurementType = ElectrocardiographMeasurementTypes.BRADYCARDIA;
                break;
            case 10:
                measurementType = ElectrocardiographMeasurementTypes.TACHYCARDIA;
                break;
            case 11:
                measurementType = ElectrocardiographMeasurementTypes.ARRHYTHMIA;
                break;
            case 12:
                measurementType = ElectrocardiographMeasurementTypes.ST_ELEVATION;
                break;
            case 13:
                measurementType = ElectrocardiographMeasurementTypes.ST_DEPRESSION;
                break;
            // Any id outside 0 to 13, such as -1 or 14, lands here as NO_ABNORMAL, so callers
            // cannot tell an unknown id from a real 0.
            default:
                measurementType = ElectrocardiographMeasurementTypes.NO_ABNORMAL;
                break;
        }
        return measurementType;
    }

    /**
     * Picks the label by this constant's id, for example TACHYCARDIA (id 10) gives TAQUICARDIA and
     * NO_ABNORMAL gives NORMAL.
     */
    public String getDescription(){
        String description;
        switch (this.id){
            case 0:
                description = "NORMAL";
                break;
            case 1:
                description = "LATIDO PERDIDO";
                break;
            case 2:
                description = "LATIDOS VENTRICULARES PREMATUROS ACCIDENTALES";
                break;
            case 3:
                description = "TRIGEMINIA VENTRICULAR";
                break;
            case 4:
                description = "BIGEMINIA VENTRICULAR";
                break;
            case 5:
                description = "LATIDOS VENTRICULARES PREMATUROS EMPAREJADOS";
                break;
            case 6:
                description = "LATIDOS VENTRICULARES PREMATUROS EN INTERVALOS DE 3";
                break;
            case 7:
                description = "LATIDOS VENTRICULARES PREMATUROS EN INTERVALOS DE 4";
                break;
            case 8:
                description = "LATIDOS VENTRICULARES PREMATUROS R SOBRE T";
                break;
            case 9:
                description = "BRADICARDIA";
                break;
            case 10:
                description = "TAQUICARDIA";
                break;
            case 11:
                description = "ARRITMIA";
                break;
            case 12:
                description = "ELEVACIÓN DE SEGMENTO ST";
                break;
            case 13:
                description = "DEPRESIÓN DE SEGMENTO ST";
                break;
            default:
                description = "NORMAL";
                break;
        }
        return description;
    }

}
