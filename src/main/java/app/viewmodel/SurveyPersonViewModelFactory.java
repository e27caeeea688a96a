/*
 * Each get builds a new SurveyPersonViewModel from a fresh value of the single repository
 * provider. The raw Provider returns it as Object, so callers must cast it.
 */
package app.viewmodel;

import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

/**
 * Provides {@link SurveyPersonViewModel} instances.
 */
public final class SurveyPersonViewModelFactory implements Provider {
    public final Provider<SurveyRepository2> personRepositoryProvider;

    public SurveyPersonViewModelFactory(Provider<SurveyRepository2> personRepositoryProvider) {
        this.personRepositoryProvider = personRepositoryProvider;

    }

    @Override
    public Object get() {
        return new SurveyPersonViewModel(personRepositoryProvider.get());
    }
}
