/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** The keys of one measurement record the device sends. */
public enum IxdadexResultKey { TimeStampKey, SystolicKey, DiastolicKey, PulseRateKey, WeightKey, BMIKey, BodyFatPercentageKey, VisceralFatLevelKey, SkeletalMusclePercentageKey, BasalMetabolismKey }
