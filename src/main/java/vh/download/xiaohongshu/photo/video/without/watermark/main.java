/*
 * An activity that starts the starter service when it is created and offers static subs that
 * starter reaches by name. Each sub only logs what it receives under a fixed prefix, and the tests
 * read those lines back from the log.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.keywords.Common;

/**
 * The launcher activity. It starts the starter service and receives, in its subs, what starter
 * sends it through CallSubDelayed.
 */
public class main extends Activity {
    public static Class<?> getObject() {
		return main.class;
	}
    /** Runs the process globals once per process; starter calls it by reflection when processBA is built. */
    public static void initializeProcessGlobals() {
        try {
            starter._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startService(new Intent(this, starter.class));
    }
// the post's links, "||video||" and a link for a video, or "ERROR"
public static String  _return_resultgetlink(String _result) throws Exception{
// The text "return_Resultgetlink: " followed by the result is what AppTest.resultForMain waits
// for.
Common.LogImpl("1","return_Resultgetlink: "+_result,0);
return "";
}
// item _i of _size is downloaded and in the gallery
public static String  _update_story_download(int _i,int _size) throws Exception{
// Logged as index/size, for example "0/2" for the first of two items.
Common.LogImpl("2","Update_Story_Download: "+_i+"/"+_size,0);
return "";
}
public static String  _finish_storydownload() throws Exception{
Common.LogImpl("3","Finish_StoryDownload",0);
return "";
}
}
