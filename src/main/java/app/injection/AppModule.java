package app.injection;

/**
 * The application's Dagger module. Its provider methods are written out in the factories of this package, which only
 * check that the module is there; it holds no state.
 */
public class AppModule {
}
