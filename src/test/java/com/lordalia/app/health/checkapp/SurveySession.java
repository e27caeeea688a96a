/*
 * Sets up a signed-in test session against a CheckAppServer. It reads the server's data file, lets
 * the caller edit the parsed JSON, writes the result to a temp file and starts the server from
 * that copy. It then writes the session preferences that point at this server and inserts the
 * matching Person row. Database calls go through io on a single worker thread. A WorkManagerImpl
 * bound to the test application is installed as the delegate. stop undoes each of these steps, so
 * the next session starts fresh. await polls a condition while running the main looper.
 */
package com.lordalia.app.health.checkapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.Survey;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import peers.CheckAppServer;

/**
 * Ana's session as the login leaves it (LoginCallback's prefs and the Person row its task saves), against the stand-in
 * server started from its data file as changed by the caller; WorkManager set up as its manifest provider would.
 */
public class SurveySession {
    /**
     * The same value goes into the session prefs and the Person row, so both name one person.
     */
    public static final String UUID = "7f3c2a10-5b1e-4c7a-9d2e-000000000001";
    public final CheckAppServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final SharedPreferences prefs;
    public final CheckAppRoomDatabase db;
    /**
     * io blocks on each task, so work submitted here runs one task at a time, in order, off the
     * calling thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SurveySession(Consumer<JsonObject> data) throws Exception {
        // The caller's consumer edits this object in place. The server starts from a rewritten
        // temp copy, so DATA_FILE itself is never changed.
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(CheckAppServer.DATA_FILE), StandardCharsets.UTF_8))
                .getAsJsonObject();
        data.accept(state);
        Path file = Files.createTempFile("checkapp-server", ".json");
        Files.write(file, state.toString().getBytes(StandardCharsets.UTF_8));
        server = new CheckAppServer(file);
        server.start();
        prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the endpoint, session flag, UUID, document id and token
        // are stored before any screen or worker reads them.
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).putBoolean("pref_currentPersonSessionOn", true)
                .putString("pref_currentPersonUUID", UUID).putString("pref_currentPersonDocumentId", "1012345678")
                .putString("pref_currentPersonToken", "tok-ana-3f9a1c").commit();
        db = CheckAppRoomDatabase.getInstance(app);
        Person person = new Person();
        person.setUUID(UUID);
        person.setDocumentId("1012345678");
        person.setFirstName("Ana");
        person.setToken("tok-ana-3f9a1c");
        person.setBirthDate(new Date(0));
        // io waits for the insert, so the Person row exists by the time the constructor returns.
        io(() -> { db.getPersonDao().insert(person); return null; });
        // What WorkManager.initialize does, for this test's application (initialize keeps the first one it made).
        Configuration config = new Configuration.Builder().build();
        // The delegate is what WorkManager hands out from then on, so it is bound to this
        // session's application. stop clears it again.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    public void stop() throws Exception {
        server.shutdown();
        db.close();
        // Clearing the singleton makes the next getInstance open a new database instead of
        // returning this closed one.
        CheckAppRoomDatabase.instance = null;
        executor.shutdown();
        WorkManagerImpl.setDelegate(null);
    }

    /** Database work off the main thread, as the app does it. */
    public <T> T io(Callable<T> work) throws Exception {
        // get blocks until the task finishes. An exception thrown by the task comes back wrapped
        // in an ExecutionException.
        return executor.submit(work).get();
    }

    /** A survey row as the survey sync stores it. */
    public void storeSurvey(int id, String name, int type) throws Exception {
        Survey survey = new Survey();
        survey.setId(id);
        survey.setName(name);
        survey.setType(type);
        survey.setActive(true);
        survey.setCategoryName("Mediciones");
        io(() -> { db.getSurveyDao().insert(survey); return null; });
    }

    /** Lets background work and the main looper run until the condition holds (a few seconds at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 50 ms sleep, so an already-true condition returns
        // at once. 60 tries come to about 3 s plus idling time. The final check is returned, so
        // false means it timed out.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
