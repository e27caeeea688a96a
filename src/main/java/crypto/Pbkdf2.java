/*
 * Derives a key from a password and salt with PBKDF2 and returns its raw bytes, reporting any
 * lookup or key-spec failure and falling back to an empty array.
 */
package crypto;

import app.device.ConstantNames;
import app.device.EnumNames;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public abstract class Pbkdf2 {
	// Derives a PBKDF2 key (HMAC-SHA256 when b is set, HMAC-SHA1 otherwise); empty array on failure.
	public static byte[] derivePbkdf2(char[] chars, byte[] bytes, int n, int o, boolean b) {
		try {
			// n is the iteration count and o the key length in bits, so o = 256 gives a 32-byte
			// result.
			PBEKeySpec spec = new PBEKeySpec(chars, bytes, n, o);
			SecretKeyFactory f;
            if(b) {
				f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			}
			else {
				f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			}
            return f.generateSecret(spec).getEncoded();
		} catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
			// After reporting, control falls through to the empty array, so callers must test for
			// length zero because nothing is thrown.
			ConstantNames.reportCryptoError(ex, EnumNames.newBuilder("pbkdf exception : "), "PBKDF2");
		}
		return new byte[0];
	}
}
