/*
 * Each get builds a new ChatViewModel, not a SurveyViewModel, from a fresh EndpointConfig taken
 * from the provider; the raw Provider type returns it as Object.
 */
package app.viewmodel;

import app.survey.data.EndpointConfig;
import javax.inject.Provider;

/**
 * Provides {@link ChatViewModel} instances.
 */
public final class SurveyViewModelFactory implements Provider {
    public final Provider<EndpointConfig> endpointConfigProvider;
    public SurveyViewModelFactory(Provider<EndpointConfig> endpointConfigProvider) {
        this.endpointConfigProvider = endpointConfigProvider;
    }

    @Override
    public Object get() {
        return new ChatViewModel(endpointConfigProvider.get());
    }
}
