// Stand-in for the B4A Core library (anywheresoftware.b4a.keywords.B4AApplication): the app's version and label.
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    private static PackageInfo packageInfo() {
        try {
            return BA.applicationContext.getPackageManager().getPackageInfo(BA.applicationContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getLabelName() {
        PackageManager pm = BA.applicationContext.getPackageManager();
        return BA.applicationContext.getApplicationInfo().loadLabel(pm).toString();
    }
}
