/*
 * Supplies the fixed lists that a root check compares against, grouped by what they match: package
 * names, mount points and su directories. suSearchDirs builds on suPaths by adding the directories
 * of the PATH environment variable. The arrays are used as they stand, and only suSearchDirs
 * builds a new list on each call.
 */
package rootcheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the root check looks for: the packages of root managers and of apps that need or hide root,
 * the system paths that must not be mounted writable, and the directories where an su binary may
 * lie.
 */
public class AppContextHolder {

    /** Root managers. */
    public static final String[] rootAppsPrimary = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root",
            "com.smedialink.oneclickroot", "com.zhiqupk.root.global", "com.alephzain.framaroot"};

    /** Apps that only work on a rooted device. */
    public static final String[] rootAppsSecondary = {
            "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license",
            "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.chelpus.luckypatcher",
            "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro",
            "com.android.vending.billing.InAppBillingService.COIN"};

    /** Apps that hide root from other apps. */
    public static final String[] rootAppsExtra = {
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus",
            "de.robv.android.xposed.installer", "com.saurik.substrate",
            "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot",
            "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium", "com.formyhm.hideroot"};

    /** System paths that are read-only on a device that is not rooted. */
    public static final String[] rootMountPaths = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    /** Where su binaries are installed by rooting tools. */
    public static final String[] suPaths = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};

    /**
     * The su directories and, after them, those of the PATH variable, each ending in "/" and
     * listed once.
     */
    public static String[] suSearchDirs() {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the PATH entries
        // are added.
        List<String> dirs = new ArrayList<>(Arrays.asList(suPaths));
        // PATH can be unset, giving null, and then the result is suPaths alone.
        String path = System.getenv("PATH");
        if (path != null && !path.isEmpty()) {
            // An empty segment, as in "a::b", becomes "/" after the slash is appended.
            for (String dir : path.split(":")) {
                // Entries get a trailing slash so they compare equal to suPaths: with PATH
                // "/sbin:/system/bin:/product/bin", "/sbin/" and "/system/bin/" are already listed
                // and only "/product/bin/" is added.
                if (!dir.endsWith("/")) {
                    dir = dir + "/";
                }
                if (!dirs.contains(dir)) {
                    dirs.add(dir);
                }
            }
        }
        // Order is kept: suPaths first, then the new PATH entries in PATH order.
        return dirs.toArray(new String[0]);
    }
}
