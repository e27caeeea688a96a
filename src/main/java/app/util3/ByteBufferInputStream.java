/*
 * Presents the remaining bytes of a ByteBuffer as an InputStream, and each read advances the
 * buffer's position.
 */
package app.util3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {
	public final ByteBuffer buffer;
	public ByteBufferInputStream(ByteBuffer buffer) {
		super();
		this.buffer = buffer;
	}
	@Override
	public int available() {
		return buffer.remaining();
	}

	@Override
	public int read() throws IOException {
		if(buffer.hasRemaining() == false) {
			return -1;
		} else {
			// The mask turns a signed byte such as -1 into 255, so a data byte is never confused
			// with the end-of-stream value.
			return (int)(buffer.get() & 0xFF);
		}
	}
	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		if(buffer.hasRemaining() == false) {
			return -1;
		} else {
			// The count is capped by what remains, so asking for 10 bytes with 4 left copies and
			// returns 4.
			final int n = Math.min(len, buffer.remaining());
			buffer.get(buf, off, n);
			return n;
		}
	}
}
