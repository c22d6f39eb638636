// Stand-in for the B4A runtime's IntentWrapper (not served by any registry): wraps an intent.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * This stub only wraps the intent, while B4A's Intent object also has members such as Action and
 * GetExtra.
 */
public class IntentWrapper extends AbsObjectWrapper<Intent> {
}
