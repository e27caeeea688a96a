package app.injection;

import app.survey.data.ResetPasswordHelper;
import app.viewmodel.ToastViewModel;

import java.util.Objects;

public final class RetrofitProviderFactory implements di.a_2 {
  public final int index;

  /**
   * Must be an AppModule for index 0, or a provider of ResetPasswordHelper for any other index.
   * Any other type makes the cast throw.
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
        return new w8.k_2().a();
      default:
        return new ToastViewModel((ResetPasswordHelper) ((di.a_2) module).get());
    }
  }
}
