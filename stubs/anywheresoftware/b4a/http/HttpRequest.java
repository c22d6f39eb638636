// Stand-in for the request type of the B4A HTTP library (not served by any registry), handing on to
// java.net: what httpjob's requests carry, and their sending.
package anywheresoftware.b4a.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private byte[] body;
    private String contentType;
    private int timeout = 30000;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    public void InitializeGet(String url) {
        this.url = url;
    }

    public void InitializePost2(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    public void SetHeader(String name, String value) {
        headers.put(name, value);
    }

    public void SetContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTimeout(int milliseconds) {
        timeout = milliseconds;
    }

    /** Sends the request and gives the body of a 2xx response; any other status throws. */
    public byte[] Execute() throws IOException {
        // Runs on the calling thread and returns the body, while B4A's HttpClient sends requests
        // in the background and reports through events.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        for (Map.Entry<String, String> h : headers.entrySet())
            c.setRequestProperty(h.getKey(), h.getValue());
        try {
            if (body != null) {
                c.setDoOutput(true);
                if (contentType != null)
                    c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            if (c.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            c.disconnect();
        }
    }
}
