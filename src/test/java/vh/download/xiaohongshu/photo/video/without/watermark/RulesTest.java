/*
 * Unit checks of starter's helpers that need no network: link rewriting by _animationpicformat,
 * the two random-name generators, the substring helpers and the output of _downloadstorylist. The
 * format is a static field, so each row sets it before calling.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Link rules, random names and text helpers. */
public class RulesTest extends AppTest {
    @Test
    public void fixurlForcesHttpsAndThe1080Size() throws Exception {
        // Both protocol-relative and http links become https, and the size segment "0" becomes
        // "1080".
        assertEquals("https://h/1080/a.jpg", starter._fixurl("//h/0/a.jpg"));
        assertEquals("https://h/1080/a.jpg", starter._fixurl("http://h/0/a.jpg"));
    }

    /** Each row: format, webp link under /spectrum/, its correction, webp link elsewhere, its correction. */
    @Test
    public void getlinkdownloadcorrectChangesOnlyWebpByFormat() throws Exception {
        // Under /spectrum/, every format except WEBP turns webp into gif. Elsewhere webp turns
        // into the format in lower case, so PNG maps x/webp to x/png.
        String[][] rows = {
            {"GIF", "x/spectrum/webp", "x/spectrum/gif", "x/webp", "x/gif"},
            {"WEBP", "x/spectrum/webp", "x/spectrum/webp", "x/webp", "x/webp"},
            {"PNG", "x/spectrum/webp", "x/spectrum/gif", "x/webp", "x/png"},
            {"JPG", "x/spectrum/webp", "x/spectrum/gif", "x/webp", "x/jpg"}};
        for (String[] r : rows) {
            starter._animationpicformat = r[0];
            assertEquals(r[0], r[2], starter._getlinkdownloadcorrect(r[1]));
            assertEquals(r[0], r[4], starter._getlinkdownloadcorrect(r[3]));
        }
    }

    @Test
    public void getlinkdownloadcorrectjpgTurnsJpgAndJpegIntoTheFormat() throws Exception {
        String[][] rows = {{"GIF", "gif"}, {"WEBP", "webp"}, {"PNG", "png"}, {"JPG", "jpg"}};
        for (String[] r : rows) {
            starter._animationpicformat = r[0];
            assertEquals("x/" + r[1] + "/y", starter._getlinkdownloadcorrectjpg("x/jpg/y"));
            // Both "jpg" and "jpeg" become the format in lower case; for example, PNG turns
            // x/spectrum/jpeg into x/spectrum/png.
            assertEquals("x/spectrum/" + r[1], starter._getlinkdownloadcorrectjpg("x/spectrum/jpeg"));
        }
    }

    @Test
    public void randomNamesTakeTheirAlphabets() throws Exception {
        // _randomstring may use digits and both letter cases, while the check for
        // _generaterandomstring allows lower-case letters only up to p.
        assertTrue(starter._randomstring(500).matches("[0-9A-Za-z]{500}"));
        String s = starter._generaterandomstring(500);
        assertTrue(s, s.matches("[0-9A-Za-p]{500}"));
    }

    @Test
    public void midAndStmidExtract() throws Exception {
        // _mid counts from 1, so start 2 and length 1 of "abc" give "b".
        assertEquals("b", starter._mid("abc", 2, 1));
        assertEquals("a", starter._stmid_extract("x[&quot;a&quot;]y", "[&quot;", "&quot;]"));
        // When the start marker is missing, _stmid_extract throws instead of returning an empty
        // string.
        assertThrows(StringIndexOutOfBoundsException.class, () -> starter._stmid_extract("x a&quot;]y", "[&quot;", "&quot;]"));
    }

    @Test
    public void downloadstorylistSendsTheLinksNewestFirst() throws Exception {
        ArrayList<Object> items = new ArrayList<>(Arrays.asList(DownloadTest.item("a", "1"), DownloadTest.item("b", "2")));
        starter._downloadstorylist(AbsObjectWrapper.ConvertToWrapper(new List(), items));
        // Only the urls are sent, newest first, each followed by a newline; an empty list sends
        // the empty string.
        assertEquals("b\na\n", resultForMain());
        starter._downloadstorylist(AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>()));
        assertEquals("", resultForMain());
    }
}
