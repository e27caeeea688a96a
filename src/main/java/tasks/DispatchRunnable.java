package tasks;

import app.survey.data.PersonRepository;
import app.viewmodel.LoginViewModel;

import com.lordalia.app.health.checkapp.model.Person;

/**
 * Work handed to an executor, chosen by kind. Kind 1: the person who just logged in is saved in
 * Room, inserted or updated by UUID.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final Object item;
    public final int kind;

    public DispatchRunnable(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                LoginViewModel loginViewModel = (LoginViewModel) owner;
                // Already on the executor's thread, so the save task's work runs here directly.
                new PersonRepository.PersonSaveTask(loginViewModel.repository.dataSource).doInBackground((Person) item);
                break;
            }
        }
    }
}
