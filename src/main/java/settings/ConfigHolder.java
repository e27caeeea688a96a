/*
 * Holds a Configurations object whose private fields carry Gson SerializedName keys such as
 * DEVICE_LIST and TILE_MAX_NUM. Their initializers give values such as 3600, 30 and 25. Values are
 * read through static getters that take the instance, so a null argument throws
 * NullPointerException. isValid checks only two of the fields, and toString prints only those same
 * two.
 */
package settings;

import config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configuration values mapped from their serialized keys.
 */
public class ConfigHolder {
    /**
     * Null until assigned, so callers must set it before passing it to the static getters.
     */
    public Configurations config;

    public static class Configurations extends BaseConfig {
        @com.google.gson.annotations.SerializedName("DEVICE_LIST")
        private List<String> deviceList = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("EPHEMERIS_VALID_TIME")
        private long ephemerisValidTime = 3600;
        public static long getEphemerisValidTime(Configurations config) {
            return config.ephemerisValidTime;
        }

        /**
         * Returns the field itself, not a copy, so a caller that changes the list changes this
         * configuration.
         */
        public static List getDeviceList(Configurations config) {
            return config.deviceList;
        }

        @com.google.gson.annotations.SerializedName("TILE_MAX_NUM")
        private int tileMaxNum = 30;
        public static int getTileMaxNum(Configurations config) {
            return config.tileMaxNum;
        }

        @com.google.gson.annotations.SerializedName("TILE_DAILY_MAX_NUM")
        private int tileDailyMaxNum = 25;
        public static int getTileDailyMaxNum(Configurations config) {
            return config.tileDailyMaxNum;
        }

        @com.google.gson.annotations.SerializedName("SMOOTH_COUNT_ENTER")
        private int smoothCountEnter = 3;
        public static int getSmoothCountEnter(Configurations config) {
            return config.smoothCountEnter;
        }

        @com.google.gson.annotations.SerializedName("SMOOTH_COUNT_EXIT")
        private int smoothCountExit = 10;
        public static int getSmoothCountExit(Configurations config) {
            return config.smoothCountExit;
        }

        @com.google.gson.annotations.SerializedName("AR_WALK_SPEED")
        private int arWalkSpeed = 3;
        public static int getArWalkSpeed(final Configurations config){
            return config.arWalkSpeed;
        }


        /**
         * Passes only when ephemerisValidTime is within 600 to 7200 and tileDailyMaxNum within 0
         * to 200, bounds included. The defaults 3600 and 25 pass, ephemerisValidTime 7201 fails,
         * and the other fields are never checked.
         */
        public static boolean isValid(Configurations config) {
           return (config.ephemerisValidTime > 7200 || config.ephemerisValidTime < 600 || config.tileDailyMaxNum > 200 || config.tileDailyMaxNum < 0  ) ? false : true;
        }

        @Override
        public String toString() {
            return "Configurations{" +
                    "ephemerisValidTime=" + ephemerisValidTime +
                    ", tileDailyMaxNum=" + tileDailyMaxNum +
                    '}';
        }
    }

}
