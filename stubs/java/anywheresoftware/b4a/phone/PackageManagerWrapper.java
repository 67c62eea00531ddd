// Stand-in for the B4A Phone library (anywheresoftware.b4a.phone.PackageManagerWrapper): the installed packages,
// from the application's PackageManager.
package anywheresoftware.b4a.phone;

import android.content.pm.PackageInfo;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class PackageManagerWrapper {
    /** The package names of the installed packages (Strings). */
    public List GetInstalledPackages() {
        ArrayList<Object> names = new ArrayList<Object>();
        for (PackageInfo info : BA.applicationContext.getPackageManager().getInstalledPackages(0))
            names.add(info.packageName);
        List list = new List();
        list.setObject(names);
        return list;
    }
}
