/*
 * An immutable thermometer record, with the reply frames held in MeterResponse.
 */
package response;

import java.util.Date;
import java.util.List;

import model.UserType;

/**
 * One thermometer record (replies 0x25 and 0x26): objectType is a TemperatureType code, the
 * temperatures are in degrees Celsius.
 */
public class ThermometerReading extends MeterResponse {
    public final Date timestamp;
    public final UserType user;
    /**
     * Stored as the raw int code; values are not checked against TemperatureType here.
     */
    public final int objectType;
    public final boolean transmitted;
    /**
     * Both temperatures are doubles in Celsius; no unit conversion happens in this class.
     */
    public final double objectCelsius;
    public final double ambientCelsius;

    public ThermometerReading(List<int[]> frames, Date timestamp, UserType user, int objectType, boolean transmitted,
                              double objectCelsius, double ambientCelsius) {
        super(frames);
        this.timestamp = timestamp;
        this.user = user;
        this.objectType = objectType;
        this.transmitted = transmitted;
        this.objectCelsius = objectCelsius;
        this.ambientCelsius = ambientCelsius;
    }
}
