/*
 * Wraps a reply whose status, error message and version are plain fields and whose payload is a
 * raw JSON node, bound lazily to a caller-given class. The four readers bind either the whole
 * entity or one named child of it, either as a single object or, through JsonNodeMapper.readList,
 * as an ArrayList. All of them share the same guard and error mapping: a missing or empty entity
 * returns null, JSON parse errors are logged with the raw entity and rethrown as InvokeException
 * 1004, and other IO errors become 1005.
 */
package android.alibaba.support.ocean;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.pnf.dex2jar2;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;

import unnamed.JsonNodeMapper;
import unnamed.Logger2;

/**
 * Ocean response message
 */
public class OceanServerResponse<T> {

    private final static String TAG = "OceanServerResponse<T>";

    /**
     * Unlike BaseOceanHttpResponse, these are primitives, so an unset code or version reads as 0
     * or 0.0f rather than null.
     */
    public int responseCode;
    public JsonNode entity;
    public String errorMsg;
    public float version;

    @SuppressWarnings("unchecked")
    public T getBody(Class<T> cls) throws InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        T result = null;
        // size() counts fields for a JSON object and elements for an array. In either case zero
        // means there is nothing to bind, and null is returned.
        if (entity != null && entity.size() > 0) {
            try {
                result = (T) JsonNodeMapper.readValue(this.entity, cls);
            } catch (JsonProcessingException e) {
                Logger2.debug(TAG, this.entity.toString());
                throw new InvokeException(1004,
                    e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                    e.getMessage(), e);
            }
        }
        return result;
    }

    public T getBody(Class<T> cls, String entityName) throws InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        T result = null;
        if (entity != null && entity.size() > 0) {
            try {
                // The emptiness check covers the whole entity, not the named child. If entityName
                // is absent, get returns null, and what readValue does with a null node decides
                // the outcome.
                result = (T) JsonNodeMapper.readValue(this.entity.get(entityName), cls);
            } catch (JsonProcessingException e) {
                Logger2.debug(TAG, this.entity.toString());
                throw new InvokeException(1004,
                    e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                    e.getMessage(), e);
            }
        }
        return result;
    }

    public ArrayList<T> getListBody(Class<T> cls) throws InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        ArrayList<T> result = null;
        if (entity != null && entity.size() > 0) {
            try {
                // The list readers return null, not an empty list, when the entity is missing or
                // empty, so callers must check for null.
                result = JsonNodeMapper.readList(this.entity, cls);
            } catch (JsonProcessingException e) {
                Logger2.debug(TAG, this.entity.toString());
                throw new InvokeException(1004,
                    e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                    e.getMessage(), e);
            }
        }
        return result;
    }

    public ArrayList<T> getListBody(Class<T> cls, String entityName) throws InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        ArrayList<T> result = null;
        if (entity != null && entity.size() > 0) {
            try {
                // As in the named single-object reader, only the outer entity is checked before
                // the child is looked up.
                result = JsonNodeMapper.readList(this.entity.get(entityName), cls);
            } catch (JsonProcessingException e) {
                Logger2.debug(TAG, this.entity.toString());
                throw new InvokeException(1004,
                        e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                        e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        return "OceanServerResponse{" +
            "responseCode=" + responseCode +
            ", entity=" + entity +
            ", errorMsg='" + errorMsg + '\'' +
            ", version=" + version +
            '}';
    }
}
