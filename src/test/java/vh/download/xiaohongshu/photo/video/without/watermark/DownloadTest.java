/*
 * Drives starter's download code against the local page server. It checks what ends up on disk, in
 * the media store, in starter._list_download and in the progress lines Main logs. _downloadandsave
 * is awaited through a ResumableSub bound to its "complete" event, and _story_download is awaited
 * by polling the log for Finish_StoryDownload. Items are maps with url and filename keys, as item
 * builds them.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.provider.MediaStore;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Downloads, a story to the gallery, and the saved download list. */
public class DownloadTest extends AppTest {
    static final byte[] IMAGE = {1, 2, 3}, VIDEO = {4, 5, 6, 7};

    /** Waits, as Main would, for "complete" of _downloadandsave. */
    Object downloadAndSave(String url, String dir, String name) throws Exception {
        // A one-element array lets the anonymous resume store the value that await then polls.
        // Null means resume has not run yet, so a null result would time out.
        final Object[] result = new Object[1];
        Common.WaitFor("complete", starter.processBA, new BA.ResumableSub() {
            public void resume(BA ba, Object[] values) {
                result[0] = values[0];
            }
        }, starter._downloadandsave(url, dir, name));
        return await(() -> result[0]);
    }

    @Test
    public void downloadAndSaveWritesTheFileOrNothing() throws Exception {
        pages.put("/f", IMAGE);
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        assertEquals(true, downloadAndSave(site() + "/f", dir, "f.jpg"));
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(dir, "f.jpg").toPath()));

        // A 404 must give false and must leave no partial g.jpg behind.
        assertEquals(false, downloadAndSave(site() + "/missing", dir, "g.jpg"));
        assertFalse(new File(dir, "g.jpg").exists());
    }

    static java.util.Map<Object, Object> item(String url, String filename) {
        HashMap<Object, Object> m = new HashMap<>();
        m.put("url", url);
        m.put("filename", filename);
        return m;
    }

    /** Name and type of each media store entry. */
    static ArrayList<String> gallery() {
        ArrayList<String> entries = new ArrayList<>();
        // Queries the whole external files collection, so images and videos come back together.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            while (c.moveToNext())
                entries.add(c.getString(0) + " " + c.getString(1));
        }
        return entries;
    }

    @Test
    public void storyGoesToTheGalleryAndItsNamesSurviveARestart() throws Exception {
        pages.put("/i", IMAGE);
        pages.put("/v", VIDEO);
        // Two items are sent: an image named without an extension and a video. The test expects
        // the image on disk under its bare name "s-1", but its gallery entry as "s-1.jpg" with
        // image/jpeg.
        starter._story_download(AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList(item(site() + "/i", "s-1"), item(site() + "/v", "s.mp4")))));
        await(() -> log("Finish_StoryDownload"));
        ArrayList<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("B4A"))
            if (l.msg.startsWith("Update_Story_Download") || l.msg.startsWith("Finish"))
                reports.add(l.msg);
        // Progress is reported once per item as index/size, starting at 0, followed by one finish
        // line.
        assertEquals(Arrays.asList("Update_Story_Download: 0/2", "Update_Story_Download: 1/2", "Finish_StoryDownload"), reports);
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(starter._fullpathfolder, "s-1").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(starter._fullpathfolder, "s.mp4").toPath()));
        assertEquals(Arrays.asList("s-1.jpg image/jpeg", "s.mp4 video/mp4"), gallery());

        // Clearing processBA and creating the service again acts as a restart. _list_download must
        // then come back from storage with both names, in the order they were saved.
        starter.processBA = null;
        Robolectric.buildService(starter.class).create();
        assertEquals(Arrays.asList("s-1", "s.mp4"), starter._list_download.getObject());
    }

    @Test
    public void failedItemIsReportedButNeitherSavedNorRecorded() throws Exception {
        pages.put("/i", IMAGE);
        starter._story_download(AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList(item(site() + "/missing", "m-1"), item(site() + "/i", "m-2")))));
        await(() -> log("Finish_StoryDownload"));
        // The first item gets a 404, yet progress for index 0 is still logged. Only m-2 reaches
        // the gallery and the list.
        assertEquals("0/2", log("Update_Story_Download: "));
        assertEquals(Arrays.asList("m-2.jpg image/jpeg"), gallery());
        assertEquals(Arrays.asList("m-2"), starter._list_download.getObject());
    }

    @Test
    public void emptyStoryOnlyFinishes() throws Exception {
        starter._story_download(AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>()));
        await(() -> log("Finish_StoryDownload"));
        // With no items, no progress line is logged at all.
        assertEquals(null, log("Update_Story_Download"));
    }

    @Test
    public void removeFromListDropsEveryCopyAndLeavesTheInput() throws Exception {
        List input = AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList("a", "b", "c", "b")));
        // Every "b" is removed, not only the first, and a new list is returned: the input still
        // holds all four items.
        assertEquals(Arrays.asList("a", "c"), starter._removefromlist("b", input).getObject());
        assertEquals(4, input.getSize());
    }
}
