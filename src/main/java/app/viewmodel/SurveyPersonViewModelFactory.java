package app.viewmodel;

import app.survey.data.SurveyRepository2;

/**
 * Provides {@link SurveyPersonViewModel} instances.
 */
public final class SurveyPersonViewModelFactory implements di.a_2 {
    /**
     * Asked again on every get(), so each SurveyPersonViewModel gets whatever it currently
     * returns.
     */
    public final di.a_2<SurveyRepository2> personRepositoryProvider;

    public SurveyPersonViewModelFactory(di.a_2<SurveyRepository2> personRepositoryProvider) {
        this.personRepositoryProvider = personRepositoryProvider;

    }

    @Override
    public Object get() {
        return new SurveyPersonViewModel(personRepositoryProvider.get());
    }
}
