/*
 * Shared base for the Robolectric screen tests. Before each test it starts a CheckAppServer and
 * writes its URLs into the app's preferences. signIn can then fake a finished login, and
 * nextStarted and settle move the main looper along while giving background work real time to
 * finish. Room calls run on one extra thread, off the main thread. After each test the looper is
 * drained, the server is stopped, and the Room singleton is closed and cleared, so the next test
 * opens a new database.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import peers.CheckAppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the start and account screens share: the stand-in server as the selected endpoint, the app's
 * preferences, the session its login leaves, and time for the server's answers and the database to arrive.
 */
public abstract class ScreenTest {
    protected CheckAppServer server;
    protected Application app;
    protected SharedPreferences prefs;
    /**
     * One thread carries every Room call a test makes. Work runs in the order it is submitted, so
     * the insert in signIn is done before any later query.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        server = new CheckAppServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // commit rather than apply, so both URLs are on disk before any activity built by the test
        // reads them.
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).putString("pref_connectionsURL", server.connectionsUrl()).commit();
    }

    @After
    public void stopServer() throws Exception {
        // ButterKnife's click debouncing re-enables clicks through the main looper; run it before the next test's looper.
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
        if (CheckAppRoomDatabase.instance != null) CheckAppRoomDatabase.instance.close();
        // Clearing the static instance makes getInstance build a new database for the next test
        // instead of handing back the one just closed.
        CheckAppRoomDatabase.instance = null;
        disk.shutdown();
    }

    /** The preferences LoginCallback writes for one of the server's people, and the person in Room as its task saves it. */
    protected Person signIn(int index, boolean agreed) throws Exception {
        // Takes the index-th person the server holds, so the saved session and Room row match what
        // the server later serves for that person.
        Person person = new Gson().fromJson(server.held("people").get(index), Person.class);
        person.setHasAcceptedTermsAndConditions(agreed);
        prefs.edit().putBoolean("pref_currentPersonSessionOn", true).putBoolean("pref_currentPersonHasAgreedToTACs", agreed)
                .putString("pref_currentPersonUUID", person.getUUID()).putString("pref_currentPersonDocumentId", person.getDocumentId())
                .putString("pref_currentPersonToken", person.getToken()).commit();
        // io blocks on get(), so the person row is stored before the test builds any screen that
        // reads it.
        io(() -> { database().getPersonDao().insert(person); return null; });
        return person;
    }

    protected CheckAppRoomDatabase database() {
        return CheckAppRoomDatabase.getInstance(app);
    }

    /** Room refuses queries on the main thread. */
    protected <T> T io(Callable<T> query) throws Exception {
        return disk.submit(query).get();
    }

    /** The next screen the app starts, waiting up to 5 s for background work. */
    protected static Intent nextStarted() throws InterruptedException {
        // Up to 50 rounds, each sleeping 50 ms of real time and then advancing the looper 100 ms,
        // about 7.5 s of real time in all. It returns null if no activity was started by then.
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            settle(100);
        }
        return null;
    }

    protected static void settle(long millis) throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
