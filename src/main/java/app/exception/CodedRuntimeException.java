/*
 * Unchecked exception with a public integer code; the no-argument constructor sets it to zero.
 */
package app.exception;

public class CodedRuntimeException extends RuntimeException {
	public int code;

	public CodedRuntimeException(int code)  {
		this.code = code;
	}

	public CodedRuntimeException()  {
		this.code = 0;
	}
}
