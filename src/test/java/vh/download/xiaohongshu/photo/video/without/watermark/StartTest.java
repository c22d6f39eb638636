/*
 * One test walks through the service's life: create and start, the broadcast receiver, Main's
 * launch, a second start command, task removal and destroy.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/** The app starts in its host. */
public class StartTest extends AppTest {
    @Test
    public void starterServiceCreatesStartsAndMainStartsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the service must leave xhsdownloader.db in the app's files folder and an empty
        // download list.
        assertTrue(new File(app.getFilesDir(), "xhsdownloader.db").exists());
        assertEquals(0, starter._list_download.getSize());
        assertNotNull(starter._provider.ba);
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), starter._fullpathfolder);
        // The start command must have taken the service out of the foreground.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());

        ShadowApplication shadowApp = shadowOf(app);
        Intent broadcast = new Intent("some.BROADCAST");
        new starter.starter_BR().onReceive(app, broadcast);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(starter.class.getName(), started.getComponent().getClassName());
        // The receiver starts starter and passes the received intent along in the extra
        // b4a_internal_intent.
        assertEquals("some.BROADCAST", ((Intent) started.getParcelableExtra("b4a_internal_intent")).getAction());

        Robolectric.buildActivity(main.class).setup();
        assertEquals(starter.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // A second start, with id 2, and the task removal must not throw before destroy.
        controller.startCommand(0, 2).get().onTaskRemoved(new Intent());
        controller.destroy();
    }
}
