/*
 * Each get call returns a new single-thread ExecutorService, once the module has passed a null
 * check. Tasks given to one instance run one at a time in submission order, while separate
 * instances run on separate threads.
 */
package app.injection;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.inject.Provider;

public final class SingleThreadExecutorFactory implements Provider {
  public final AppModule module;

  public SingleThreadExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    Objects.requireNonNull(module);
    ExecutorService service = Executors.newSingleThreadExecutor();
    // Applies the provides-method null contract, though newSingleThreadExecutor does not return
    // null.
    Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
