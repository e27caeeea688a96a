/*
 * Packages a locally recorded data file into an encrypted zip archive and hands it to an upload
 * folder, driven by Wi-Fi connectivity broadcasts. NetworkReceiver turns a connectivity change
 * that reports a connected Wi-Fi network into message 0 on UploadHandler. That handler's looper
 * thread then calls upload(), so upload attempts run one at a time on that looper. upload() first
 * checks a time gate stored in the shared UploadConfig instance, prunes the upload folder and lets
 * UploadFolder send what it holds, and builds a new archive only when the folder is then empty.
 * The archive holds an RSA-wrapped key and an IV in clear, followed by an AES-GCM-encrypted zip
 * with a JSON header line and the re-encrypted record lines; once it is built and handed on, the
 * record file is deleted.
 */
package app.cymemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.navigation.fragment.c_2;

import app.common.AppContextHolder;
import app.crypto.RandomBytes;
import app.intent.IntentWrapper;
import app.log.SecureLog;
import app.recorder.RecorderLifecycle;
import app.text.Appender;
import app.util.ByteDecoder;
import app.util.ExceptionLogs;
import app.util.StringBuilders;
import app.util.StringConcat;

import com.huawei.hms.framework.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import location.crypto.GcmCipher;

import util.location.SystemPropertiesUtil;

/**
 * Implements RecorderLifecycle, so its owner can call stop() to detach the network listener.
 */
public final class RecordUploader implements RecorderLifecycle {
    public static int uploadCount;
    /**
     * Set back to 0 only after an upload has succeeded and the record file has been deleted.
     */
    public int uploadState;
    public byte[] buffer;
    /**
     * Owns the folder of finished archives; upload() lists that folder and calls
     * uploadPendingFiles() on it before and after compressing.
     */
    public final UploadFolder uploader;
    /**
     * The plain record that upload() encrypts; it is deleted after a successful archive, or when
     * one of its lines fails to encrypt.
     */
    public final File recordFile;
    /**
     * Bound to the constructor's looper, so upload() calls posted through it run on that thread
     * one after another.
     */
    public final UploadHandler handler;
    /**
     * stop() unregisters it only when it is non-null.
     */
    public NetworkReceiver networkReceiver;

    public RecordUploader(Looper looper, String path) {
        handler = new UploadHandler(looper);
        uploader = new UploadFolder(path);
        // The record sits directly under the same base path as the upload data, e.g. base
        // "/data/x" gives "/data/x/crowdsourcing_record".
        String recordPath = StringConcat.finish(StringBuilders.create(path), File.separator, "crowdsourcing_record");
        recordFile = new File(recordPath);
    }

    @Override
    public void stop() {
        c_2.j("Recorder", "Stop");
        // Copied to a local so that the null check and the unregister use the same reference.
        NetworkReceiver receiver = this.networkReceiver;
        if (receiver != null) {
            Crowdsourcing.appContext.unregisterReceiver(receiver);
        }
        c_2.j("Uploader", "Stop");
    }

