// Stand-in for the VIP link server, which can't be had here. It does the server's side of the
// exchange for real, on 127.0.0.1: it decrypts the posted text (Base64, AES/CBC/PKCS5 with the key
// and IV given to it), undoes the Base64 and zlib layers, splits "dataextract|package|version" and
// answers with the dataextract part encrypted the same way. The real server answers with the post's
// media links; this one gives back what it was asked about. A request that does not decode gets "ERROR".
package vipserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VipServer {
    /** Starts the server on a free port of 127.0.0.1; its address is http://127.0.0.1:port/. */
    public static HttpServer start(final String key, final String iv) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                byte[] posted = exchange.getRequestBody().readAllBytes();
                byte[] zipped = Base64.getDecoder().decode(cipher(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(posted)));
                byte[] text = Base64.getDecoder().decode(new InflaterInputStream(new ByteArrayInputStream(zipped)).readAllBytes());
                String dataextract = new String(text, StandardCharsets.UTF_8).split("\\|")[0];
                answer = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv, dataextract.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                answer = "ERROR";
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    private static byte[] cipher(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(data);
    }
}
