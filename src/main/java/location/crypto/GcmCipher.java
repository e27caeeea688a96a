/*
 * Encrypts and decrypts with AES-GCM, using a 12-byte IV and a 128-bit tag. encryptToBase64 draws
 * a fresh random IV, encrypts the UTF-8 bytes and returns the Base64 IV followed by the Base64
 * ciphertext. decrypt expects raw bytes: the IV directly followed by ciphertext and tag. Errors
 * are logged and turned into an empty array or empty string rather than thrown, so callers must
 * treat empty output as failure.
 */
package location.crypto;

import app.core.ResultCodes;
import app.device.Base64Util;
import app.device.BleUtils;
import app.device.ConstantNames;
import app.device.EnumNames;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import security.RandomBytes;

public final class GcmCipher {
    public static byte[] decrypt(byte[] data, byte[] key) {
        // The first 12 bytes hold the IV, the rest is the ciphertext
        byte[] iv = new byte[12];
        // The input needs at least 12 bytes or arraycopy throws; exactly 12 leaves empty content,
        // which returns an empty array.
        System.arraycopy(data, 0, iv, 0, 12);
        byte[] content = new byte[data.length - 12];
        System.arraycopy(data, 12, content, 0, data.length - 12);
        if (content.length == 0) {
            ResultCodes.logError("GCM", "decrypt 6 content length is 0");
            return new byte[0];
        }
        // Only a lower bound is checked here; a key that is not 16, 24 or 32 bytes makes
        // Cipher.init throw InvalidKeyException, which the catch turns into an empty array.
        if (key.length < 16) {
            ResultCodes.logError("GCM", "decrypt 6 key length is error");
            return new byte[0];
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, createParameterSpec(iv));
            // doFinal verifies the tag, so a wrong key or altered data raises AEADBadTagException,
            // a GeneralSecurityException, and yields an empty array.
            return cipher.doFinal(content);
        } catch (GeneralSecurityException generalSecurityException) {
            ConstantNames.reportCryptoError(generalSecurityException, EnumNames.newBuilder("GCM decrypt data exception: "), "GCM");
            return new byte[0];
        }
    }

    public static String encryptToBase64(String content, byte[] key) {
        if (TextUtils.isEmpty(content)) {
            ResultCodes.logError("GCM", "encrypt 2 content is null");
            return "";
        }
        if (key == null) {
            ResultCodes.logError("GCM", "encrypt 2 key is null");
            return "";
        }
        if (key.length < 16) {
            ResultCodes.logError("GCM", "encrypt 2 key lengh is not right");
            return "";
        }
        // A new IV is drawn on every call and carried in the output, so encrypting the same text
        // twice gives different results.
        byte[] iv = RandomBytes.generate(12);
        byte[] encrypted;
        if (TextUtils.isEmpty(content)) {
            ResultCodes.logError("GCM", "encrypt 5 content is null");
            encrypted = new byte[0];
        } else if (key.length < 16) {
            ResultCodes.logError("GCM", "encrypt 5 key lengh is not right");
            encrypted = new byte[0];
        } else if (iv.length < 12) {
            ResultCodes.logError("GCM", "encrypt 5 iv lengh is not right");
            encrypted = new byte[0];
        } else {
            try {
                encrypted = encrypt(content.getBytes("UTF-8"), key, iv);
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                ResultCodes.logError("GCM", EnumNames.newBuilder("GCM encrypt data error").append(unsupportedEncodingException.getMessage()).toString());
                encrypted = new byte[0];
            }
        }
        if (encrypted == null || encrypted.length == 0)
            return "";
        // The two encodings are joined with no separator, so a reader must split the IV text from
        // the ciphertext text and decode each before calling decrypt.
        return BleUtils.concatStrings(Base64Util.encode(iv), Base64Util.encode(encrypted));
    }

    /**
     * Returns the ciphertext with the 16-byte tag appended but without the IV, which the caller
     * must keep.
     */
    public static byte[] encrypt(byte[] content, byte[] key, byte[] iv) {
        if (content == null) {
            ResultCodes.logError("GCM", "encrypt 6 content is null");
            return new byte[0];
        }
        if (content.length == 0) {
            ResultCodes.logError("GCM", "encrypt 6 content length is 0");
            return new byte[0];
        }
        if (key.length < 16) {
            ResultCodes.logError("GCM", "encrypt 6 key length is error");
            return new byte[0];
        }
        if (iv.length < 12) {
            ResultCodes.logError("GCM", "encrypt 6 iv length is error");
            return new byte[0];
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, createParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException generalSecurityException) {
            ConstantNames.reportCryptoError(generalSecurityException, EnumNames.newBuilder("GCM encrypt data error"), "GCM");
            return new byte[0];
        }
    }

    public static AlgorithmParameterSpec createParameterSpec(byte[] iv) {
        // Both directions use this spec, so the tag length stays the same for encryption and
        // decryption.
        return new GCMParameterSpec(128, iv);
    }
}
