/*
 * Returns a PushTokenViewModel for type 0 and a WeightHistoryViewModel for every other type,
 * casting the single untyped provider's value to PlayerCreationHelper or WeightRepository. The
 * provider must match the chosen type, or the cast throws ClassCastException.
 */
package app.viewmodel;

import app.survey.data.PlayerCreationHelper;
import app.survey.data.WeightRepository;
import javax.inject.Provider;

/**
 * Factory for ViewModels.
 */
public final class PushTokenViewModelFactory implements Provider {

    public final Provider repositoryProvider;
    public final int type;

    public PushTokenViewModelFactory(
            Provider repositoryProvider, int type) {
        this.type = type;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        switch (this.type) {
            case 0: {
                return new PushTokenViewModel((PlayerCreationHelper) repositoryProvider.get());
            }
            default: {
                return new WeightHistoryViewModel((WeightRepository) repositoryProvider.get());
            }
        }
    }
}
