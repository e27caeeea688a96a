package settings;

import provider.CallbackListener;

/**
 * Stand-in for Firebase's component registry (not served here), under the name the code uses: its configuration is an
 * IntSetting, 0 here.
 */
public class Components implements CallbackListener {
    public static final Components instance = new Components();

    @Override
    public Object loadConfigs() {
        return new IntSetting(0);
    }
}
