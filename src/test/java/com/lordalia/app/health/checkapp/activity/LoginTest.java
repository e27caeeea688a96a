/*
 * Exercises LoginActivity, ForgotPasswordActivity and the endpoint button under Robolectric, with
 * the prefs, database and server from ScreenTest. The login helper types a document number and a
 * password and clicks the login button. Each test then checks what followed: the next started
 * intent and its flags, the latest toast, the session preferences and the stored person. For a
 * wrong password it checks for a cleared field and no next activity.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen against the stand-in server: the login itself, the password reset and the way back to the server code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTest {

    @Test
    public void rightPasswordStartsSessionAndOpensHome() throws Exception {
        login("1012345678", "clave123");
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both flags must match exactly, so the home screen replaces the login task instead of
        // stacking on top of it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("Bienvenida, Ana Perez", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("pref_currentPersonSessionOn", false));
        assertEquals("tok-ana-3f9a1c", prefs.getString("pref_currentPersonToken", null));
        assertEquals("1985-03-14", prefs.getString("pref_currentPersonBirthday", null));
        // The gender is stored as the localized label string, so the expected value is read from
        // the same resource.
        assertEquals(app.getString(R.string.lbl_act_user_settings_gender_f), prefs.getString("pref_currentPersonGender", null));
        assertEquals("clave123", prefs.getString("pref_user_pass", null));
        // The person from the login response is persisted as well; looked up by its UUID, it holds
        // the document number that was typed.
        Person saved = io(() -> database().getPersonDao().getPersonById("7f3c2a10-5b1e-4c7a-9d2e-000000000001"));
        assertEquals("1012345678", saved.getDocumentId());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity activity = login("1012345678", "otra");
        // The refusal toast arrives asynchronously, so this polls for up to 50 rounds of
        // settle(100) and stops as soon as any toast exists.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) settle(100);
        assertEquals(app.getString(R.string.wrong_data), ShadowToast.getTextOfLatestToast());
        // A refused login empties the password field.
        assertEquals("", ((TextView) activity.findViewById(R.id.password)).getText().toString());
        assertFalse(prefs.getBoolean("pref_currentPersonSessionOn", false));
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheReset() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgotPassword).performClick();
        Intent next = nextStarted();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        ((TextView) activity.findViewById(R.id.txt_forgot_email)).setText("ana.perez@example.com");
        activity.findViewById(R.id.btn_forgot_password).performClick();
        // The reset screen finishes on the click itself, before the server has received anything.
        assertTrue(activity.isFinishing());
        // Polls until the server holds a password_resets request, then settles once more so the
        // confirming toast has been shown.
        for (int i = 0; i < 50 && server.held("password_resets").size() == 0; i++) settle(100);
        settle(200);
        // The request identifies the person by UUID, not by the email typed.
        assertEquals("7f3c2a10-5b1e-4c7a-9d2e-000000000001", server.held("password_resets").get(0).getAsJsonObject().get("UUID").getAsString());
        assertEquals("Se enviaron las instrucciones al correo ana.perez@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeEndpointOpensServerCode() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_act_login_change_endpoint).performClick();
        assertEquals(EndpointSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Builds a fresh LoginActivity on each call, fills both fields and clicks login. The activity
     * is returned so callers can inspect its fields afterwards.
     */
    private static Activity login(String document, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.username)).setText(document);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }
}
