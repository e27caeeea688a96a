/*
 * A JUnit rule that sets up the state a completed login leaves for screen tests. before() starts a
 * local CheckAppServer, writes the session, endpoint and consent preferences, and inserts the
 * matching Person row into Room. after() stops the server and discards the database singleton.
 * settle() gives tests a bounded wait, driving the main looper until a condition holds.
 */
package com.lordalia.app.health.checkapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import peers.CheckAppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A session as the app's login leaves it, for the tests of the screens behind it: the stand-in server, the prefs LoginCallback
 * writes for Ana (the first person of stubs/peers/checkapp-server.json) and her Person row in Room, terms accepted. A rule:
 * {@code @Rule public final SignedIn session = new SignedIn();}
 */
public class SignedIn extends ExternalResource {
    /**
     * Public so tests can compare what screens send or show with the session's id and token.
     */
    public static final String UUID = "7f3c2a10-5b1e-4c7a-9d2e-000000000001";
    public static final String TOKEN = "tok-ana-3f9a1c";
    public CheckAppServer server;
    public SharedPreferences prefs;

    @Override
    protected void before() throws Exception {
        server = new CheckAppServer();
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // One commit writes every key, so the whole session is in place before any screen reads
        // it.
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).putString("pref_connectionsURL", server.connectionsUrl())
                .putBoolean("pref_currentPersonSessionOn", true).putBoolean("pref_currentPersonHasAgreedToTACs", true)
                .putString("pref_currentPersonUUID", UUID).putString("pref_currentPersonDocumentId", "1012345678")
                .putString("pref_currentPersonBirthday", "1985-03-14").putInt("pref_currentPersonAutoMeasurementGroupId", 1)
                .putString("pref_currentPersonToken", TOKEN).putString("pref_user_ced", "1012345678")
                .putString("pref_user_pass", "clave123").commit();
        Person person = new Person();
        person.setUUID(UUID);
        person.setDocumentId("1012345678");
        person.setFirstName("Ana");
        person.setFirstLastName("Perez");
        person.setGender(2);
        person.setBirthDate(new SimpleDateFormat("yyyy-MM-dd").parse("1985-03-14"));
        person.setToken(TOKEN);
        person.setHasAcceptedTermsAndConditions(true);
        CheckAppRoomDatabase db = CheckAppRoomDatabase.getInstance(app);
        // The insert runs off the test thread, and get() blocks until it is done, so the row
        // exists when the test starts.
        Executors.newSingleThreadExecutor().submit(() -> db.getPersonDao().insert(person)).get();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // after() cannot throw checked exceptions, so a failed shutdown is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        CheckAppRoomDatabase.instance.close();
        // Clearing the static instance makes the next test's getInstance open a new database
        // instead of the closed one.
        CheckAppRoomDatabase.instance = null;
    }

    /** Lets background work (server calls, the database) finish and the main looper run what it posted, until done (max 5 s). */
    public static boolean settle(BooleanSupplier done) throws InterruptedException {
        // Idles the looper before each check, and sleeps only when the condition is still false.
        // This gives at most 50 rounds of 100 ms, returning false if the condition never holds.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
