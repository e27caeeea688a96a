/*
 * View model that only holds the PersonRepository handed in at construction, so callers can reach
 * it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.survey.data.PersonRepository;

public class ProfileViewModel2 extends ViewModel {

    public PersonRepository personRepository;

    public ProfileViewModel2(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }

}
