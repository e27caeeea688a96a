/*
 * Static helpers for AES/CBC/PKCS5Padding encryption and decryption, level-tagged log messages,
 * Bluetooth adapter control and a few numeric and cursor utilities, plus the two interface
 * implementations that build the shared component holder and read an integer setting. The string
 * path runs encrypt → encryptWithKey → aesCbcEncrypt and is reversed by decrypt → decryptWithKey →
 * decryptBytes: a fresh random 16-byte IV is Base64-encoded and spliced into the Base64 ciphertext
 * at fixed offsets, and decryptWithKey cuts it back out at the same offsets. The log methods queue
 * messages on LogWriteManager.instance whenever LogWriteConfig.enabled is set, and initLogWriter
 * configures that manager once and starts its worker thread. The Bluetooth methods share a cached
 * adapter and the class lock.
 */
package app.logutil;

import app.device.Base64Util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import config.AppConfig;
import config.CallbackListener;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.Anchor;

import components.ComponentContainer;
import components.ComponentFactory;

import logwrite.LogWriteConfig;
import logwrite.LogWriteManager;
import logwrite.LogWriteMessage;
import logwrite.LogWriteParam;

import crypto.RandomBytes;

import platform.Components;
import platform.IntSetting;
import platform.TaskExecutor;

import securelog.SecureLog;

import core.AppDependency;
import core.DataCollectionTask;
import dependency.InstanceIdDependency;
import holder.ComponentHolder;
import holder.Listeners;

public class CommonUtils implements CallbackListener, ComponentFactory {
    /**
     * Adapter cached by getBluetoothAdapter; it stays null until a lookup finds an adapter, so
     * each call made while it is null looks it up again.
     */
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Separate instances, each exposed only through the interface it is typed as.
     */
    public static final CallbackListener componentRegistrar = new CommonUtils();
    public static final ComponentFactory serviceProvider = new CommonUtils();

    public CommonUtils() {
    }


