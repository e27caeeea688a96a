package app.component;

/* Creates a new component factory on each call */
public class ComponentProviderQ implements di.a_2 {
    public final AppComponent component;

    public ComponentProviderQ(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Inner-class creation ties the new factory to this component instance.
        return component.new SubcomponentFactoryQ(null);
    }
}
