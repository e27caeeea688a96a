/*
 * Creates view models by class from a map of providers. create first tries an exact key. If there
 * is none, it takes the first registered class that is a subtype of the requested one, and it
 * throws IllegalArgumentException if nothing matches.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

public class ViewModelFactory implements ViewModelProvider.Factory {

  public final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders;

  public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
    this.viewModelProviders = viewModelProviders;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ViewModel> T create(Class<T> modelClass) {
    Provider<ViewModel> viewModelProvider = viewModelProviders.get(modelClass);

    if (viewModelProvider == null) {

      for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry :
              viewModelProviders.entrySet()) {

        // When several registered classes are subtypes, the first in the map's iteration order
        // wins.
        if (modelClass.isAssignableFrom(entry.getKey())) {
          viewModelProvider = entry.getValue();
          break;
        }
      }
    }

    if (viewModelProvider == null) {
      throw new IllegalArgumentException("unknown model class " + modelClass);
    }

    // Any exception from the provider is rethrown wrapped in a RuntimeException.
    try {
      return (T) viewModelProvider.get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
