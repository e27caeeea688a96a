package tasks;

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
                // DAO, inserted when its UUID is new and updated otherwise.
                LoginViewModel viewModel = (LoginViewModel) target;
                new PersonRepository.PersonSaveTask(viewModel.repository.dataSource).doInBackground((Person) argument);
            }
        }
    }
}
