/*
 * Holds a person repository and an electrocardiograph repository, named deviceRepository here, for
 * a device screen. The constructor only stores them, and ViewModelProvider builds this class when
 * its type is 0.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.survey.data.ElectrocardiographRepository;
import app.survey.data.PersonRepository;

public class DeviceViewModel extends ViewModel {

    public PersonRepository personRepository;
    public ElectrocardiographRepository deviceRepository;

    public DeviceViewModel(PersonRepository personRepository,
                           ElectrocardiographRepository deviceRepository) {
        this.personRepository = personRepository;
        this.deviceRepository = deviceRepository;

    }
}
