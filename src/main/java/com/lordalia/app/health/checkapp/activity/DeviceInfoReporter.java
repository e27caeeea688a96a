/*
 * Logs the app package, device build fields, kernel version, supported ABIs and OS version through
 * Timber, then reads Bluetooth bonding and connection preferences into a Bundle. The settings
 * bundle and a session start are posted to the session helper's handler in that order, so the
 * settings task is queued ahead of the start. The listener supplies the activity and the value
 * passed to the session start; the activity serves as context and settings source, and holds the
 * session helper and measurement configuration.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import app.core.AppUtils;
import app.device.EnumNames;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.enumerate.SettingKey;

import app.ixdadex.BundleDispatchTask;
import app.ixdadex.SessionCallbackHandler;
import app.ixdadex.SessionStartTask;

import timber.log.Timber;

import ble.BondOptions;

import ixdadex.IxdadexOptionKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class DeviceInfoReporter
    implements Runnable
{
    /**
     * Source of the activity and of the value handed to SessionStartTask; it is final and is read
     * afresh on each run() call.
     */
    public final IxdadexActivity.ReportListener listener;

    public DeviceInfoReporter(IxdadexActivity.ReportListener listener)
    {
        this.listener = listener;
    }

    /**
     * Runs the whole report on the calling thread, including a blocking wait for a child process,
     * so that thread is held until the process exits.
     */
    public void run()
    {
        Context context;
        PackageManager pm;
        String packageName;
        String versionName;
        StringBuilder sb;
        InputStream output;
        StringBuilder abis;
        BufferedReader reader;
        String procVersion;
        String manufacturerRadio;
        context = listener.activity;
        // The activity doubles as context; a null one fails here before anything is logged.
        if (null == context)
        {
            throw new IllegalArgumentException("null == context");
        }
        pm = context.getPackageManager();
        if (null == pm)
        {
            throw new AndroidRuntimeException("null == pm");
        }
        // Fallbacks that are logged when the package lookup throws NameNotFoundException, which is
        // only printed and not rethrown.
        packageName = "Unknown";
        versionName = "?.?.?";
        try
        {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
            versionName = info.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            nnfe.printStackTrace();
        }

        Timber.i("Product: " + packageName + " v" + versionName);

        sb = new StringBuilder();
        sb.append("DeviceType: ").append("Android ");

        // Each appendAndLog call's label argument names the value of the following call, so labels
        // come before the values they describe: RELEASE follows "DeviceType: Android " and MODEL
        // follows "DeviceName: ".
        sb = EnumNames.appendAndLog(sb, Build.VERSION.RELEASE, "DeviceName: ");
        sb = EnumNames.appendAndLog(sb, Build.MODEL, "Board: ");
        sb = EnumNames.appendAndLog(sb, Build.BOARD, "Bootloader: ");
        sb = EnumNames.appendAndLog(sb, Build.BOOTLOADER, "Brand: ");
        sb = EnumNames.appendAndLog(sb, Build.BRAND, "Device: ");
        sb = EnumNames.appendAndLog(sb, Build.DEVICE, "Display: ");
        sb = EnumNames.appendAndLog(sb, Build.DISPLAY, "Fingerprint: ");
        sb = EnumNames.appendAndLog(sb, Build.FINGERPRINT, "Hardware: ");
        sb = EnumNames.appendAndLog(sb, Build.HARDWARE, "Host: ");
        sb = EnumNames.appendAndLog(sb, Build.HOST, "ID: ");
        sb = EnumNames.appendAndLog(sb, Build.ID, "KernelVersion: ");
        output = null;
        reader = null;
        procVersion = null;
        // Kernel version is the first line of /proc/version
        try
        {
            // waitFor blocks until cat exits; a nonzero exit status switches to the error stream,
            // so procVersion then holds the first line of the error text instead.
            final Process process = Runtime.getRuntime().exec(new String[]{"cat", "/proc/version"});
            if (0 == process.waitFor())
            {
                output = process.getInputStream();
            }
            else
            {
                output = process.getErrorStream();
            }
            reader = new BufferedReader(new InputStreamReader(output), 1024);
            // Only the first line is kept; if exec or waitFor throws, procVersion stays null and
            // that null is what gets appended after "KernelVersion: ".
            procVersion = reader.readLine();
        }
        catch (IOException | InterruptedException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the other be
            // closed.
            if (null != output)
            {
                try
                {
                    output.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
            if (null != reader)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        sb = EnumNames.appendAndLog(sb, procVersion, "Manufacturer: ");
        sb = EnumNames.appendAndLog(sb, Build.MANUFACTURER, "Product: ");
        sb = EnumNames.appendAndLog(sb, Build.PRODUCT, "Radio: ");
        // The radio version ends the line with no label after it, and the whole device line is
        // then logged as one entry.
        sb.append(Build.getRadioVersion());

        Timber.i(sb.toString());

        abis = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS)
        {
            // Each ABI gets a leading space, so two ABIs a and b log as "Supported ABIs: a b".
            abis.append(" ").append(abi);
        }
        Timber.i("Supported ABIs:" + abis);
        // Tags and build time share one log line, as do type and user on the next one.
        manufacturerRadio = EnumNames.appendAndLog(new StringBuilder().append("Tags: "), Build.TAGS, "Time: ").append(Build.TIME).toString();
        Timber.i(manufacturerRadio);
        manufacturerRadio = EnumNames.appendAndLog(new StringBuilder().append("Type: "), Build.TYPE, "User: ").append(Build.USER).toString();
        Timber.i(manufacturerRadio);
        final int sdk = Build.VERSION.SDK_INT;
        // A fresh builder for the OS version line; sb no longer holds the device line.
        sb = EnumNames.newBuilder("VersionBaseOS: ");
        sb = EnumNames.appendAndLog(sb, Build.VERSION.BASE_OS, "VersionCodeName: ");
        sb = EnumNames.appendAndLog(sb, Build.VERSION.CODENAME, "VersionIncremental: ");
        sb.append(Build.VERSION.INCREMENTAL);
        Timber.i(sb.toString());

        Timber.i("VersionSDK: " + String.valueOf(sdk));

        Timber.i("VersionSecurityPatch: " + String.valueOf(Build.VERSION.SECURITY_PATCH));

        SessionCallbackHandler sessionHelper = listener.activity.sessionHelper;

        // AppSetting
        final IxdadexActivity activity = listener.activity;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

        final BondOptions.CreateBondOption createBond;
        // A missing key yields null, which matches no resource string and selects NotUse; a match
        // needs the stored value to equal the resource text exactly.
        final String key_createBond = settings.getString(SettingKey.create_bond_option.name(), null);
        if (activity.getString(R.string.create_bond_before_catt_connection).equals(key_createBond))
        {
            createBond = BondOptions.CreateBondOption.UsedBeforeGattConnection;
        }
        else if (activity.getString(R.string.create_bond_after_services_discovered).equals(key_createBond))
        {
            createBond = BondOptions.CreateBondOption.UsedAfterServicesDiscovered;
        }
        else
        {
            createBond = BondOptions.CreateBondOption.NotUse;
        }

        final BondOptions.RemoveBondOption removeBond;
        final String key_removeBond = settings.getString(SettingKey.remove_bond_option.name(), null);
        // Same scheme: only an exact match with the resource string turns bond removal on.
        if (activity.getString(R.string.remove_bond_use).equals(key_removeBond))
        {
            removeBond = BondOptions.RemoveBondOption.UsedBeforeConnectionProcessEveryTime;
        }
        else
        {
            removeBond = BondOptions.RemoveBondOption.NotUse;
        }

        // Numeric settings are stored as strings and parsed here. An absent key parses the default
        // "123456" to 123456. A non-numeric stored string makes valueOf throw
        // NumberFormatException, which ends run() before anything is posted.
        final Bundle applicationSettings =
                AppUtils.toBundle(
                        "CreateBondOption", createBond,
                        "RemoveBondOption", removeBond,
                        "AssistPairingDialogEnabled", settings.getBoolean(SettingKey.assist_pairing_dialog.name(), false),
                        "AutoPairingEnabled", settings.getBoolean(SettingKey.auto_pairing.name(), false),
                        "AutoEnterThePinCodeEnabled", settings.getBoolean(SettingKey.auto_enter_the_pin_code.name(), false),
                        "PinCode", settings.getString(SettingKey.pin_code.name(), "123456"),
                        "StableConnectionEnabled", settings.getBoolean(SettingKey.stable_connection.name(), false),
                        "StableConnectionWaitTime", Long.valueOf(settings.getString(SettingKey.stable_connection_wait_time.name(), "123456")),
                        "ConnectionRetryEnabled", settings.getBoolean(SettingKey.connection_retry.name(), false),
                        "ConnectionRetryDelayTime", Long.valueOf(settings.getString(SettingKey.connection_retry_delay_time.name(), "123456")),
                        "ConnectionRetryCount", Integer.valueOf(settings.getString(SettingKey.connection_retry_count.name(), "123456")),
                        "UseRefreshWhenDisconnect", settings.getBoolean(SettingKey.refresh_use.name(), false)
                );

        // Posted first, so the settings task precedes the session start on the same handler queue.
        sessionHelper.handler.post(new BundleDispatchTask(sessionHelper, applicationSettings));

        IxdadexActivity.ReportListener reportListener = listener;
        IxdadexActivity activity1 = reportListener.activity;
        // Re-read from the same listener, so this is the same helper used above.
        sessionHelper = activity1.sessionHelper;
        Map<IxdadexOptionKey, Object> connectingOptions = activity1.measurementConfig;
        // Starts the session with the listener's value and the activity's measurement options.
        sessionHelper.handler.post(new SessionStartTask(sessionHelper, reportListener.value, connectingOptions));
    }
}
