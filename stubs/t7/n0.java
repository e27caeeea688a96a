package t7;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase Crashlytics' task runner (not served here), under the short name the code uses: runs the work and
 * completes the task with its result or its exception.
 */
public class n0 implements Runnable {
    final Callable<?> work;
    final TaskCompletionSource<Object> source;

    public n0(Callable<?> work, TaskCompletionSource<Object> source) {
        this.work = work;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.trySetResult(work.call());
        } catch (Exception e) {
            source.trySetException(e);
        }
    }
}
