package app.viewmodel;

import app.survey.data.EndpointConfig;

/**
 * Provides {@link ChatViewModel} instances.
 */
public final class SurveyViewModelFactory implements di.a_2 {
    /**
     * get() is called once per view model, so every ChatViewModel gets whatever EndpointConfig the
     * provider returns at that moment.
     */
    public final di.a_2<EndpointConfig> endpointConfigProvider;
    public SurveyViewModelFactory(di.a_2<EndpointConfig> endpointConfigProvider) {
        this.endpointConfigProvider = endpointConfigProvider;
    }

    @Override
    public Object get() {
        return new ChatViewModel(endpointConfigProvider.get());
    }
}
