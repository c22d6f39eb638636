/*
 * Checks the getlink functions, which fetch a helper site's page for a post and pass the links
 * they find to Main. Each call takes a site URL that ends in the query prefix, plus the post's
 * link. The page server answers at /p with HTML written for each case, and the string that reaches
 * Main's return_Resultgetlink is read back from the log.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Links from the helper sites reach Main. */
public class GetLinkTest extends AppTest {
    static final String TOAST = "Please try again or select other server, may be network error!";
    /**
     * Images come back one per line, in https, with the 1080 size and in the reverse of the page's
     * order, each line ending in a newline.
     */
    static final String IMAGES = "https://h/1080/b.jpg\nhttps://h/1080/a.jpg\n";

    void page(String html) {
        pages.put("/p", html.getBytes());
    }

    @Test
    public void dlpandaSendsTheVideoOrTheImagesNewestFirst() throws Exception {
        page("<video><source src=\"http://h/v.mp4\"></video>");
        starter._getlink_dlpanda(site() + "/p?url=", "https://x/post 1");
        // The expected string holds "||video||" twice before the link, whose scheme is forced to
        // https.
        assertEquals("||video||||video||https://h/v.mp4", resultForMain());
        // The post link is form-encoded into the query: ':' and '/' become %3A and %2F, and the
        // space becomes '+'.
        assertEquals("url=https%3A%2F%2Fx%2Fpost+1", lastQuery);
        assertEquals(true, lastUserAgent.contains("Chrome/105"));

        page("<div class=\"col-md-12 col-lg-6\"><img src=\"//h/0/a.jpg\"></div><div class=\"col-md-12 col-lg-6\"><img src=\"//h/0/b.jpg\"></div>");
        starter._getlink_dlpanda(site() + "/p?url=", "post");
        assertEquals(IMAGES, resultForMain());
    }

    @Test
    public void ittoolSendsTheVideoOrTheEscapedImageArray() throws Exception {
        page("<div id=\"video_url\"><a href=\"http://h/v.mp4\">v</a></div>");
        starter._getlink_ittool(site() + "/p?url=", "post");
        assertEquals("||video||||video||https://h/v.mp4", resultForMain());

        page("<div id=\"video_url\"><a href=\"#\">v</a></div><script>x=[&quot;//h/0/a.jpg&quot;,&quot;//h/0/b.jpg&quot;]</script>");
        starter._getlink_ittool(site() + "/p?url=", "post");
        assertEquals(IMAGES, resultForMain());
    }

    interface GetLink {
        Object call(String siteurl, String url) throws Exception;
    }

    @Test
    public void dlpandaAndIttoolSendErrorForAFailedRequestAndToastWhenNothingIsFound() throws Exception {
        for (GetLink getLink : new GetLink[] {starter::_getlink_dlpanda, starter::_getlink_ittool}) {
            getLink.call(site() + "/missing?url=", "post");
            assertEquals("ERROR", resultForMain());

            ShadowToast.reset();
            page("<p>nothing</p>");
            getLink.call(site() + "/p?url=", "post");
            // A page with no links raises the retry toast and sends nothing to Main. The looper is
            // idled once more so that a late result would still show up in the log.
            assertEquals(TOAST, await(ShadowToast::getTextOfLatestToast));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(log("return_Resultgetlink"));
        }
    }

    @Test
    public void remoteSendsTheImagesAndNothingWhenNoneFound() throws Exception {
        page("<div class=\"col-md-12 col-lg-6\"><img src=\"//h/0/a.jpg\"></div><div class=\"col-md-12 col-lg-6\"><img src=\"http://h/0/b.jpg\"></div>");
        starter._getlink_remote(site() + "/p?url=", "post");
        assertEquals(IMAGES, resultForMain());

        page("<p>nothing</p>");
        starter._getlink_remote(site() + "/p?url=", "post");
        // For the remote site, an empty page only logs a line starting with "la anh": no toast and
        // no result.
        await(() -> log("la anh"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(log("return_Resultgetlink"));
        assertNull(ShadowToast.getTextOfLatestToast());

        starter._getlink_remote(site() + "/missing?url=", "post");
        assertEquals("ERROR", resultForMain());
    }
}
