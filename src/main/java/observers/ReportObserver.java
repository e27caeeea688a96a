package observers;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.model.Person;

/**
 * Observers of the screens, chosen by kind. Each kind casts the target to the screen it serves.
 */
public final class ReportObserver implements Observer {
    public final Object target;
    public final int kind;

    public ReportObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 7: {
                // Legal information: the person whose acceptance is saved.
                LegalInformationActivity activity = (LegalInformationActivity) target;
                activity.person = (Person) value;
                break;
            }
        }
    }
}
