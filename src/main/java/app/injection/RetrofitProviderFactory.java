/*
 * Index 0 returns a Gson with default settings, once module has been checked as a non-null
 * AppModule. Any other index builds a new ToastViewModel from the ResetPasswordHelper that module
 * supplies, so module must then be a Provider.
 */
package app.injection;

import app.survey.data.ResetPasswordHelper;
import app.viewmodel.ToastViewModel;

import java.util.Objects;
import javax.inject.Provider;
import com.google.gson.GsonBuilder;

public final class RetrofitProviderFactory implements Provider {
  public final int index;

  /**
   * Is an AppModule for index 0 and a Provider of ResetPasswordHelper otherwise.
   */
  public final Object module;

  public RetrofitProviderFactory(Object module, int index) {
    this.index = index;
    this.module = module;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0:
        Objects.requireNonNull((AppModule) module);
        return new GsonBuilder().create();
      default:
        return new ToastViewModel((ResetPasswordHelper) ((Provider) module).get());
    }
  }
}
