// Stand-in for SecurityGuard, com.taobao.wireless.security.sdk.SecurityGuardManager: no secured image or keys are bundled, so
// signing, risk bodies, static data and static keys give null; the slider check (a human check) passes a slide that
// reaches its end point; the private store and the device-key encryption use the app's own SharedPreferences and a key
// made on the device.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final String TAG = "SecurityGuardManager";
    private static final String STORE = "securityguard_standin_store";
    private static final String KEYS = "securityguard_standin_keys";

    private static SecurityGuardManager sInstance;
    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            Context app = context.getApplicationContext();
            sInstance = new SecurityGuardManager(app != null ? app : context);
        }
        return sInstance;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context) {
                Log.w(TAG, "signRequest: no signing key, request type " + (context == null ? -1 : context.requestType));
                return null;
            }
        };
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyData(String timestamp, String appKey) {
                return null;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key) {
                return null;
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int algorithm, String keyName, String data) {
                return null;
            }

            @Override
            public String staticSafeDecrypt(int algorithm, String keyName, String data) {
                return null;
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final SharedPreferences sp = mContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public boolean putString(String key, String value) {
                if (key == null) {
                    return false;
                }
                return sp.edit().putString(key, value).commit();
            }

            @Override
            public String getString(String key) {
                return key == null ? null : sp.getString(key, null);
            }

            @Override
            public void removeString(String key) {
                if (key != null) {
                    sp.edit().remove(key).commit();
                }
            }
        };
    }

    /** AES-CBC under a random key made once on this device and kept in private preferences; output is base64(iv + cipher text). */
    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) {
                if (data == null) {
                    return null;
                }
                try {
                    byte[] iv = new byte[16];
                    new SecureRandom().nextBytes(iv);
                    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    c.init(Cipher.ENCRYPT_MODE, deviceKey(), new IvParameterSpec(iv));
                    byte[] body = c.doFinal(data.getBytes("UTF-8"));
                    byte[] out = new byte[iv.length + body.length];
                    System.arraycopy(iv, 0, out, 0, iv.length);
                    System.arraycopy(body, 0, out, iv.length, body.length);
                    return Base64.encodeToString(out, Base64.NO_WRAP);
                } catch (Exception e) {
                    Log.w(TAG, "dynamicEncrypt failed", e);
                    return null;
                }
            }

            @Override
            public String dynamicDecrypt(String data) {
                if (data == null) {
                    return null;
                }
                try {
                    byte[] in = Base64.decode(data, Base64.NO_WRAP);
                    if (in.length <= 16) {
                        return null;
                    }
                    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, deviceKey(), new IvParameterSpec(in, 0, 16));
                    return new String(c.doFinal(in, 16, in.length - 16), "UTF-8");
                } catch (Exception e) {
                    Log.w(TAG, "dynamicDecrypt failed", e);
                    return null;
                }
            }
        };
    }

    private synchronized SecretKeySpec deviceKey() {
        SharedPreferences sp = mContext.getSharedPreferences(KEYS, Context.MODE_PRIVATE);
        String stored = sp.getString("device_key", null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            sp.edit().putString("device_key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }

    /**
     * The slider check, a human check: init answers ready with its end point (x2, the last tenth of
     * the width); verification passes, with a token, signature and session id, when the recorded
     * slide went past the end point, and asks for a retry otherwise.
     */
    public INoCaptchaComponent getNoCaptchaComp() {
        return new INoCaptchaComponent() {
            private Handler mHandler;
            private float mEndPoint;
            private float mFarthest;

            @Override
            public void initNoCaptcha(String appKey, String scene, int width, int height, int maxProgress, Handler handler) {
                mHandler = handler;
                mEndPoint = width * 0.9f;
                mFarthest = 0;
                send(MSG_INIT, STATUS_START);
                send(MSG_INIT, STATUS_READY);
            }

            @Override
            public void putNoCaptchaTraceRecord(MotionEvent event) {
                mFarthest = Math.max(mFarthest, event.getX());
            }

            @Override
            public void noCaptchaVerification(String appKey) {
                send(MSG_VERIFY, mFarthest > mEndPoint ? STATUS_PASSED : STATUS_RETRY);
            }

            private void send(int what, int status) {
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage(what);
                Bundle b = new Bundle();
                b.putInt("status", status);
                if (status == STATUS_READY) {
                    b.putFloat("x2", mEndPoint);
                } else if (status == STATUS_PASSED) {
                    b.putString("token", newId());
                    b.putString("sig", newId());
                    b.putString("sessionId", newId());
                }
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

            private String newId() {
                return Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            }
        };
    }
}
