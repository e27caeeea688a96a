package logging;

import timber.log.Timber;

/**
 * The log tree the application plants at start: every Timber call goes to the Android log, tagged
 * with the calling class.
 */
public class AndroidLogger extends Timber.DebugTree {
}
