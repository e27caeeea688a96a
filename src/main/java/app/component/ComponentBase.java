/*
 * Contract for the component the screens draw on: one ViewModelFactory plus a map from each screen
 * class to a Provider of its AndroidInjector factory.
 */
package app.component;

import app.viewmodel.ViewModelFactory;

import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;

/**
 * What the application's component gives the screens: the view-model factory and the injectors
 * of the activities and fragments.
 */
public interface ComponentBase {

    ViewModelFactory getViewModelFactory();

    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getInjectorMap();
}
