/*
 * Runs two uploads of unsynchronized data as periodic WorkManager jobs that run only while a
 * network is connected, and cancels them by the same unique names. Under the KEEP policy,
 * scheduling again while a job with that name exists leaves the existing job and its timing in
 * place.
 */
package app.util4;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.lordalia.app.health.checkapp.worker.SendPreviousUnsynchronizedSCMsWorker;
import com.lordalia.app.health.checkapp.worker.SendUnsynchronizedEncountersWorker;

import java.util.concurrent.TimeUnit;

/**
 * The unique work names must match between the cancel and periodic methods of each sync so that
 * both refer to the same work.
 */
public class BackgroundSyncScheduler {
    public static void cancelEncountersSync() {
        WorkManager.getInstance().cancelUniqueWork("name_sendUnsynchronizedEncountersWork");
    }

    public static void cancelScmsSync() {
        WorkManager.getInstance().cancelUniqueWork("name_sendUnsynchronizedSCMsWork");
    }

    public static void schedulePeriodicEncountersSync() {
        Constraints.Builder configBuilder = new Constraints.Builder();
        configBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = configBuilder.build();

        WorkRequest.Builder requestBuilder = new PeriodicWorkRequest
            .Builder(SendUnsynchronizedEncountersWorker.class, 15L, TimeUnit.MINUTES);
        requestBuilder.setConstraints(constraints);
        PeriodicWorkRequest workRequest = (PeriodicWorkRequest) requestBuilder.build();

        WorkManager taskScheduler = WorkManager.getInstance();
        // Because of KEEP, a changed interval or constraint here does not affect already enqueued
        // work until cancelEncountersSync removes it.
        taskScheduler.enqueueUniquePeriodicWork("name_sendUnsynchronizedEncountersWork", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    public static void schedulePeriodicScmsSync() {
        Constraints.Builder configBuilder = new Constraints.Builder();
        configBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = configBuilder.build();

        WorkRequest.Builder requestBuilder = new PeriodicWorkRequest
            .Builder(SendPreviousUnsynchronizedSCMsWorker.class, 1L, TimeUnit.HOURS);
        requestBuilder.setConstraints(constraints);
        PeriodicWorkRequest workRequest = (PeriodicWorkRequest) requestBuilder.build();

        WorkManager taskScheduler = WorkManager.getInstance();
        taskScheduler.enqueueUniquePeriodicWork("name_sendUnsynchronizedSCMsWork", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }
}
