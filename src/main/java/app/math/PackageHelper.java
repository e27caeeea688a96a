package app.math;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {

    public final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, i);
    }

    public PackageInfo getPackageInfo2(String packageName, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, i);
    }

    /**
     * A caller with this process's uid gets the cached answer for this app. A caller with another
     * uid is checked only when PlatformVersion.isAtLeastO() holds, and otherwise counts as not instant. A uid with no
     * name also gives false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return MiscUtils.isInstantApp2(context);
        }
        if (PlatformVersion.isAtLeastO()) {
            final String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            return nameForUid != null && context.getPackageManager().isInstantApp(nameForUid);
        } else {
            return false;
        }
    }

}
