package base;

/**
 * Base of the measurement, survey and settings screens.
 */
public abstract class BaseActivity extends app.base.BaseActivity {
}
