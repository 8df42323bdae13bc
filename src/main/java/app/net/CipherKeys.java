package app.net;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding key and IV for the request body sent as "refp" (HttpPostTask).
 */
public class CipherKeys {
    public static final Key key = new SecretKeySpec("emosdk-aes-key16".getBytes(StandardCharsets.UTF_8), "AES");
    public static final AlgorithmParameterSpec iv = new IvParameterSpec("emosdk-aes-iv-16".getBytes(StandardCharsets.UTF_8));
}
