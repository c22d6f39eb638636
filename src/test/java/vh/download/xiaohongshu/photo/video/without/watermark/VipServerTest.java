/*
 * Runs _getlink_vipserver against VipServer, a local server started with a key and an IV, and
 * reads what Main receives; starter's AES key and IV are set before each test. With matching keys,
 * Main gets the post path back; with another key, or on a 404, it gets "ERROR". The ciphers are
 * checked as round trips.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;

import vipserver.VipServer;

/** Links from the VIP server, and the text ciphers. */
public class VipServerTest extends AppTest {
    static final String KEY = "0123456789abcdef", IV = "fedcba9876543210";

    @Before
    public void setKey() {
        starter._aeskey = KEY;
        starter._aesiv = IV;
    }

    String ask(HttpServer vip) throws Exception {
        try {
            starter._getlink_vipserver("http://127.0.0.1:" + vip.getAddress().getPort() + "/", "post/abc");
            return resultForMain();
        } finally {
            // Stopped in finally so that the port is freed even when the wait times out.
            vip.stop(0);
        }
    }

    @Test
    public void theServersAnswerReachesMainDecrypted() throws Exception {
        assertEquals("post/abc", ask(VipServer.start(KEY, IV)));
    }

    @Test
    public void errorReachesMainWhenTheServerCannotDecodeOrTheJobFails() throws Exception {
        assertEquals("ERROR", ask(VipServer.start("another16bytekey", IV)));
        starter._getlink_vipserver(site() + "/missing", "post/abc");
        assertEquals("ERROR", resultForMain());
    }

    @Test
    public void ciphersUndoEachOther() throws Exception {
        String s = "Xin chào | 123";
        assertEquals(s, starter._docchuoikey(starter._taochuoikey(s)));
        // Single letters pin each cipher's mapping: "A" becomes "U" in the ids cipher and "G" in
        // the analog one.
        assertEquals("U", starter._encryptidads("A"));
        assertEquals(s, starter._decryptidads(starter._encryptidads(s)));
        assertEquals("G", starter._encrypanalogstringads("A"));
        assertEquals(s, starter._decryptanalogstringads(starter._encrypanalogstringads(s)));
    }

    @Test
    public void docchuoikeyGivesErrorForTextThatIsNotBase64OrNotACipherText() throws Exception {
        assertEquals("ERROR", starter._docchuoikey("not base64!"));
        // Valid base64 that fails to decrypt also gives "ERROR" rather than throwing.
        assertEquals("ERROR", starter._docchuoikey("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
