// Stand-in for the B4A Encryption library's CipherWrapper (not served by any registry), handing on
// to javax.crypto.
package anywheresoftware.b4a.agraham.encryption;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherWrapper {
    private String transformation;
    private byte[] iv;

    public void Initialize(String transformation) {
        this.transformation = transformation;
    }

    public void setInitialisationVector(byte[] iv) {
        this.iv = iv;
    }

    public byte[] Encrypt(byte[] data, Key key, boolean useIv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, useIv);
    }

    public byte[] Decrypt(byte[] data, Key key, boolean useIv) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key, useIv);
    }

    private byte[] run(int mode, byte[] data, Key key, boolean useIv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (useIv)
            cipher.init(mode, key, new IvParameterSpec(iv));
        else
            cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    public static class KeyGeneratorWrapper {
        private String algorithm;
        private Key key;

        public void Initialize(String algorithm) {
            this.algorithm = algorithm;
        }

        public void KeyFromBytes(byte[] bytes) {
            key = new SecretKeySpec(bytes, algorithm);
        }

        public Key getKey() {
            return key;
        }
    }
}
