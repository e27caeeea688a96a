/*
 * Tests the program's start: the Application's dependency graph and Bluetooth scanner, and the
 * splash screen's choice of the next screen from the saved preferences. It also covers the
 * splash's re-login with saved credentials against CheckAppServer, and the server code screen that
 * stores an endpoint. Each splash case edits the preferences, builds SplashActivity through
 * splash(), and checks the first activity it starts.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.bluetooth2.BluetoothScanner;
import app.util4.DateUtils;
import app.viewmodel.LoginViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program's start: the Application, the splash screen's routing and re-login, and the server code screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTest {

    @Test
    public void appStartBuildsInjectionAndScanner() {
        MyApplication application = (MyApplication) app;
        assertNotNull(application.androidInjector());
        LoginViewModel viewModel = application.appComponent.getViewModelFactory().create(LoginViewModel.class);
        // The ViewModel factory must return a LoginViewModel whose repository chain is injected
        // down to its inner repository.
        assertNotNull(viewModel.repository.repository);
        assertNotNull(BluetoothScanner.instance);
    }

    @Test
    public void splashWithoutEndpointOpensEndpointSelection() throws Exception {
        // ScreenTest stored an endpoint; removing it sends the splash to endpoint selection.
        prefs.edit().remove("pref_selectedEndpointURL").commit();
        assertEquals(EndpointSelectionActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void splashWithoutSessionOpensLogin() throws Exception {
        // The endpoint from ScreenTest is set but signIn is not called, so no session is on.
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void splashOpensPendingMandatorySurvey() throws Exception {
        signIn(0, true);
        prefs.edit().putBoolean("pref_covid19TrackingSurveyMandatoryFillOutEnabled", true).putInt("pref_mandatorySurveyId", 1)
                .putString("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime", DateUtils.format(new Date())).commit();
        Intent next = splash();
        assertEquals(SurveyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(14, next.getIntExtra("surveyType", 0));
        assertEquals(1, next.getIntExtra("surveyId", 0));
        assertFalse(next.getBooleanExtra("isCancellable", true));
    }

    @Test
    public void splashClearsExpiredFlagAndOpensHome() throws Exception {
        signIn(0, true);
        prefs.edit().putBoolean("pref_2ndBPMSurveyEnabled", true)
                .putString("pref_2ndBPMEnabledDatetime", DateUtils.format(new Date(System.currentTimeMillis() - 31 * 60_000L))).commit();
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("setBottomItem"));
        assertFalse(prefs.contains("pref_2ndBPMSurveyEnabled"));
    }

    @Test
    public void splashLogsInAgainWithStoredCredentials() throws Exception {
        signIn(0, true);
        // Credentials the server accepts, so re-login ends on MainActivity. The next test changes
        // only the password and must land on login.
        prefs.edit().putString("pref_user_ced", "1012345678").putString("pref_user_pass", "clave123").commit();
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void splashSendsRefusedCredentialsToLogin() throws Exception {
        signIn(0, true);
        prefs.edit().putString("pref_user_ced", "1012345678").putString("pref_user_pass", "otra").commit();
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void serverCodeStoresItsEndpoint() throws Exception {
        prefs.edit().remove("pref_selectedEndpointURL").commit();
        EndpointSelectionActivity activity = Robolectric.buildActivity(EndpointSelectionActivity.class).setup().get();
        View verify = activity.findViewById(R.id.btn_verify_act_endpoint_select);
        // The verify button starts disabled; wait up to 50 rounds for it to be enabled before
        // using it.
        for (int i = 0; i < 50 && !verify.isEnabled(); i++) settle(100);
        ((TextView) activity.findViewById(R.id.et_server_code_act_endpoint_select)).setText(" demo ");
        // The code was typed with spaces around it. The assertion below expects it still to
        // resolve to the server's URL.
        verify.performClick();
        assertEquals(server.url(), prefs.getString("pref_selectedEndpointURL", null));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The splash screen's route after its 2.5 s wait. */
    private static Intent splash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2600 ms of looper time passes the splash's 2.5 s delay before its route is read.
        settle(2600);
        return nextStarted();
    }
}
