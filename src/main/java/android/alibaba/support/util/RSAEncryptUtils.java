/*
 * Loads an RSA public key from a PEM asset once, at construction. Each verify call passes the
 * caller's key string, this stored key and the content to RSAEncrypt.verify. If reading the asset
 * fails, the error is printed and the stored key is null.
 */
package android.alibaba.support.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.IoUtils;

/**
 * @desc RSA公钥验签工具类
 */
public class RSAEncryptUtils {
    private String mRsaPublicKeyStr;   // 公钥
    public static final String _DEFAULT_PUBLIC_PATH = "rsa/rsa_public_key.pem";

    public RSAEncryptUtils(Context context) throws IOException {
        mRsaPublicKeyStr = getKeyFromFile(context);
    }


    public boolean verify(String publicKeyStr, String content) throws Exception {
        return RSAEncrypt.verify(publicKeyStr, mRsaPublicKeyStr, content);
    }

    private static String getKeyFromFile(Context context) {
        BufferedReader br = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(_DEFAULT_PUBLIC_PATH);
            br = new BufferedReader(new InputStreamReader(is));
            String readLine = null;
            List<String> alllines = new ArrayList<String>();
            while ((readLine = br.readLine()) != null) {
                alllines.add(readLine);
            }
            br.close();
            StringBuffer keyBuff = new StringBuffer();
            //公钥前后会有--------BEGIN PUBLIC KEY-----
            for (int i = 1; i < alllines.size() - 1; i++) {
                String line = alllines.get(i);
                keyBuff.append(line).append("\r");
            }
            //keyBuff里保存的就是从公钥文件中获取到的公钥
            return keyBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(is, br);
        }
    }
}
