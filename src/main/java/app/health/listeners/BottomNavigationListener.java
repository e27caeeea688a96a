/*
 * Routes bottom-navigation taps by the kind given at construction. Only kind 6 is handled: it
 * swaps MainActivity's content for a new fragment of the tapped section each time. The target is
 * cast on every tap, so for kind 6 it must be a MainActivity.
 */
package app.health.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.survey.BraceletFragment;
import app.survey.ReportFragment;
import app.survey.SurveyListFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.fragment.HomeFragment;

/**
 * Bottom-navigation selections, chosen by kind. Kind 6: the main screen shows the section picked
 * (home, surveys, reports, chat, bracelet) in its content container.
 */
public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final Object target;
    public final int kind;

    public BottomNavigationListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Any kind other than 6 falls through to false.
        switch (kind) {
            case 6: {
                MainActivity activity = (MainActivity) target;
                Fragment fragment;
                int id = item.getItemId();
                if (id == R.id.home) {
                    fragment = new HomeFragment();
                } else if (id == R.id.survey) {
                    fragment = new SurveyListFragment();
                } else if (id == R.id.reports) {
                    fragment = new ReportFragment();
                } else if (id == R.id.chat) {
                    fragment = new ChatFragment();
                } else if (id == R.id.bracelet) {
                    fragment = new BraceletFragment();
                } else {
                    // An unknown item id returns false, which tells BottomNavigationView not to
                    // mark the item selected, and no fragment is shown.
                    return false;
                }
                // The fragment's simple class name serves as its tag, so every section gets a
                // distinct tag; a fresh instance is built even when the same section is tapped
                // again.
                activity.showFragment(fragment, fragment.getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }
}
