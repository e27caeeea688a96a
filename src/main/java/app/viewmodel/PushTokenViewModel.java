/*
 * Stores a push player id in the repository's shared preferences, then runs an ActionRunnable
 * carrying that id on the repository's executor. Because apply() updates memory at once, the
 * stored id is already readable when the runnable starts.
 */
package app.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import app.survey.ActionRunnable;
import app.survey.data.PlayerCreationHelper;

public class PushTokenViewModel extends ViewModel {

    public PlayerCreationHelper repository;

    public PushTokenViewModel(PlayerCreationHelper repository) {
        this.repository = repository;
    }

    public void savePlayerId(String playerId) {
        // Store the player id, then hand it to the repository in the background
        SharedPreferences.Editor editor = repository.preferences.edit();
        editor.putString("pref_oneSignalPlayerId", playerId);
        editor.apply();
        repository.executor.execute(new ActionRunnable(repository, playerId, 1));
    }

}