    /**
     * The throwable argument is not passed on, because the message is built with null in that
     * slot. Nothing is queued while LogWriteConfig.enabled is false.
     */
    public static void logDebug(String tag, String message, Throwable tr) {
        if (LogWriteConfig.enabled) {
            String formattedTag = formatLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid());
            LogWriteManager instance = LogWriteManager.instance;
            LogWriteMessage logMessage = new LogWriteMessage("D", formattedTag, message, null);
            instance.queue.offer(logMessage);
        }
    }

    /**
     * Returns "" when either argument is empty or the Base64-decoded key is shorter than 16 bytes.
     * Otherwise the raw key bytes go to decryptWithKey.
     */
    public static String decrypt(String encryptedContent, String base64Key) {
        if (TextUtils.isEmpty(encryptedContent)) {
            SecureLog.error("CBC", "decrypt 1 content is null");
            return "";
        }
        if (TextUtils.isEmpty(base64Key)) {
            SecureLog.error("CBC", "decrypt 1 key is null");
            return "";
        }
        byte[] keyBytes = Base64Util.decode(base64Key);
        if (keyBytes.length < 16) {
            SecureLog.error("CBC", "decrypt 1 key length is not right");
            return "";
        }
        return decryptWithKey(encryptedContent, keyBytes);
    }

    /**
     * Expects the layout written by encryptWithKey and reads back a 32-character IV: 6 characters
     * at offsets 6–11, 10 at 16–25 and 16 at 32–47. The ciphertext is the remaining pieces joined
     * in order (0–5, 12–15, 26–31, then 48 onward). Every failure returns "", so a caller cannot
     * tell a failure from an empty plaintext.
     */
    public static String decryptWithKey(String encryptedContent, byte[] key) {
        String iv;
        String ciphertext;
        String result = "";
        if (TextUtils.isEmpty(encryptedContent)) {
            SecureLog.error("CBC", "decrypt 2 content is null");
            return "";
        }
        if (key == null) {
            SecureLog.error("CBC", "decrypt 2 key is null");
            return "";
        }
        if (key.length < 16) {
            SecureLog.error("CBC", "decrypt 2 key lengh is not right");
            return "";
        }
        // The IV is interleaved with the ciphertext at fixed offsets.
        if (!TextUtils.isEmpty(encryptedContent)) {
            try {
                // Input shorter than 48 characters makes substring throw. The exception is caught,
                // the IV becomes "" and the check below returns "".
                iv = encryptedContent.substring(6, 12) + encryptedContent.substring(16, 26) + encryptedContent.substring(32, 48);
            } catch (Exception e) {
                SecureLog.error("CBC", "getIv exception : " + e.getMessage());
                iv = "";
            }
        } else {
            iv = "";
        }
        if (!TextUtils.isEmpty(encryptedContent)) {
            try {
                // With exactly 48 characters, substring(48) is empty, but the first three pieces
                // still give 16 ciphertext characters.
                ciphertext = encryptedContent.substring(0, 6) + encryptedContent.substring(12, 16) + encryptedContent.substring(26, 32) + encryptedContent.substring(48);
            } catch (Exception e2) {
                SecureLog.error("CBC", "get encryptword exception : " + e2.getMessage());
                ciphertext = "";
            }
        } else {
            ciphertext = "";
        }
        if (TextUtils.isEmpty(iv)) {
            SecureLog.error("CBC", "decrypt 2 iv is null");
            return "";
        }
        if (TextUtils.isEmpty(ciphertext)) {
            SecureLog.error("CBC", "decrypt 2 encrypt content is null");
            return "";
        }
        // A decoded IV shorter than 16 bytes is rejected below before any cipher work.
        byte[] iv2 = Base64Util.decode(iv);
        if (TextUtils.isEmpty(ciphertext)) {
            SecureLog.error("CBC", "decrypt 4 content is null");
        } else if (key.length < 16) {
            SecureLog.error("CBC", "decrypt 4 key lengh is not right");
        } else if (iv2.length < 16) {
            SecureLog.error("CBC", "decrypt 4 iv lengh is not right");
        } else {
            try {
                byte[] decryptedBytes = decryptBytes(Base64Util.decode(ciphertext), key, iv2);
                // decryptBytes returns an empty array on any failure, which turns into "" here.
                result = new String(decryptedBytes, "UTF-8");
            } catch (UnsupportedEncodingException e3) {
                SecureLog.error("CBC", " cbc decrypt data error" + e3.getMessage());
            }
        }
        return result;
    }

    /**
     * Only lower bounds are checked. A key of 16 bytes or more that is not a valid AES length (16,
     * 24 or 32) fails in cipher.init with InvalidKeyException, which is caught. Every rejection
     * and every cipher exception returns a new empty array instead of throwing.
     */
    public static byte[] decryptBytes(byte[] data, byte[] key, byte[] iv) {
        if (data.length == 0) {
            SecureLog.error("CBC", "decrypt 6 content length is 0");
            return new byte[0];
        }
        if (key.length < 16) {
            SecureLog.error("CBC", "decrypt 6 key length is error");
            return new byte[0];
        }
        if (iv == null) {
            SecureLog.error("CBC", "decrypt 6 iv is null");
            return new byte[0];
        }
        if (iv.length < 16) {
            SecureLog.error("CBC", "decrypt 6 iv length is error");
            return new byte[0];
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            SecureLog.error("CBC", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (NoSuchPaddingException e2) {
            SecureLog.error("CBC", "NoSuchPaddingException: " + e2.getMessage());
        } catch (InvalidKeyException e3) {
            SecureLog.error("CBC", "InvalidKeyException: " + e3.getMessage());
        } catch (InvalidAlgorithmParameterException e4) {
            SecureLog.error("CBC", "InvalidAlgorithmParameterException: " + e4.getMessage());
        } catch (IllegalBlockSizeException e5) {
            SecureLog.error("CBC", "IllegalBlockSizeException: " + e5.getMessage());
        } catch (BadPaddingException e6) {
            SecureLog.error("CBC", "BadPaddingException: " + e6.getMessage());
            SecureLog.error("CBC", "key is not right");
        }
        return new byte[0];
    }

    /**
     * Same as logDebug but tagged "E". The throwable is likewise not queued.
     */
    public static void logError(String tag, String message, Throwable tr) {
        if (LogWriteConfig.enabled) {
            String formattedTag = formatLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid());
            LogWriteManager instance = LogWriteManager.instance;
            LogWriteMessage logMessage = new LogWriteMessage("E", formattedTag, message, null);
            instance.queue.offer(logMessage);
        }
    }

    /**
     * Mirror of decrypt: the key string is Base64-decoded and must give at least 16 bytes.
     */
    public static String encrypt(String plaintext, String base64Key) {
        if (TextUtils.isEmpty(plaintext)) {
            SecureLog.error("CBC", "encrypt 1 content is null");
            return "";
        }
        if (TextUtils.isEmpty(base64Key)) {
            SecureLog.error("CBC", "encrypt 1 key is null");
            return "";
        }
        byte[] keyBytes = Base64Util.decode(base64Key);
        if (keyBytes.length < 16) {
            SecureLog.error("CBC", "encrypt 1 key length is not right");
            return "";
        }
        return encryptWithKey(plaintext, keyBytes);
    }

    /**
     * A new random IV is drawn on each call, so encrypting the same text twice gives different
     * strings. The IV and ciphertext are each Base64-encoded, and the IV pieces are spliced into
     * the ciphertext at positions 6, 16 and 32, the offsets that decryptWithKey reads. Returns ""
     * on any failure.
     */
    public static String encryptWithKey(String plaintext, byte[] key) {
        if (TextUtils.isEmpty(plaintext)) {
            SecureLog.error("CBC", "encrypt 2 content is null");
            return "";
        }
        if (key == null) {
            SecureLog.error("CBC", "encrypt 2 key is null");
            return "";
        }
        if (key.length < 16) {
            SecureLog.error("CBC", "encrypt 2 key lengh is not right");
            return "";
        }
        // The IV is always 16 bytes, matching the AES block size that CBC needs.
        byte[] iv = RandomBytes.generate(16);
        byte[] encryptedBytes;
        if (TextUtils.isEmpty(plaintext)) {
            SecureLog.error("CBC", "encrypt 5 content is null");
            encryptedBytes = new byte[0];
        } else if (key.length < 16) {
            SecureLog.error("CBC", "encrypt 5 key lengh is not right");
            encryptedBytes = new byte[0];
        } else if (iv.length < 16) {
            SecureLog.error("CBC", "encrypt 5 iv lengh is not right");
            encryptedBytes = new byte[0];
        } else {
            try {
                encryptedBytes = aesCbcEncrypt(plaintext.getBytes("UTF-8"), key, iv);
            } catch (UnsupportedEncodingException e) {
                SecureLog.error("CBC", " cbc encrypt data error" + e.getMessage());
                encryptedBytes = new byte[0];
            }
        }
        // An empty array from aesCbcEncrypt means failure, so the method falls through and returns
        // "".
        if (encryptedBytes != null && encryptedBytes.length != 0) {
            String ivBase64 = Base64Util.encode(iv);
            String ciphertextBase64 = Base64Util.encode(encryptedBytes);
            if (TextUtils.isEmpty(ivBase64) || TextUtils.isEmpty(ciphertextBase64)) {
                return "";
            }
            // Interleave the IV into the ciphertext at fixed offsets.
            try {
                // Ciphertext shorter than 16 characters or an IV encoding shorter than 16 makes
                // substring throw. The catch below then logs the error and the method returns "".
                String sb = ciphertextBase64.substring(0, 6) +
                        ivBase64.substring(0, 6) +
                        ciphertextBase64.substring(6, 10) +
                        ivBase64.substring(6, 16) +
                        ciphertextBase64.substring(10, 16) +
                        ivBase64.substring(16) +
                        ciphertextBase64.substring(16);
                return sb;
            } catch (Exception e) {
                SecureLog.error("CBC", "mix exception: " + e.getMessage());
            }
        }
        return "";
    }


    /**
     * Output is IV followed by ciphertext. For example, 20 data bytes pad to 32 ciphertext bytes,
     * giving 48 bytes in all. Nothing is validated here: if aesCbcEncrypt fails and returns an
     * empty array, the result is just the 16 IV bytes.
     */
    public static byte[] encryptWithPrefixIv(byte[] data, byte[] key) {
        byte[] iv = RandomBytes.generate(16);
        byte[] encrypted = aesCbcEncrypt(data, key, iv);

        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    /**
     * Same checks and failure handling as decryptBytes, in encrypt mode. With PKCS5 padding the
     * output is the input length rounded up to the next multiple of 16, and an input that is
     * already a multiple of 16 gains a full extra block.
     */
    public static byte[] aesCbcEncrypt(byte[] data, byte[] key, byte[] iv) {
        byte[] bytes = new byte[0];
        if (data == null) {
            SecureLog.error("CBC", "encrypt 6 content is null");
            return bytes;
        }
        if (data.length == 0) {
            SecureLog.error("CBC", "encrypt 6 content length is 0");
            return bytes;
        }
        if (key == null) {
            SecureLog.error("CBC", "encrypt 6 key is null");
            return bytes;
        }
        if (key.length < 16) {
            SecureLog.error("CBC", "encrypt 6 key length is error");
            return bytes;
        }
        if (iv.length < 16) {
            SecureLog.error("CBC", "encrypt 6 iv length is error");
            return bytes;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            SecureLog.error("CBC", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (NoSuchPaddingException e2) {
            SecureLog.error("CBC", "NoSuchPaddingException: " + e2.getMessage());
        } catch (InvalidKeyException e3) {
            SecureLog.error("CBC", "InvalidKeyException: " + e3.getMessage());
        } catch (InvalidAlgorithmParameterException e4) {
            SecureLog.error("CBC", "InvalidAlgorithmParameterException: " + e4.getMessage());
        } catch (IllegalBlockSizeException e5) {
            SecureLog.error("CBC", "IllegalBlockSizeException: " + e5.getMessage());
        } catch (BadPaddingException e6) {
            SecureLog.error("CBC", "BadPaddingException: " + e6.getMessage());
        }
        return new byte[0];
    }


    /**
     * Synchronized on the class, so it cannot run while turnOnBluetooth or turnOffBluetooth holds
     * the lock. Throws Anchor on devices without an adapter instead of returning null.
     */
    public static synchronized BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if(bluetoothAdapter == null) {
            Log.e("BluetoothUtil", "Mobile device does not support Bluetooth.");
            throw new Anchor("Mobile device does not support Bluetooth.");
        }
        else {
            return bluetoothAdapter;
        }
    }



    /**
     * Tries the plain column name first, then the name in backticks, which a cursor may report for
     * quoted identifiers. getColumnIndexOrThrow throws IllegalArgumentException if neither form
     * exists.
     */
    public static int getColumnIndexSafe(final Cursor cursor, final String str)
    {
        int colIndex = cursor.getColumnIndex(str);
        if (colIndex >= 0 )
            return colIndex;
        else
            return cursor.getColumnIndexOrThrow("`"+str+"`");
    }






    /**
     * Same as logDebug but tagged "I".
     */
    public static void logInfo(String tag, String message, Throwable tr) {
        if (LogWriteConfig.enabled) {
            String formattedTag = formatLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid());
            LogWriteManager instance = LogWriteManager.instance;
            LogWriteMessage logMessage = new LogWriteMessage("I", formattedTag, message, null);
            instance.queue.offer(logMessage);
        }
    }

    /**
     * Example: tag "Net", pid 100 and tid 101 give "(100|101)Net".
     */
    public static String formatLogPrefix(String tag, int pid, int tid) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(pid).append("|").append(tid).append(")");
        return sb.append(tag).toString();
    }





    /**
     * Only the first call with a non-null parameter applies its settings. Later calls log "already
     * init" and ignore new values. The check and the assignments happen under
     * LogWriteManager.LOCK, so two concurrent first calls cannot both configure the manager.
     */
    public static void initLogWriter(LogWriteParam logWriteParam) {
        Log.i("LogWriteApi", "External Invocation init");
        if (logWriteParam != null) {
            Log.i("LogWriteApi", "External Invocation Preparation init LogWriteManager");
            LogWriteManager instance = LogWriteManager.instance;
            synchronized (LogWriteManager.LOCK) {
                if (!instance.initialized) {
                    Log.i("LogWriteManager", "first init");
                    // initialized is set before the worker starts. If start throws, workerStarted
                    // is reset but initialized stays true, so later calls do not try again.
                    instance.initialized = true;
                    // An empty path leaves the manager's existing logPath in place, while the
                    // size, count and interval values are always copied.
                    if (!TextUtils.isEmpty(logWriteParam.logPath)) {
                        instance.logPath = logWriteParam.logPath;
                    }
                    instance.maxFileSize = logWriteParam.maxFileSize;
                    instance.maxFileCount = logWriteParam.maxFileCount;
                    instance.flushInterval = logWriteParam.flushInterval;
                    instance.config = new LogWriteConfig();
                    try {
                        if (!instance.workerStarted) {
                            Log.i("LogWriteManager", "worker start");
                            instance.workerStarted = true;
                            instance.worker.setName("LogWriteThread");
                            // The catch below covers Thread.start throwing
                            // IllegalThreadStateException for a thread that was already started.
                            instance.worker.start();
                        }
                    } catch (Exception e) {
                        Log.i("LogWriteManager", "worker IllegalThreadStateException");
                        instance.workerStarted = false;
                    }
                } else {
                    Log.i("LogWriteManager", "already init");
                }
            }
            return;
        }
        Log.e("LogWriteApi", "logWriteParam is null stop init LogWriteManager");
    }


    /**
     * Does nothing when the adapter is already off, and still logs "Disable Bluetooth" when
     * disable() returns false.
     */
    public static synchronized void turnOffBluetooth() {
        Log.d("BluetoothUtil", "start turnOffBlutoothModule()");
        BluetoothAdapter btAdapter = getBluetoothAdapter();
        // Throws Anchor through getBluetoothAdapter when the device has no adapter.
        if (btAdapter.isEnabled()) {
            // Polls every 100 ms until the state is STATE_OFF, unless the request is refused
            // or 10 s pass. The class lock is held the whole time, so the other synchronized
            // static methods here wait until it ends.
            if (btAdapter.disable()) {
                awaitState(btAdapter, BluetoothAdapter.STATE_OFF);
            }
            Log.d("BluetoothUtil", "Disable Bluetooth");
        }
        Log.d("BluetoothUtil", "end turnOffBlutoothModule()");
    }


    public static synchronized void turnOnBluetooth() {
        Log.d("BluetoothUtil", "start turnOnBlutoothModule()");
        BluetoothAdapter btAdapter = getBluetoothAdapter();
        // Does nothing when the adapter is already on.
        if (!btAdapter.isEnabled()) {
            // Polls until the state is STATE_ON, holding the class lock just as
            // turnOffBluetooth does.
            if (btAdapter.enable()) {
                awaitState(btAdapter, BluetoothAdapter.STATE_ON);
            }
            Log.d("BluetoothUtil", "Enable Bluetooth");
        }
        Log.d("BluetoothUtil", "end turnOnBlutoothModule()");
    }

    /** Polls the adapter every 100 ms until it is in the given state, for at most 10 s. */
    private static void awaitState(BluetoothAdapter btAdapter, int state) {
        long deadline = System.currentTimeMillis() + 10000L;
        while (btAdapter.getState() != state && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, so the caller returns early with
                // the adapter possibly still changing state.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Same as logDebug but tagged "W".
     */
    public static void logWarn(String tag, String message, Throwable tr) {
        if (LogWriteConfig.enabled) {
            String formattedTag = formatLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid());
            LogWriteManager instance = LogWriteManager.instance;
            LogWriteMessage logMessage = new LogWriteMessage("W", formattedTag, message, null);
            instance.queue.offer(logMessage);
        }
    }




    /**
     * Each of the three dependencies and the application context must be non-null, or
     * Objects.requireNonNull throws NullPointerException with "null reference". The holder is
     * built at most once by double-checked locking on ComponentHolder.class, and every later call
     * returns that same instance whatever container it is given.
     */
    @Override
    public Object createComponent(ComponentContainer container) {
        AppDependency app = container.get(AppDependency.class);
        Context analytics = container.get(Context.class);
        InstanceIdDependency firebase = container.get(InstanceIdDependency.class);
        Objects.requireNonNull(app, "null reference");
        Objects.requireNonNull(analytics, "null reference");

        Objects.requireNonNull(firebase, "null reference");
        Objects.requireNonNull(analytics.getApplicationContext(), "null reference");
        if (ComponentHolder.instance == null) {
            synchronized (ComponentHolder.class) {
                if (ComponentHolder.instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Only when collection is allowed is the task registered and the default flag
                    // put in the bundle. Otherwise the executor gets an empty bundle.
                    if (app.isCollectionAllowed()) {
                        firebase.register(DataCollectionTask.class, Runnable::run, Listeners.DEFAULT);
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDefaultEnabled());
                    }
                    ComponentHolder.instance = new ComponentHolder(TaskExecutor.initialize(analytics, null, null, null, bundle).component);
                }
            }
        }
        return ComponentHolder.instance;
    }

    /**
     * Looks up the service on Components.container and returns its integer value. The cast throws
     * ClassCastException if that service is not an IntSetting.
     */
    @Override // config.CallbackListener
    public Object getService() {
        List consensus = AppConfig.entries;
        return ((IntSetting) Components.container.getService()).getValue();
    }

    /**
     * The three arguments are ignored, so this builds the same object as the no-argument
     * constructor.
     */
    public CommonUtils(int first, int second, int third) {
    }

    /**
     * Growth rule for a hash table with a 0.75 load factor. Negative input comes back unchanged,
     * 0–2 grow by one, and for example 12 gives 12 / 0.75 + 1 = 17. Values of 2^30 or more return
     * Integer.MAX_VALUE, so the float step cannot overflow an int.
     */
    public static final int nextCapacity(int current) {
        if (current < 0) {
            return current;
        }
        if (current < 3) {
            return current + 1;
        }
        if (current < 1073741824) {
            return (int) ((current / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }




    /**
     * Zig-zag decoding maps 0, 1, 2, 3, 4 back to 0, -1, 1, -2, 2. For n = 3, -(3 & 1) is all ones
     * and 3 >>> 1 is 1, and XOR gives -2. The unsigned shift keeps the sign bit of the encoded
     * value from spreading.
     */
    public static long decodeZigZagLong(long n) {
        return (-(n & 1)) ^ (n >>> 1);
    }

    /**
     * Same decoding for 32-bit values. For n = 4, -(4 & 1) is 0 and 4 >>> 1 is 2, so the result is
     * 2.
     */
    public static int decodeZigZagInt(int n) {
        return (-(n & 1)) ^ (n >>> 1);
    }
}
