/*
 * Checks how ViewModelFactory picks a provider: an exact class key isn't required, and a requested
 * class with no provider is refused.
 */
package app.viewmodel;

import static org.junit.Assert.assertSame;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewModelFactoryTest {

    /**
     * An empty type hierarchy, so the only link between the two classes is inheritance.
     */
    static class BaseModel extends ViewModel {}

    static class ChildModel extends BaseModel {}

    @Test
    public void aSupertypeIsServedByTheProviderOfItsSubtype() {
        ChildModel child = new ChildModel();
        Map<Class<? extends ViewModel>, Provider<ViewModel>> providers = new LinkedHashMap<>();
        providers.put(ChildModel.class, () -> child);
        ViewModelFactory factory = new ViewModelFactory(providers);
        // Only ChildModel has a provider, yet asking for BaseModel returns the very instance that
        // provider holds.
        assertSame(child, factory.create(BaseModel.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownClassIsRefused() {
        // With no providers at all, create throws IllegalArgumentException rather than returning
        // null.
        new ViewModelFactory(new LinkedHashMap<>()).create(BaseModel.class);
    }
}
