/*
 * A Runnable that holds a target, an argument and a kind and, when run, performs the task of that
 * kind; kinds other than 1 do nothing.
 */
package tasks;

import android.content.Intent;

import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Person;

import app.survey.data.PersonRepository;
import app.viewmodel.LoginViewModel;

/**
 * Runs a background task of a view model, chosen by kind. Kind fixes the types of target and
 * argument; a mismatch throws ClassCastException when run.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // After a login: the person the server sent is saved through the login helper's
                // DAO, inserted when its UUID is new and updated otherwise. Then the main screen
                // opens in a new task, so Back does not return to login; it reads the saved person.
                LoginViewModel viewModel = (LoginViewModel) target;
                // doInBackground is called directly, so the save runs on this thread and ends
                // before the intent is sent; target must be a LoginViewModel and argument a
                // Person.
                new PersonRepository.PersonSaveTask(viewModel.repository.dataSource).doInBackground((Person) argument);
                Intent intent = new Intent(MyApplication.appContext, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is also required because the activity is started from the
                // application context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyApplication.appContext.startActivity(intent);
            }
        }
    }
}
