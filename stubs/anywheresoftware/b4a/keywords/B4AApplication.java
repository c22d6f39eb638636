// Stand-in for the B4A runtime's B4AApplication (not served by any registry): the app's package facts.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getPackageName() {
        return BA.applicationContext.getPackageName();
    }

    public static int getVersionCode() throws Exception {
        return BA.applicationContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
}
