/*
 * Checks a device for signs of root in two ways: a named binary in the directories from
 * AppContextHolder.suSearchDirs, and installed packages from a list the caller supplies. Neither
 * check stops at the first hit, so every match is logged.
 */
package security;

import android.content.Context;
import android.content.pm.PackageManager;

import app.device.BleUtils;
import app.helpers.AppLogUtil;

import java.io.File;
import java.util.List;

import rootcheck.AppContextHolder;

public class RootDetector {
    public final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public boolean isBinaryPresent(String binary) {
        String filePath;
        String[] possibleLocations = AppContextHolder.suSearchDirs();
        boolean result = false;
        for (String basePath: possibleLocations) {
            filePath = BleUtils.concatStrings(basePath, binary);
            // The File is built from the directory and the name separately; filePath is used only
            // for the log message.
            File file = new File(basePath, binary);
            if (file.exists()) {
                AppLogUtil.logVerbose(filePath + " binary detected!");
                result = true;
            }
        }
        return result;
    }

    public final boolean hasRootManagementApp(final List<String> rootManagementApps) {
        final PackageManager pm = context.getPackageManager();
        boolean result = false;
        for (String packageName : rootManagementApps) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which is how absence is detected.
                pm.getPackageInfo(packageName, 0);
                AppLogUtil.logErrorWithCaller(packageName + " ROOT management app detected!");
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                // package not installed
            }
        }
        return result;
    }
}
