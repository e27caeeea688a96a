/*
 * Click listener for leaving one of two screens, chosen by the kind code. Kind 0 returns from a
 * MiScaleActivity to MainActivity, and any other value just closes a ProfileActivity. The holder
 * is cast to the class its branch expects, so a mismatched kind throws ClassCastException.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ProfileActivity;

import java.util.Objects;

import app.base.BaseActivity;

public final class NavigationClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object holder;

    public NavigationClickHandler(BaseActivity holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                Activity activity = (MiScaleActivity) holder;
                int NO_VALUE = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, screens above an existing MainActivity in the task
                // are closed instead of a second copy being pushed on top. The following finish
                // then also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }

            default -> {
                Activity activity = (ProfileActivity) holder;
                int UNUSED_ZERO = ProfileActivity.UNUSED_ZERO;
                activity.finish(); // calls activity closing procedure
            }
        }
    }
}
