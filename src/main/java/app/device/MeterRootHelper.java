/*
 * Collects unrelated static helpers around Bluetooth meter detection and root detection.
 * detectMeter tunes the connection and obtains a DetectResult from either probeMeter or
 * createDefaultMeter. createMeterProtocol then maps the result's code through the lazily cached
 * buildOrdinalMap to a concrete command class. isDeviceRooted and checkRootIndicators each run a
 * chain of checks and stop at the first positive one. Instances serve as provider, callback and
 * queue singletons that return fixed values, plus a logger gated on the "FirebaseCrashlytics" tag.
 * The static ordinalMap and appContext are written once and then reused.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth3.BluetoothConnection;
import app.helpers.AppLogUtil;
import app.meter.command.BasicMeterCommand;
import app.meter.command.BloodPressureReadCommand;
import app.meter.command.BodyCompositionCommand;
import app.meter.command.GlucoseCommand;
import app.meter.command.MeterCommand;
import app.meter.command.OximeterCommand;
import app.meter.command.PulseCommand;
import app.meter.command.ReadRecordCommand;
import app.meter.command.ReadingStreamCommand;
import app.meter.command.RecordReadCommand;
import app.meter.command.ScaleReadCommand;
import app.meter.command.SimpleMeterCommand;
import app.meter.command.SwitchableMeterCommand;
import app.meter.command.ThermometerReadCommand;
import app.meter.command.ThermometerTimestampCommand;
import app.meter.command.WeightCommand;
import app.meter.error.RetryLimitException;
import app.meter.error.UnexpectedCommandException;
import app.meter.error.UnsupportedMeterException;

import camera.EcgParamCodes;

import com.lordalia.app.health.checkapp.R;
import com.scottyab.rootbeer.RootBeerNative;

import condition.ConditionMarker;

import detection.DetectResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import listener.ClickListener;

import provider.CallbackListener;
import provider.DataProvider;

import request.QueueSupplier;
import request.RequestParams;

import rootcheck.AppContextHolder;

import security.RootDetector;

import settings.Components;
import settings.IntSetting;

public class MeterRootHelper implements DataProvider, CallbackListener, QueueSupplier, ClickListener {
    public static List cachedList;
    /**
     * Holds an application context, which outlives any activity. It is written only by
     * initAppContext, and only while it is still null.
     */
    public static Context appContext;
    /**
     * Cache filled by buildOrdinalMap. It stays null until the first call.
     */
    public static int[] ordinalMap;
    public static final DataProvider defaultProvider = new MeterRootHelper();
    public static final CallbackListener callbackInstance = new MeterRootHelper();
    public static final Object conditionFalse = new ConditionMarker("CONDITION_FALSE", 2);
    public static final QueueSupplier queueInstance = new MeterRootHelper();
    /**
     * Ordered list of attribute ids. Any code reading attributes by index depends on this exact
     * order.
     */
    public static final int[] attrIds = {R.attr.met_accentTypeface, R.attr.met_autoValidate, R.attr.met_baseColor, R.attr.met_bottomTextSize, R.attr.met_checkCharactersCountAtBeginning, R.attr.met_clearButton, R.attr.met_errorColor, R.attr.met_floatingLabel, R.attr.met_floatingLabelAlwaysShown, R.attr.met_floatingLabelAnimating, R.attr.met_floatingLabelPadding, R.attr.met_floatingLabelText, R.attr.met_floatingLabelTextColor, R.attr.met_floatingLabelTextSize, R.attr.met_helperText, R.attr.met_helperTextAlwaysShown, R.attr.met_helperTextColor, R.attr.met_hideUnderline, R.attr.met_iconLeft, R.attr.met_iconPadding, R.attr.met_iconRight, R.attr.met_maxCharacters, R.attr.met_minBottomTextLines, R.attr.met_minCharacters, R.attr.met_primaryColor, R.attr.met_singleLineEllipsis, R.attr.met_textColor, R.attr.met_textColorHint, R.attr.met_typeface, R.attr.met_underlineColor, R.attr.met_validateOnFocusLost};
    /**
     * Five single-bit masks from the highest bit (16) to the lowest (1). Together they cover each
     * bit of a 5-bit value.
     */
    public static final int[] bitMasks = {16, 8, 4, 2, 1};
    /**
     * The tag argument is ignored by that constructor; the logging methods below hard-code the tag
     * string themselves.
     */
    public static final MeterRootHelper crashlyticsLogger = new MeterRootHelper("FirebaseCrashlytics");

    public MeterRootHelper() {
    }

    // Maps meter model ordinals to the cases handled in createMeterProtocol.
    public static int[] buildOrdinalMap() {
        // The first call builds and stores the array, and later calls return that same array.
        int[] cached = ordinalMap;
        if (cached != null) {
            return cached;
        }
        // Every assignment below sets index k to k + 1, so ordinal 0 becomes case 1 and ordinal 30
        // becomes case 31. Indexes left unassigned stay 0 and fall through to default in
        // createMeterProtocol. Each assignment has its own catch, so a NoSuchFieldError on one
        // entry does not stop the rest.
        int[] map = new int[MeterUtils.copyMeterModels().length];
        try {
            map[21] = 22;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[20] = 21;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[25] = 26;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[26] = 27;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[27] = 28;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[28] = 29;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[29] = 30;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[30] = 31;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[16] = 17;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[17] = 18;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[15] = 16;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[18] = 19;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[19] = 20;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[8] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[14] = 15;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[13] = 14;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[12] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[11] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[9] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[10] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[22] = 23;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[23] = 24;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[24] = 25;
        } catch (NoSuchFieldError unused) {
        }
        // The array is published only after it is completely filled, so callers never see it
        // half-built.
        ordinalMap = map;
        return map;
    }

    public static void initAppContext(Context context) {
        // Only the first non-null context is kept; later calls change nothing.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean hasBroadcastReceivers(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // A null result is treated the same as an empty list, and either gives false.
        return receivers != null && receivers.size() > 0;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static MeterCommand detectMeter(BluetoothConnection bluetoothConnection) {
        DetectResult probeMeter;
        try {
            // These timing values (sleep 50, packet 100, timeout 5000, retries 3) match the values
            // most command classes receive in createMeterProtocol.
            bluetoothConnection.sleepInterval = 50;
            bluetoothConnection.packetSize = 100;
            bluetoothConnection.timeoutMillis = 5000;
            bluetoothConnection.retryCount = 3;
            String deviceName = bluetoothConnection.connectedName;
            // The two named devices, matched ignoring case, skip the probe exchange entirely and
            // use a fixed default result. A null name always probes.
            if (deviceName == null || (!deviceName.equalsIgnoreCase("knv v125") && !bluetoothConnection.connectedName.equalsIgnoreCase("diamond balance"))) {
                probeMeter = probeMeter(bluetoothConnection, false);
            } else {
                probeMeter = createDefaultMeter();
            }
            if (probeMeter != null) {
                return createMeterProtocol(probeMeter, bluetoothConnection);
            }
            return null;
        } catch (RetryLimitException e) {
            throw new RetryLimitException();
        } catch (UnexpectedCommandException e) {
            throw new UnsupportedMeterException();
        } catch (UnsupportedMeterException e) {
            throw new UnsupportedMeterException();
        }
    }

    public static DetectResult createDefaultMeter() {
        ArrayList arrayList = new ArrayList<>();
        // "%02X%02X" of 37 and 153 gives "25" and "99", so the code is "2599", with type 2 and an
        // empty list.
        return new DetectResult(arrayList, String.format("%02X%02X", 37, 153), "", 2);
    }

    // Wakes the meter, then asks it to identify itself and reads its detect result.
    public static DetectResult probeMeter(BluetoothConnection bluetoothConnection, boolean skipWakeUp) {
        // attempt advances only when the identify reply is rejected. Every other path leaves the
        // loop by break, return or throw.
        int attempt = 0;
        DetectResult result = null;
        int[] response = null;
        int[] identifyResponse;
        if (!skipWakeUp) {
            int wakeAttempt = 0;
            identifyResponse = null;
            // The wake phase allows at most two tries. An 8-element reply ends it early, and any
            // exception ends it silently without failing detection.
            while (wakeAttempt < 2) {
                try {
                    identifyResponse = bluetoothConnection.readResponse(MeterProtocol.buildCommand(1));
                    if (identifyResponse.length == 8) {
                        break;
                    }
                    wakeAttempt++;
                } catch (Exception e) {
                    break;
                }
            }
        } else {
            identifyResponse = null;
        }
        while (attempt < 2) {
            try {
                identifyResponse = bluetoothConnection.readResponse(MeterProtocol.buildIdentifyCommand());
                // A second element of 84 means the reply is discarded and the identify command is
                // sent again. If that happens twice, the method returns null.
                if (identifyResponse[1] == 84) {
                    attempt++;
                    continue;
                }
                result = MeterProtocol.parseDetectResult(identifyResponse);
                // Any code other than "00" is accepted as the final result. Only "00" goes on to
                // the second exchange.
                if (!result.code.equals("00")) {
                    break;
                }
            } catch (RetryLimitException e) {
                throw new RetryLimitException();
            } catch (UnexpectedCommandException e) {
                // The reply is included in the message only when one was received; otherwise the
                // loop ends and the current result, possibly null, is returned.
                if (identifyResponse != null) {
                    throw new UnexpectedCommandException("wrong cmd in detect meter: " + MeterProtocol.describeBytes(identifyResponse));
                }
                break;
            } catch (Exception e) {
                throw new UnsupportedMeterException();
            }
            try {
                response = bluetoothConnection.readResponse(MeterProtocol.buildCommand(2));
                // Clearing result here makes a later parse failure raise an exception instead of
                // returning the stale "00" result. If readResponse itself throws, this line is
                // skipped and the "00" result can still be returned by the break below.
                result = null;
                return MeterProtocol.parseProbeResult(response);
            } catch (RetryLimitException e) {
                throw new RetryLimitException();
            } catch (UnexpectedCommandException e) {
                if (response != null) {
                    throw new UnexpectedCommandException("wrong cmd in detect meter: " + MeterProtocol.describeBytes(response));
                }
                break;
            } catch (Exception e) {
                throw new UnsupportedMeterException();
            }
        }
        return result;
    }

    public static boolean commandExists(String command, String argument) {
        Process process = null;
        String line;
        try {
            // Success means the command printed at least one line. For "which su", that happens
            // only when which finds the binary.
            process = new ProcessBuilder(command, argument).start();
            line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        } catch (Throwable e) {
            if (process != null) {
                process.destroy();
            }
            return false;
        }
        process.destroy();
        return line != null;
    }

    public static MeterCommand createMeterProtocol(DetectResult detectResult, BluetoothConnection bluetoothConnection) {
        try {
            // The code is prefixed with "TD" before parsing. A parse failure raising
            // IllegalArgumentException lands in the fallback catch below.
            int meterModel = MeterUtils.parseMeterModel("TD" + detectResult.code);
            int type = detectResult.type;
            // Cases 26 and 29 and a mapped value of 0 are not listed, so they reach default and
            // the method returns null.
            switch (buildOrdinalMap()[EcgParamCodes.ordinalOf(meterModel)]) {
                case 1:
                    return new SimpleMeterCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 2:
                case 5:
                    return new SwitchableMeterCommand(bluetoothConnection, type, 50, 100, 5000, 3, 0);
                case 3:
                    return new OximeterCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 4:
                case 20:
                    return new GlucoseCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 6:
                case 7:
                case 8:
                case 12:
                    return new ReadRecordCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 9:
                case 10:
                case 11:
                    return new WeightCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 13:
                    return new PulseCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 14:
                case 15:
                    return new WeightCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 16:
                case 17:
                case 18:
                    return new RecordReadCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 19:
                    // This case needs one more exchange with the meter. Its header kind picks the
                    // command: kind 3 selects the blood pressure reader, and any other kind
                    // selects the scale reader.
                    return MeterProtocol.parseHeader(bluetoothConnection.readResponse(MeterProtocol.encodeCommand(new int[]{81, 41, 0, 0, 0, 0, 163}))).kind == 3 ? new BloodPressureReadCommand(bluetoothConnection, type, 50, 100, 5000, 3) : new ScaleReadCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 21:
                    return new ThermometerReadCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 22:
                    return new ThermometerTimestampCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 23:
                    // This variant differs from cases 2 and 5 only in its retry count of 15 and
                    // its final argument of 1.
                    return new SwitchableMeterCommand(bluetoothConnection, type, 50, 100, 5000, 15, 1);
                case 24:
                case 25:
                    // Uses the two-argument constructor, so the timing values set here are not
                    // passed.
                    return new ReadRecordCommand(bluetoothConnection, type);
                case 27:
                case 28:
                case 30:
                    return new BodyCompositionCommand(bluetoothConnection, type, 50, 100, 5000, 3);
                case 31:
                    return new ReadingStreamCommand(bluetoothConnection, type, 50, 100, 5000, 3, null);
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            String code = detectResult.code;
            // The fallback needs a four-character code, and anything else is reported as
            // unsupported.
            if (TextUtils.isEmpty(code) || code.length() != 4) {
                Log.e("MeterManager", "not support meter", e);
                throw new UnsupportedMeterException();
            }
            int type = detectResult.type;
            // Only the first character decides the command type. For "2599" that is 2, which
            // selects the body composition command. A non-digit there makes Integer.valueOf throw
            // a NumberFormatException, which this method does not catch. First digits 0, 5, 6, 7
            // and 9 fall through to null.
            int intValue = Integer.valueOf(code.substring(0, 1)).intValue();
            if (intValue == 1) {
                return new ThermometerReadCommand(bluetoothConnection, type, 50, 100, 5000, 3);
            }
            if (intValue == 2) {
                return new BodyCompositionCommand(bluetoothConnection, type, 50, 100, 5000, 3);
            }
            if (intValue == 3) {
                // Within first digit 3, only codes starting with "32" get the switchable command.
                return code.startsWith("32") ? new SwitchableMeterCommand(bluetoothConnection, type, 50, 100, 5000, 3, 0) : new BasicMeterCommand(bluetoothConnection, type, 50, 100, 5000, 3);
            }
            if (intValue == 4) {
                return new ReadRecordCommand(bluetoothConnection, type, 50, 100, 5000, 3);
            }
            if (intValue == 8) {
                return new ReadRecordCommand(bluetoothConnection, type);
            }
        }
        return null;
    }

    // su binaries are only checked when a Superuser app or SuperSU daemon is present; magisk is checked otherwise.
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // A build tagged "test-keys" returns true straight away, without any file or command
        // check.
        if (!(tags != null && tags.contains("test-keys"))) {
            String[] superuserApks = {"/system/app/Superuser.apk", "/system/app/Superuser/Superuser.apk"};
            boolean superuserFound = false;
            for (int index = 0; index < 2; index++) {
                if (new File(superuserApks[index]).exists()) {
                    superuserFound = true;
                    break;
                }
            }
            if (!superuserFound) {
                String[] daemonPaths = {"/system/etc/init.d/99SuperSUDaemon", "/dev/com.koushikdutta.superuser.daemon/", "/system/xbin/daemonsu"};
                for (int index = 0; index < 3; index++) {
                    if (new File(daemonPaths[index]).exists()) {
                        superuserFound = true;
                        break;
                    }
                }
            }
            if (superuserFound) {
                String[] suPaths = {"/sbin/su", "/system/bin/su", "/system/bin/failsafe/su", "/system/sd/xbin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/su/bin/su"};
                boolean suFound = false;
                for (int index = 0; index < 9; index++) {
                    if (new File(suPaths[index]).exists()) {
                        suFound = true;
                        break;
                    }
                }
                // which is consulted only after none of the fixed su paths exists.
                if (suFound || commandExists("/system/xbin/which", "su") || commandExists("/system/bin/which", "su")) {
                    return true;
                }
            }
            // Reached when no Superuser artefact was found or when su was not located. The method
            // then returns true only if which finds magisk or magiskinit.
            if (!commandExists("/system/xbin/which", "magisk") && !commandExists("/system/bin/which", "magisk") && !commandExists("/system/xbin/which", "magiskinit") && !commandExists("/system/bin/which", "magiskinit")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a chain of checks in a fixed order: root apps (primary, then secondary), magisk or su
     * binaries, `which su`, unsafe properties, read-write mounts, test-keys, a native su probe,
     * and finally extra apps plus the cloaking app. The first positive check falls through to
     * return true, and false comes back only when every check is negative.
     */
    public static boolean checkRootIndicators(Context context) {
        RootDetector rootDetector = new RootDetector(context);
        String[] cloakingApps = {"com.devadvance.rootcloak2"};
        List<String> primaryApps = Arrays.asList(AppContextHolder.rootAppsPrimary);
        if (!rootDetector.hasRootManagementApp(new ArrayList<>(primaryApps))) {
            ArrayList<String> secondaryApps = new ArrayList<>();
            secondaryApps.addAll(Arrays.asList(AppContextHolder.rootAppsSecondary));
            if (!rootDetector.hasRootManagementApp(secondaryApps) && !rootDetector.isBinaryPresent("magisk") && !rootDetector.isBinaryPresent("su")) {
                Process process = null;
                boolean suFound;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                    suFound = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
                } catch (Throwable e) {
                    if (process != null) {
                        process.destroy();
                    }
                    process = null;
                    suFound = false;
                }
                if (process != null) {
                    process.destroy();
                }
                if (!suFound) {
                    HashMap<String, String> dangerousProps = new HashMap<>();
                    dangerousProps.put("ro.debuggable", "1");
                    dangerousProps.put("ro.secure", "0");
                    String[] propLines;
                    try {
                        InputStream inputStream = Runtime.getRuntime().exec("getprop").getInputStream();
                        if (inputStream != null) {
                            // The "\\A" delimiter makes next() read the whole output as one token.
                            // Empty output throws NoSuchElementException, which is caught and
                            // skips the property check.
                            propLines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                        } else {
                            propLines = null;
                        }
                    } catch (IOException | NoSuchElementException e) {
                        e.printStackTrace();
                        propLines = null;
                    }
                    boolean dangerousPropFound = false;
                    if (propLines != null) {
                        for (String line : propLines) {
                            for (String key : dangerousProps.keySet()) {
                                if (line.contains(key)) {
                                    // The getprop output shows values in brackets. A line such as
                                    // "[ro.secure]: [0]" contains both the key and "[0]", so it is
                                    // flagged. The loop continues after a match, so every match is
                                    // logged.
                                    String badValue = MeterUtils.joinStrings("[", dangerousProps.get(key), "]");
                                    if (line.contains(badValue)) {
                                        AppLogUtil.logVerbose(key + " = " + badValue + " detected!");
                                        dangerousPropFound = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!dangerousPropFound) {
                        String[] mountLines;
                        try {
                            InputStream inputStream = Runtime.getRuntime().exec("mount").getInputStream();
                            if (inputStream != null) {
                                mountLines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                            } else {
                                mountLines = null;
                            }
                        } catch (IOException | NoSuchElementException e) {
                            e.printStackTrace();
                            mountLines = null;
                        }
                        boolean rwMountFound = false;
                        if (mountLines != null) {
                            for (String line : mountLines) {
                                // Fields are separated by single spaces, with the mount point at
                                // index 1 and the options at index 3. For "/dev/x /system ext4
                                // rw,relatime", the mount point is /system and "rw" is among the
                                // options. Lines with fewer than four fields are logged and
                                // skipped.
                                String[] parts = line.split(" ");
                                if (parts.length < 4) {
                                    AppLogUtil.logErrorWithCaller("Error formatting mount line: " + line);
                                } else {
                                    String mountPoint = parts[1];
                                    String options = parts[3];
                                    for (String path : AppContextHolder.rootMountPaths) {
                                        if (mountPoint.equalsIgnoreCase(path)) {
                                            for (String option : options.split(",")) {
                                                if (option.equalsIgnoreCase("rw")) {
                                                    AppLogUtil.logVerbose(path + " path is mounted with rw permissions! " + line);
                                                    rwMountFound = true;
                                                    // This break leaves only the option loop. Other
                                                    // configured paths are still compared and logged.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!rwMountFound) {
                            String tags = Build.TAGS;
                            // Here a test-keys tag also counts as positive and skips the native
                            // probe and the final app check.
                            if (!(tags != null && tags.contains("test-keys"))) {
                                boolean nativeRootFound;
                                // If the native library did not load, the probe counts as negative
                                // and the final app check still runs.
                                if (!new RootBeerNative().wasNativeLibraryLoaded()) {
                                    AppLogUtil.logErrorWithCaller("We could not load the native library to test for root");
                                    nativeRootFound = false;
                                } else {
                                    String[] suSearchDirs = AppContextHolder.suSearchDirs();
                                    int length = suSearchDirs.length;
                                    String[] suPaths = new String[length];
                                    for (int index = 0; index < length; index++) {
                                        // Each candidate path is built from one search directory
                                        // together with "su".
                                        suPaths[index] = ViewUtils.appendAndGet(new StringBuilder(), suSearchDirs[index], "su");
                                    }
                                    RootBeerNative rootBeerNative = new RootBeerNative();
                                    try {
                                        rootBeerNative.setLogDebugMessages(true);
                                        // A count above zero from the native probe means at least
                                        // one path was found.
                                        nativeRootFound = rootBeerNative.checkForRoot(suPaths) > 0;
                                    } catch (UnsatisfiedLinkError e) {
                                        // A missing native method is treated as no root found, not
                                        // as a failure.
                                        nativeRootFound = false;
                                    }
                                }
                                if (!nativeRootFound) {
                                    List<String> extraApps = Arrays.asList(AppContextHolder.rootAppsExtra);
                                    ArrayList<String> appsToCheck = new ArrayList<>(extraApps);
                                    // The cloaking package is checked only in this last step.
                                    appsToCheck.addAll(Arrays.asList(cloakingApps));
                                    if (!rootDetector.hasRootManagementApp(appsToCheck)) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public static int nextPowerOfTwo(int value) {
        // Rounds up to a power of two. For 5: 5 − 1 = 4, which has 29 leading zeros, so 1 << 3 =
        // 8. Exact powers stay unchanged (8 gives 8). For 1 and for 0 the shift distance is 0 or
        // 32, and Java masks 32 to 0, so both return 1. Inputs above 2^30 give 1 << 31, which is
        // negative.
        return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
    }

    @Override
    public Object defaultCode(RequestParams requestParams) {
        // Returns 403 for every request, and the parameters are ignored.
        return 403;
    }

    @Override
    public Object createSet() {
        // A new set is made on each call. LinkedHashSet keeps elements in insertion order.
        return new LinkedHashSet<>();
    }

    public boolean isLoggable(int level) {
        // Log levels INFO (4) and above always pass. VERBOSE (2) and DEBUG (3) pass only when the
        // platform has that level enabled for the tag.
        return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level);
    }

    public void logDebug(String message) {
        if (isLoggable(3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    @Override
    public Object loadConfigs() {
        // Assumes the shared component returns an IntSetting; any other type raises a
        // ClassCastException here.
        return ((IntSetting) Components.instance.loadConfigs()).getValue();
    }

    public void logVerbose(String message) {
        if (isLoggable(2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
    }

    public void logWarning(String message) {
        // WARN is 5, so this always logs.
        if (isLoggable(5)) {
            Log.w("FirebaseCrashlytics", message, null);
        }
    }

    public MeterRootHelper(Object tag) {
    }

    public MeterRootHelper(int flags) {
    }

    // Obtains the hidden ITelephony interface through reflection.
    public static Object getTelephonyService(Context context) {
        try {
            // "phone" is the telephony service name. The private getITelephony method is made
            // accessible and invoked on the manager.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            return getITelephony.invoke(telephonyManager);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Each caught reflection failure is printed and turns into a null return, so callers must
        // handle null.
        return null;
    }

    // Halves the interval towards the upper or lower half depending on the masked bit.
    public static void refineInterval(double[] interval, int bits, int mask) {
        // Updates the array in place, which needs at least two elements. For [0, 32], value 22
        // (binary 10110) and mask 16: the bit is set, so the lower bound becomes 16, giving [16,
        // 32]. With mask 8 the bit is clear, so the upper bound becomes 24, giving [16, 24].
        if ((bits & mask) != 0) {
            interval[0] = (interval[0] + interval[1]) / 2.0;
        } else {
            interval[1] = (interval[0] + interval[1]) / 2.0;
        }
    }

    @Override
    public String lookup(String key, String defaultValue) {
        // Returns null for every key; the default value passed in is never returned.
        return null;
    }
}
