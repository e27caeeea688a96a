package app.util4;

import app.work.PeriodicWorkRequest;
import app.work.TaskScheduler;
import app.work.WorkConfig;
import app.work.WorkRequestBuilder;
import app.work.executor.ExecutorHolder;
import app.work.impl.TaskSchedulerImpl;
import app.work.runnable.UniqueWorkRunnable;

import com.lordalia.app.health.checkapp.worker.SendPreviousUnsynchronizedSCMsWorker;
import com.lordalia.app.health.checkapp.worker.SendUnsynchronizedEncountersWorker;

import java.util.concurrent.TimeUnit;

/**
 * The unique work names must match between the run-now and periodic methods of each sync so that
 * both refer to the same work.
 */
public class BackgroundSyncScheduler {
    public static void runSendEncountersNow() {
        TaskSchedulerImpl scheduler = (TaskSchedulerImpl) TaskScheduler.getInstance();
        UniqueWorkRunnable runnable = new UniqueWorkRunnable(scheduler, "name_sendUnsynchronizedEncountersWork", true);
        ((ExecutorHolder) scheduler.backend).executor.execute(runnable);
    }

    public static void runSendScmsNow() {
        TaskSchedulerImpl scheduler = (TaskSchedulerImpl) TaskScheduler.getInstance();
        UniqueWorkRunnable runnable = new UniqueWorkRunnable(scheduler, "name_sendUnsynchronizedSCMsWork", true);
        ((ExecutorHolder) scheduler.backend).executor.execute(runnable);
    }

    /**
     * Runs every 15 minutes, only while a network connection is available.
     */
    public static void schedulePeriodicEncountersSync() {
        WorkConfig.Builder configBuilder = new WorkConfig.Builder();
        configBuilder.requiresNetwork = true;
        WorkConfig constraints = new WorkConfig(configBuilder);

        WorkRequestBuilder requestBuilder = new PeriodicWorkRequest
            .Builder(SendUnsynchronizedEncountersWorker.class, 15L, TimeUnit.MINUTES);
        requestBuilder.workSpec.config = constraints;
        PeriodicWorkRequest workRequest = (PeriodicWorkRequest) requestBuilder.build();

        TaskScheduler taskScheduler = TaskScheduler.getInstance();
        taskScheduler.enqueue("name_sendUnsynchronizedEncountersWork", 2, workRequest);
    }

    /**
     * Runs every hour, only while a network connection is available.
     */
    public static void schedulePeriodicScmsSync() {
        WorkConfig.Builder configBuilder = new WorkConfig.Builder();
        configBuilder.requiresNetwork = true;
        WorkConfig constraints = new WorkConfig(configBuilder);

        WorkRequestBuilder requestBuilder = new PeriodicWorkRequest
            .Builder(SendPreviousUnsynchronizedSCMsWorker.class, 1L, TimeUnit.HOURS);
        requestBuilder.workSpec.config = constraints;
        PeriodicWorkRequest workRequest = (PeriodicWorkRequest) requestBuilder.build();

        TaskScheduler taskScheduler = TaskScheduler.getInstance();
        taskScheduler.enqueue("name_sendUnsynchronizedSCMsWork", 2, workRequest);
    }
}
