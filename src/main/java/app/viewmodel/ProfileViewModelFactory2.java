/*
 * Builds a MessagesViewModel when type is 0 and a ProfileViewModel2 for any other type, casting
 * the single untyped provider's value to EndpointConfig or PersonRepository. A provider of the
 * wrong kind makes the cast throw ClassCastException.
 */
package app.viewmodel;

import app.survey.data.EndpointConfig;
import app.survey.data.PersonRepository;
import javax.inject.Provider;

/**
 * Factory for ViewModels.
 */
public final class ProfileViewModelFactory2 implements Provider {

    public final Provider repositoryProvider;
    public final int type;

    public ProfileViewModelFactory2(
            Provider repositoryProvider, int type) {
        this.type = type;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        switch (this.type) {
            case 0: {
                return new MessagesViewModel((EndpointConfig) repositoryProvider.get());
            }
            default: {
                return new ProfileViewModel2((PersonRepository) repositoryProvider.get());
            }
        }
    }
}
