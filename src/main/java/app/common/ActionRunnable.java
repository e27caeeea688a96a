/*
 * Runnable holding a target and an action kind; run does nothing for any kind it does not list.
 */
package app.common;

import android.view.View;

import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;

/**
 * UI actions posted to the main thread, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                // Chat conversation: the loading placeholder shows while the messages are fetched
                // again; showMessages hides it.
                ChatMessageFragment fragment = (ChatMessageFragment) target;
                // The layout is made visible before starting the shimmer, which cannot be seen on
                // a hidden view.
                fragment.shimmerLayout.setVisibility(View.VISIBLE);
                fragment.shimmerLayout.startShimmer();
                break;
            }
        }
    }
}
