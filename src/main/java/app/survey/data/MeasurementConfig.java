/*
 * Builds the URL for fetching measurement ranges, with the current person's automatic measurement
 * group id filled in. It also opens a per-person alarms preference file. Both the group id and the
 * URL are computed once, in the constructor.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import api.CheckAppApi;

import java.util.concurrent.Executor;

public class MeasurementConfig {

    public final Executor executor;
    public final CheckAppApi api;

    public SharedPreferences prefs;


    public String url;
    public int measurementGroupId;

    public MeasurementConfig(Application application, CheckAppApi api, Executor executor) {
        this.api = api;
        this.executor = executor;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        // The alarms file name is the main file name plus ".alarms." plus the person's document
        // id, so each person gets a separate file; "1" is used when no id is stored.
        String alarmsPrefFile = sharedPrefFile + ".alarms." + prefs.getString("pref_currentPersonDocumentId", "1");
        SharedPreferences alarmsPreferences = application.getSharedPreferences(alarmsPrefFile, Context.MODE_PRIVATE);

        new MutableLiveData<>();

        // the group id is part of the ranges URL, so it is read first
        measurementGroupId = prefs.getInt("pref_currentPersonAutoMeasurementGroupId", 0);

        loadGetRangesURL();
        prefs.getString("pref_currentPersonUUID", "1");

    }


    private void loadGetRangesURL() {


        url = prefs.getString("pref_selectedEndpointURL",null);
        if(url != null) {
            // With base B and group id 7, this gives B +
            // "/api-tarjeta/checkapp/rangos-mediciones/7/". A missing group id gives ".../0/", and
            // a missing base leaves url null.
            url = (url + "/api-tarjeta/checkapp/rangos-mediciones/{measurement_group_id}/").replace("{measurement_group_id}", String.valueOf(measurementGroupId));
        }
    }



}
