/*
 * Wraps JCA RSA operations behind Base64 strings: it loads keys from Base64 PKCS#8 private or
 * X.509 public encodings, encrypts and decrypts with RSA/ECB/PKCS1Padding, and signs and verifies
 * with SHA256withRSA. The private encrypt and decrypt helpers log cipher failures and return null.
 * The public Base64 wrappers log any exception and return null. Key loading, sign and verify throw
 * instead. A caller typically loads a key once with loadPublicKey or loadPrivateKey and then
 * passes it to encryptWithBase64 or decryptWithBase64.
 */
package android.alibaba.support.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA加密解密帮助类
 */
public class RSAEncrypt {
    private static final String TAG = "RSAEncrypt";
    private static final String ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding limits one plaintext to the key length in bytes minus 11, for example
     * 245 bytes for a 2048-bit key. Nothing here splits input into chunks, so longer content fails
     * in doFinal.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * 加密
     */
    private static byte[] encrypt(RSAPublicKey publicKey, byte[] content)
            throws Exception {
        if (publicKey == null)
            throw new Exception("公钥不能为空");

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Only a single block is processed. An oversized input raises
            // IllegalBlockSizeException, which is logged, and the method returns null.
            return cipher.doFinal(content);

        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "encrypt ", e);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(TAG, "encrypt ", e);
        } catch (InvalidKeyException e) {
            LogUtil.e(TAG, "encrypt ", e);
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(TAG, "encrypt ",  e);
        } catch (BadPaddingException e) {
            LogUtil.e(TAG, "encrypt ", e);
        }
        return null;
    }

    /**
     * 如果返回为空，说明加密失败
     */
    public static String encryptWithBase64(RSAPublicKey publicKey, String str) {
        try {
            Base64 base64 = new Base64();
            // str.getBytes() uses the platform default charset, while decryptWithBase64 rebuilds
            // text as UTF-8. The two match where the default is UTF-8, as on Android.
            return new String(base64.encode(encrypt(publicKey, str.getBytes())));
        } catch (Exception e) {
            LogUtil.e(TAG, "encryptWithBase64 error", e);
        }

        return null;
    }

    /**
     * 解密
     */
    private static byte[] decrypt(RSAPrivateKey privateKey, byte[] keyBytes)
            throws Exception {
        if (privateKey == null) {
            throw new Exception("?????????, ??????");
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(keyBytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "decrypt ", e);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(TAG, "decrypt ", e);
        } catch (InvalidKeyException e) {
            LogUtil.e(TAG, "decrypt ",  e);
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(TAG, "decrypt ", e);
        } catch (BadPaddingException e) {
            LogUtil.e(TAG, "decrypt ", e);
        }

        return null;
    }

    /**
     * 如果返回为空，说明解密失败
     */
    public static String decryptWithBase64(RSAPrivateKey privateKey, String str) {
        try {
            Base64 base64 = new Base64();
            // A null str throws inside this try, so it is logged and returns null like any other
            // failure.
            byte[] keyByte = base64.decode(str.getBytes());
            byte[] decryptedData = decrypt(privateKey, keyByte);
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error with str:" + str, e);
        }

        return null;
    }

    /**
     * 加载私钥
     *
     * @param key BASE64编码的私钥字符串
     * @return 返回RSA私钥
     */
    public static RSAPrivateKey loadPrivateKey(String key) throws Exception {
        try {
            Base64 base64 = new Base64();
            byte[] keyByte = base64.decode(key.getBytes());
            // The string must be only the Base64 body, decoding to the DER bytes of a PKCS#8
            // PrivateKeyInfo.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyByte);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("加载私钥失败", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("加载私钥失败", e);
        } catch (NullPointerException e) {
            throw new Exception("加载私钥失败", e);
        }
    }

    /**
     * 加载公钥
     *
     * @param key BASE64编码的公钥字符串
     * @return 返回RSA公钥
     */
    public static RSAPublicKey loadPublicKey(String key) throws Exception {
        try {
            Base64 base64 = new Base64();
            byte[] keyByte = base64.decode(key.getBytes());
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo. A bare PKCS#1 RSAPublicKey
            // encoding gives InvalidKeySpecException.
            return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyByte));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("加载公钥失败", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("加载公钥失败", e);
        } catch (NullPointerException e) {
            throw new Exception("加载公钥失败", e);
        }
    }

    /**
     * 签名，返回BASE64编码的签名
     */
    public static String sign(String data, String privateKeyStr) throws Exception {
        Base64 base64 = new Base64();
        // Decoding runs outside the try, and only NoSuchAlgorithmException is rewrapped. An
        // invalid key spec, an unusable key or a null argument leaves this method as its own
        // exception type.
        byte[] keyBytes = base64.decode(privateKeyStr.getBytes());
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            // Both signer and verifier must hash the same bytes. verify also uses the
            // default-charset getBytes, so the two agree on the same device.
            signature.update(data.getBytes());
            byte[] digest = signature.sign();
            return new String(base64.encode(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("?????");
        }
    }

    /**
     * 验签
     */
    public static boolean verify(String data, String publicKeyStr, String sigStr )throws Exception {
        Base64 base64 = new Base64();
        byte[] keyBytes = base64.decode(publicKeyStr.getBytes());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(data.getBytes());
            // This returns false for a well-formed signature that does not match. A signature that
            // is not properly encoded can instead throw SignatureException.
            return signature.verify(Base64.decodeBase64(sigStr.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("?????");
        }
    }

}
