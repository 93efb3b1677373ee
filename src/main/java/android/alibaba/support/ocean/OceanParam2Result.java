/*
 * Wraps a reply made of a head, carrying a string code and message, and a raw JSON body that is
 * bound to a caller-chosen class on demand. getBody converts the body through JsonNodeMapper. If
 * the target class declares a no-argument fulFill method, getBody then invokes it reflectively and
 * returns its result in place of the bound object. Failures surface as InvokeException with a
 * numeric code.
 */
package android.alibaba.support.ocean;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.pnf.dex2jar2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;

import unnamed.JsonNodeMapper;
import unnamed.Logger2;

/**
 * Ocean response message
 */
public class OceanParam2Result<T> {

    private final static String TAG = "OceanParam2Result<T>";

    @SuppressWarnings("unused")
    public Head head;
    public JsonNode body;

    @SuppressWarnings("unchecked")
    public T getBody(Class<T> cls) throws InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        T result = null;
        // A null body or an empty one (size 0) skips binding and returns null rather than
        // throwing.
        if (body != null && body.size() > 0) {
            try {
                result = (T) JsonNodeMapper.readValue(this.body, cls);
                try {
                    // getDeclaredMethod sees only methods declared on cls itself, not inherited
                    // ones. When fulFill is absent, the error is logged and the bound object is
                    // returned unchanged.
                    Method m = cls.getDeclaredMethod("fulFill");
                    m.setAccessible(true);
                    result = (T) m.invoke(result);
                } catch (SecurityException e) {
                    Logger2.error(TAG, "Security in fulFill");
                } catch (NoSuchMethodException e) {
                    Logger2.error(TAG, "NoSuchMethod of fulFill.");
                }
            } catch (JsonProcessingException e) {
                // Parse errors log the raw body and map to 1004. Other IO errors map to 1005, and
                // failures of the reflective call map to 1006.
                Logger2.debug(TAG, this.body.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (InvocationTargetException e) {
                throw new InvokeException(1006, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new InvokeException(1006, e.getMessage(), e);
            }
        }
        return result;

    }

    public static class Head {
        @SuppressWarnings("unused")
        public String code;
        @SuppressWarnings("unused")
        public String message;
    }

}
