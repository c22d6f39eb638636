// Stand-in for the B4A library's CompressedStreams (not served by any registry), handing on to java.util.zip.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreams {
    /** format is "zlib" or "gzip". */
    public byte[] CompressBytes(byte[] data, String format) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = "gzip".equals(format) ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }
}
