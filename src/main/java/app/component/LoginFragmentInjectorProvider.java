/*
 * Raw javax.inject Provider bound to one AppComponent, fixed at construction: every get() returns
 * a fresh HomeFragmentImpl inner instance of it, built with a null argument and typed as Object.
 */
package app.component;

import javax.inject.Provider;

/* Creates a new component factory on each call */
public class LoginFragmentInjectorProvider implements Provider {
    public final AppComponent component;

    public LoginFragmentInjectorProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Inner-class creation ties the new factory to this component instance.
        return component.new HomeFragmentImpl(null);
    }
}
