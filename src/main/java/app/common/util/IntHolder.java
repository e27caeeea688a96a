/*
 * A plain mutable box for one int, so a callee can write a value the caller then reads.
 */
package app.common.util;

public class IntHolder {
	public int value;
}
