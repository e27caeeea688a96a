package v;

/**
 * Base of the splash screen.
 */
public abstract class BaseActivity extends base.BaseActivity {
}
