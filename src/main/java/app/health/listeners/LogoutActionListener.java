/*
 * Reacts to the outcome of a logging action; only failure has an effect.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.model.system.LoggingManager;

import session.SessionHelper;

public class LogoutActionListener implements LoggingManager.ActionListener {

    /**
     * The activity argument is neither stored nor used.
     */
    public LogoutActionListener(IxdadexActivity activity) {}

    @Override
    public void onFailure(){
        // On failure the session is cleared; onSuccess does nothing.
        SessionHelper.clearSession();
    }

    @Override
    public void onSuccess(){
    }
}
