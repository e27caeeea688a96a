package app.injection;

/**
 * The application's Dagger module. Its provide methods stand inlined in the factories of this
 * package, which take the module only as their owner.
 */
public class AppModule {
}
