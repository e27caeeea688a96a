package manager;

/**
 * Stand-in for the Huawei location SDK's base of its callback managers (not served here), under the name the code uses: a
 * manager of one kind of callback, named by getName(); CallbackInfo is one callback it keeps.
 */
public abstract class CallbackManagerBase {
    public final int type;

    public CallbackManagerBase(int type) {
        this.type = type;
    }

    public abstract String getName();

    public static class CallbackInfo {
    }
}
