/*
 * Type with no members beyond Parcelable, passed alongside answer chunks to listeners.
 */
package f.vision;

import android.os.Parcelable;

public interface Mark extends Parcelable {}
