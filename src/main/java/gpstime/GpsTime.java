package gpstime;

import java.util.Locale;

/**
 * GPS Time Class: calculates the GPS second of week, week and week rollover
 * from a Unix time in milliseconds
 * 
 */
public class GpsTime
{

	/**
	 * seconds since Jan 6th 1980
	 */
  public long gpsSeconds;
  
/**
 * seconds since start of week
 */
  public int secondOfWeek;
  
  /**
   * the GPS week, modulo 1024
   */
  public int week;
  
  /**
   * week rollover or week epoch, the quotient of week / 1024
   */
  public int weekRollover;

  /**
   * calculate the GPS time from the given Unix time in milliseconds
   */
  public GpsTime(long millis)
  {
    long unixSeconds = millis / 1000l;
    long epoch = 3657l; // days between the Unix epoch and the GPS epoch
    // 3657 days is 315,964,800 seconds, and the 18 leap seconds are a fixed offset. A Unix time of
    // 315964800 s gives 18 GPS seconds.
    gpsSeconds = unixSeconds - epoch * 86400 + 18; // plus leap seconds
    // A week has 604800 seconds. Times before the GPS epoch give negative results, because Java's
    // % keeps the dividend's sign.
    secondOfWeek = (int) (gpsSeconds % 604800l);
    week = (int) (gpsSeconds / 604800l);
    // A full week count of 2100 gives a rollover of 2 and a week of 52.
    weekRollover = week / 1024;
    week = week % 1024;
    
    
  }


  @Override
  public String toString()
  {
    
    return String.format(Locale.ENGLISH,"weekRound: %d weekNumber = %d weekSecond: %d", 
                                        weekRollover, 
                                        week,
                                        secondOfWeek);
  }
}
