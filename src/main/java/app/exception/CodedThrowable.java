/*
 * Extends Throwable directly, so catch blocks for Exception or Error miss it.
 */
package app.exception;

public class CodedThrowable extends Throwable {
	public int code;
	public CodedThrowable(int code) {
		this.code = code;
	}
}
