/*
 * Maps the thermometer type codes 1 to 3 to enum constants and back.
 */
package callbacks;

/**
 * What a thermometer reading was taken of, by the code the thermometer commands give it.
 */
public enum TemperatureType {
    Ear(1),
    Forehead(2),
    Body(3);

    public final int code;

    TemperatureType(int code) {
        this.code = code;
    }

    /** The type of a code; null for a code no type has. */
    public static TemperatureType fromCode(int code) {
        // Linear search over the three constants.
        for (TemperatureType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Codes such as 0 or 4 give null, so callers must check before using the type.
        return null;
    }
}
