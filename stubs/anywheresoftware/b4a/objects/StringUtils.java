// Stand-in for the B4A library's StringUtils (not served by any registry): Base64 and URL encoding.
package anywheresoftware.b4a.objects;

import java.net.URLEncoder;
import java.util.Base64;

public class StringUtils {
    public String EncodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] DecodeBase64(String text) {
        return Base64.getDecoder().decode(text);
    }

    public String EncodeUrl(String text, String charset) throws Exception {
        return URLEncoder.encode(text, charset);
    }
}
