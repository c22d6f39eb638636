// Stand-in for the B4A library's Phone (not served by any registry): the device's SDK version.
package anywheresoftware.b4a.phone;

import android.os.Build;

public class Phone {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
