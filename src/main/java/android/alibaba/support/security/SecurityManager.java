package android.alibaba.support.security;

import android.alibaba.support.security.impl.Wsg1688ApiSignature;
import android.alibaba.support.security.impl.WsgDynamicEncypt;
import android.alibaba.support.security.impl.WsgPersist;
import android.alibaba.support.security.impl.WsgSecurityBody;
import android.alibaba.support.security.impl.WsgStorage;
import android.content.ContentValues;
import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The app's security tools over SecurityGuard: request signing, the security body, the shipped
 * secret store, and encryption of what the app caches (strings, database rows, models).
 */
public class SecurityManager {

    private static final SecurityManager INSTANCE = new SecurityManager();

    private SecurityGuardManager mSecurityGuardManager;
    private IEncypt mEncypt;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    private SecurityManager() {
    }

    /**
     * Binds the tools to the SecurityGuard of the app; done once at start-up.
     */
    public synchronized void init(Context context) {
        if (mSecurityGuardManager == null) {
            mSecurityGuardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
        }
    }

    private SecurityGuardManager getSecurityGuardManager() {
        if (mSecurityGuardManager == null) {
            throw new IllegalStateException("SecurityManager used before init");
        }
        return mSecurityGuardManager;
    }

    public IApiSignature createApiSignatureTool() {
        return new Wsg1688ApiSignature(getSecurityGuardManager());
    }

    public ISecurityBody createSecurityBody() {
        return new WsgSecurityBody(getSecurityGuardManager());
    }

    /**
     * A key-value store kept by SecurityGuard across launches (for instance the access token).
     */
    public IPersist createSecurityPersistTool() {
        return new WsgPersist(getSecurityGuardManager());
    }

    public IStorage createSecurityStorageTool() {
        return new WsgStorage(getSecurityGuardManager());
    }

    private synchronized IEncypt getEncypt() {
        if (mEncypt == null) {
            mEncypt = new WsgDynamicEncypt(getSecurityGuardManager());
        }
        return mEncypt;
    }

    public String encryptString(String content) {
        if (content == null) {
            return null;
        }
        return getEncypt().encypt(content);
    }

    /**
     * The plain text, or null when the text can't be decrypted (for instance a value stored
     * before encryption).
     */
    public String decryptString(String ciphertext) {
        if (ciphertext == null) {
            return null;
        }
        return getEncypt().decypt(ciphertext);
    }

    /**
     * A copy of the row with every text value encrypted; other values are kept as they are.
     */
    public ContentValues encryptContentValues(ContentValues values) {
        if (values == null) {
            return null;
        }
        ContentValues encrypted = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                encrypted.put(entry.getKey(), encryptString((String) value));
            } else {
                putValue(encrypted, entry.getKey(), value);
            }
        }
        return encrypted;
    }

    /**
     * Decrypts the model's public text fields in place; a field that doesn't decrypt keeps its
     * value.
     */
    public <T> T decryptModel(T model) {
        if (model == null) {
            return null;
        }
        for (Field field : model.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != String.class || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                String value = (String) field.get(model);
                if (value != null) {
                    String plain = decryptString(value);
                    if (plain != null) {
                        field.set(model, plain);
                    }
                }
            } catch (IllegalAccessException e) {
                // a field that can't be written keeps its value
            }
        }
        return model;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }
}
