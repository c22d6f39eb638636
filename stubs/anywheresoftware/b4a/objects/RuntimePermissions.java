// Stand-in for the B4A library's RuntimePermissions (not served by any registry): the app's own
// external folder, which needs no permission.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public String GetSafeDirDefaultExternal(String subFolder) {
        // Always external in this stub, while B4A falls back to File.DirInternal when there is no
        // external storage.
        java.io.File dir = new java.io.File(BA.applicationContext.getExternalFilesDir(null), subFolder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
