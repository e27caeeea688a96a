package com.lordalia.app.health.checkapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.R;
import com.onesignal.OneSignal;
import com.onesignal.t3;
import com.lordalia.app.health.checkapp.SignedIn;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen of a signed-in person, inside MainActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final SignedIn session = new SignedIn();

    /** Seven measurement tiles; a tap on the glucose tile asks the server for an alarm set and opens the glucose screen. */
    @Test
    public void glucoseTileOpensGlucoseScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.rv);
        assertEquals(7, tiles.getAdapter().getItemCount());
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(SignedIn.settle(() -> session.prefs.contains("pref_survey_group_id")));
        assertEquals(1, session.server.held("alarm_sets").size());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlucoseLevelActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The blood-pressure tile offers the devices; picking the wrist tensiometer opens its screen. */
    @Test
    public void bloodPressureTileOffersDevices() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.rv);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, devices.getListView().getAdapter().getCount());
        shadowOf(devices.getListView()).performItemClick(4);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BloodPressureWristTensiometerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Vital-signs mode (documents starting with 999) shows the one vital-signs tile. */
    @Test
    public void vitalSignsModeShowsOneTile() throws Exception {
        session.prefs.edit().putBoolean("pref_constantes_vitales", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.rv);
        assertEquals(1, tiles.getAdapter().getItemCount());
    }

    /** A push subscription that changes after the home screen has closed leaves the closed screen alone. */
    @Test
    public void subscriptionChangeAfterHomeClosedIsIgnored() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The SDK hands out a new player id to the observers it holds.
        RuntimeEnvironment.getApplication().getSharedPreferences(t3.a, Context.MODE_PRIVATE).edit().clear().commit();
        OneSignal.X("YOUR_ONESIGNAL_APP_ID");
    }

    /** The push SDK's player id is stored and registered with the server for the person. */
    @Test
    public void pushPlayerIdIsRegistered() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SignedIn.settle(() -> session.server.held("players").size() == 1));
        JsonObject player = session.server.held("players").get(0).getAsJsonObject();
        assertEquals(SignedIn.UUID, player.get("UUID").getAsString());
        assertEquals(session.prefs.getString("pref_oneSignalPlayerId", null), player.get("player_id").getAsString());
    }
}
