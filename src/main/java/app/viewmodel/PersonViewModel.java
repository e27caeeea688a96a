/*
 * Stores the injected person repository for person screens. ViewModelProvider builds it for type
 * 1, and the person LiveData field starts as null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.PasswordChangeConfig;
import app.survey.data.PersonRepository;

import com.lordalia.app.health.checkapp.model.Person;

public class PersonViewModel extends ViewModel {

    public PersonRepository personRepository;

    public LiveData<Person> person;

    public PersonViewModel(PersonRepository personRepository,
                           PasswordChangeConfig config) {
        this.personRepository = personRepository;
    }
}