    public final void upload() {
        // Without a record there is nothing to package, so the upload folder is not touched
        // either.
        if (!recordFile.exists()) {
            c_2.g("Recorder", "file not exists, not upload");
            return;
        }

        String recordFilePath;
        try {
            // The canonical path is used later to reopen the record as the archive source; if it
            // cannot be resolved, the whole upload is abandoned.
            recordFilePath = recordFile.getCanonicalPath();
        } catch (IOException e) {
            c_2.d("Recorder", "get path failed");
            return;
        }

        boolean isUploaded = false;
        UploadConfig config = UploadConfig.Holder.INSTANCE;
        long now = System.currentTimeMillis();
        // an upload is due once uploadInterval << intervalShift has passed since the last one
        boolean uploadDue = Math.abs(now - config.lastUploadTime) >= config.uploadInterval << config.intervalShift;
        // Example: uploadInterval 60000 with intervalShift 2 requires 240000 ms to pass. Because
        // of Math.abs, a clock set back by at least that much also makes an upload due.
        if (uploadDue) {
            // The timestamp is stored before any work starts, so a failed compress still waits a
            // full interval before the next try; apply() writes it asynchronously.
            config.lastUploadTime = now;
            config.editor.putLong("UPLOAD_TIMESTAMP", now).apply();
            c_2.g("Uploader", "start upload");
            if (!uploader.folder.isDirectory()) {
                c_2.d("Uploader", "not folder");
            } else {
                File[] files = uploader.folder.listFiles();
                if (files == null) {
                    c_2.d("Uploader", "upload folder not valid");
                } else {
                    for (File file : files) {
                        // Anything that is not a regular file, such as a subdirectory, is removed
                        // with a delete attempt.
                        if (!file.isFile()) {
                            c_2.d("Uploader", file.delete() ? "delete invalid success" : "delete invalid failed");
                        } else {
                            long lastModified = file.lastModified();
                            // Math.abs also counts files with a future timestamp as aged by their
                            // distance from now.
                            long age = Math.abs(System.currentTimeMillis() - lastModified);
                            // files older than 30 days are removed
                            if (age >= 2592000000L) {
                                if (file.delete()) {
                                    c_2.g("Uploader", "delete expired success");
                                } else {
                                    c_2.d("Uploader", "delete expired failed");
                                }
                            }
                        }
                    }
                }
                // Pending archives are sent first, because a new archive is built only if the
                // folder is empty afterwards; leftover files keep the record waiting for a later
                // call.
                uploader.uploadPendingFiles();
                String[] names = uploader.folder.list();
                if (names == null) {
                    c_2.d("Uploader", "upload folder not valid");
                } else if (names.length != 0) {
                    c_2.d("Uploader", "upload folder not empty, can not compress");
                } else {
                    boolean compressed = false;
                    // Labeled block: break compress leaves it early on a path error or after a
                    // successful compress. Reaching its end means failure and removes the partial
                    // zip.
                    compress:
                    {
                        String folderPath;
                        try {
                            folderPath = uploader.folder.getCanonicalPath();
                        } catch (IOException e) {
                            c_2.d("Uploader", "get path failed");
                            break compress;
                        }
                        String uuid = UUID.randomUUID().toString();
                        StringBuilder pathBuilder = StringBuilders.create(folderPath).append(File.separator);
                        String product = Build.PRODUCT;
                        String productName = UploadFolder.formatName(product);
                        String buildVersion = UploadFolder.formatName(SystemPropertiesUtil.getBuildVersion());
                        // The name is product_version_uuid_timestamp.zip, where the timestamp has
                        // 17 digits from year down to milliseconds. The same uuid goes into the
                        // header as S1, which ties the file name to its content.
                        String zipPath = pathBuilder.append(String.format(Locale.ENGLISH, "%s_%s_%s_%s.zip", productName,
                                buildVersion, uuid,
                                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
                                        .format(new Date(System.currentTimeMillis())))).toString();
                        String carriageReturn = String.valueOf('\r');
                        String lineFeed = String.valueOf('\n');
                        // Every character other than letters, digits, parentheses and dots becomes
                        // a hyphen, e.g. "Ab c_1" becomes "Ab-c-1".
                        String productTag = product.replaceAll("[^a-zA-Z0-9().]", "-");
                        String productVersion = UploadFolder.formatName(SystemPropertiesUtil.getBuildVersion());
                        String packageName = Crowdsourcing.appContext.getPackageName();
                        String osVersion = SystemPropertiesUtil.get("ro.build.version.emui", "");
                        // An empty property falls back to the Android release string, and a null
                        // one to an empty string, so the header never contains the text "null"
                        // here.
                        if (TextUtils.isEmpty(osVersion)) {
                            osVersion = Build.VERSION.RELEASE;
                        }
                        if (osVersion == null) {
                            osVersion = "";
                        }
                        String productInfo = Build.BRAND + " " + Build.MODEL;
                        // Builds a single-line JSON object by hand; the values are inserted
                        // exactly as read, without escaping.
                        StringBuilder header = new StringBuilder();
                        header.append("{\"LogVersion\":\"002\",\"LogSubversion\":\"101\",\"ProductName\":\"");
                        header.append(productTag);
                        header.append("\",\"ProductVersion\":\"");
                        header.append(productVersion);
                        header.append("\",\"hms\":\"true\",\"S1\":\"");
                        header.append(uuid);
                        header.append("\",\"VERSION\":\"");
                        Context context = AppContextHolder.get();
                        PackageManager packageManager = context.getPackageManager();
                        String ownPackageName = context.getPackageName();
                        String versionName = "";
                        // A failed package lookup only leaves VERSION empty; the archive is still
                        // built.
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(ownPackageName, 16384);
                            if (packageInfo != null) {
                                versionName = packageInfo.versionName;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            c_2.d("APKUtil", "Name Not Found Exception");
                        } catch (Exception e) {
                            c_2.d("APKUtil", "Package  manager  has  died Exception");
                        }
                        Appender.appendAll(header, versionName, "\",\"PVer\":\"\",\"package_name\":\"", packageName,
                                "\",\"Os_version\":\"");
                        Appender.appendAll(header, osVersion, "\",\"Product_info\":\"", productInfo, "\"}");
                        // The header ends in CR LF, and one more platform line separator is
                        // written after it inside the zip entry.
                        byte[] headerBytes = StringConcat.finish(header, carriageReturn, lineFeed)
                                .getBytes(StandardCharsets.UTF_8);
                        File sourceFile = new File(recordFilePath);
                        File zipFile = new File(zipPath);
                        // A fresh random 16-byte IV is drawn for each archive and used for the
                        // outer GCM stream.
                        byte[] iv = RandomBytes.generate(16);
                        // The stored data key is decoded twice: one copy encrypts the data and the
                        // other is wrapped with RSA.
                        byte[] aesKey = ByteDecoder.decode(UploadConfig.getDataKey());
                        byte[] keyToWrap = ByteDecoder.decode(UploadConfig.getDataKey());
                        String publicKeyText = UploadConfig.Keys.decode(UploadConfig.Holder.INSTANCE.encodedPublicKey);

                        RSAPublicKey publicKey = null;
                        byte[] publicKeyBytes = null;
                        try {
                            // Flag 0 is Base64.DEFAULT. A decode failure leaves publicKeyBytes
                            // null, so no key is built and wrapping fails below.
                            publicKeyBytes = Base64.decode(publicKeyText, 0);
                        } catch (IllegalArgumentException e) {
                            SecureLog.e("EncryptUtil", "base64 decode IllegalArgumentException");
                        } catch (Exception e) {
                            SecureLog.e("EncryptUtil",
                                    StringBuilders.create("base64 decode Exception").append(e.getMessage()).toString());
                        }
                        if (publicKeyBytes != null) {
                            try {
                                // The decoded bytes are parsed as an X.509 SubjectPublicKeyInfo
                                // encoding.
                                publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                                        .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                            } catch (GeneralSecurityException e) {
                                ExceptionLogs.log(e, StringBuilders.create("load Key Exception:"), "EncryptUtil");
                            }
                        }

                        byte[] encryptedKey = new byte[0];
                        // Keys under 2048 bits are refused, and encryptedKey stays empty, which
                        // then fails the length check below.
                        if (publicKey != null && publicKey.getModulus().bitLength() >= 2048) {
                            try {
                                // OAEP output is exactly as long as the RSA modulus in bytes, so
                                // the wrapped key's size follows the key size.
                                Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                                rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
                                encryptedKey = rsaCipher.doFinal(keyToWrap);
                            } catch (GeneralSecurityException e) {
                                ExceptionLogs.log(e, StringBuilders.create("RSA encrypt exception : "), "RSAEncrypt");
                            }
                        } else {
                            SecureLog.e("RSAEncrypt", "content or PublicKey is null , or length is too short");
                        }

                        boolean keysReady;
                        // 384 bytes is the OAEP output for a 3072-bit modulus, so only such a key
                        // passes; a 2048-bit key yields 256 bytes and stops the archive here.
                        if (encryptedKey != null && encryptedKey.length == 384) {
                            if (aesKey.length != 0) {
                                keysReady = true;
                            } else {
                                c_2.d("Uploader", "store get aes key error");
                                keysReady = false;
                            }
                        } else {
                            c_2.d("Uploader", "encrypt key get error");
                            keysReady = false;
                        }

                        if (keysReady) {
                            Cipher cipher;
                            // A key of at least 16 bytes and an IV of at least 12 bytes are
                            // required; if either is shorter, no cipher is made and nothing is
                            // written.
                            if (aesKey.length >= 16 && iv.length >= 12) {
                                try {
                                    SecretKeySpec spec = new SecretKeySpec(aesKey, "AES");
                                    cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                    cipher.init(Cipher.ENCRYPT_MODE, spec, GcmCipher.createParameterSpec(iv));
                                } catch (GeneralSecurityException e) {
                                    ExceptionLogs.log(e, StringBuilders.create("GCM encrypt data error"), "CipherUtil");
                                    cipher = null;
                                }
                            } else {
                                SecureLog.e("CipherUtil", "gcm encrypt param is not right");
                                cipher = null;
                            }
                            if (cipher != null) {
                                boolean corrupted;
                                // Resources close in reverse order. The zip stream closes first
                                // and, through the CipherOutputStream, finishes the GCM stream
                                // before the file stream closes.
                                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                                        new FileInputStream(sourceFile), StandardCharsets.UTF_8));
                                     FileOutputStream stream = new FileOutputStream(zipFile);
                                     ZipOutputStream zipStream = new ZipOutputStream(new CipherOutputStream(stream, cipher))) {
                                    // wrapped key and IV are written in plain before the encrypted zip data
                                    stream.write(encryptedKey);
                                    // Both writes happen before putNextEntry, so in the file the
                                    // 384-byte wrapped key and the 16-byte IV come before all zip
                                    // and cipher output.
                                    stream.write(iv);
                                    zipStream.putNextEntry(new ZipEntry(sourceFile.getName()));
                                    zipStream.write(headerBytes);
                                    zipStream.write(StringUtils.getBytes(System.lineSeparator()));
                                    boolean complete;
                                    while (true) {
                                        // Each line is decoded and encrypted again with the same
                                        // AES key, giving one output line per input line. A null
                                        // or empty result ends the loop and marks the record as
                                        // corrupted.
                                        String line = reader.readLine();
                                        if (line == null) {
                                            complete = true;
                                            break;
                                        }
                                        byte[] encrypted = GcmCipher.encrypt(ByteDecoder.decode(line), aesKey);
                                        if (encrypted == null || encrypted.length == 0) {
                                            complete = false;
                                            break;
                                        }
                                        zipStream.write(encrypted, 0, encrypted.length);
                                        zipStream.write(StringUtils.getBytes(System.lineSeparator()));
                                    }
                                    corrupted = !complete;
                                    // finish() completes the zip entry even when a line failed, so
                                    // the loop's outcome alone decides success.
                                    zipStream.finish();
                                    if (!corrupted) {
                                        compressed = true;
                                    } else {
                                        c_2.d("Uploader", "compress error, key or file has been illegal changed!");
                                        compressed = false;
                                    }
                                } catch (FileNotFoundException e) {
                                    // After an I/O failure corrupted stays false, so the record is
                                    // kept for a later try while the partial zip is deleted below.
                                    c_2.d("Uploader", "compress FileNotFoundException");
                                    corrupted = false;
                                } catch (IOException e) {
                                    c_2.d("Uploader", "compress IOException");
                                    corrupted = false;
                                }
                                // A record with a line that failed to encrypt is deleted, so it is
                                // not retried.
                                if (corrupted) {
                                    sourceFile.delete();
                                }
                            } else {
                                c_2.d("Uploader", "get cipher failed");
                            }
                        }
                        if (compressed) {
                            break compress;
                        }
                        c_2.d("Uploader", "compress file failed");
                        // If the failure came before the zip was opened, the file may not exist;
                        // delete then returns false and nothing is logged.
                        if (new File(zipPath).delete()) {
                            c_2.g("Uploader", "delete failed file success");
                        }
                    }
                    if (compressed) {
                        // The new archive is sent right away. isUploaded is set regardless,
                        // because the result of uploadPendingFiles is not read here.
                        uploader.uploadPendingFiles();
                        isUploaded = true;
                    }
                }
            }
        }

        if (isUploaded) {
            // A failed delete leaves both the record file and uploadState as they are.
            if (recordFile.delete()) {
                c_2.g("Recorder", "upload file success and delete file success");
                uploadState = 0;
            } else {
                c_2.d("Recorder", "upload file success but delete file failed");
            }
            return;
        }
        // Reached when no upload was due or when any step of building the archive failed.
        c_2.g("Recorder", "not upload file");
    }

    public class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only code handled, and it is the one NetworkReceiver posts.
            if (msg.what == 0) {
                c_2.g("Recorder", "wifi connected, try upload");
                RecordUploader.this.upload();
            } else {
                c_2.d("Recorder", "unknown msg:" + msg.what);
            }
        }
    }

    /**
     * Listens for connectivity broadcasts and asks the handler for an upload attempt when Wi-Fi
     * connects.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            IntentWrapper intentWrapper = new IntentWrapper(intent);
            String action = intentWrapper.getAction();
            if (action == null) {
                c_2.d("Recorder", "get null action");
                return;
            }

            // Only the connectivity-change action is acted on; any other action is logged and
            // ignored.
            if (!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                c_2.d("Recorder", "receive unknown action,action:" + action);
                return;
            }

            c_2.g("Recorder", "onReceive action=" + action);
            // "networkInfo" is the key of ConnectivityManager.EXTRA_NETWORK_INFO; without it,
            // nothing can be checked.
            NetworkInfo netInfo = (NetworkInfo) intentWrapper.getParcelableExtra("networkInfo");
            if (netInfo == null) {
                c_2.d("Recorder", "no EXTRA_NETWORK_INFO");
                return;
            }
            // A disconnected network or a non-Wi-Fi network posts nothing. The upload itself runs
            // later on the handler's looper, not inside this broadcast callback.
            if (netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                RecordUploader.this.handler.obtainMessage(0).sendToTarget();
            }
        }
    }
}
