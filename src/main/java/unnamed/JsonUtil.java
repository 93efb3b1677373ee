package unnamed;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * JSON text to and from objects, lists and maps over the app's Jackson mapper; failures are
 * passed on to the caller.
 */
public class JsonUtil {

    public static ObjectMapper getObjectMapper() {
        return JsonNodeMapper.getMapper();
    }

    public static String toJson(Object object) throws IOException {
        return getObjectMapper().writeValueAsString(object);
    }

    /**
     * As toJson, with a failure giving null.
     */
    public static String toJsonString(Object object) {
        return JsonNodeMapper.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) throws IOException {
        return getObjectMapper().readValue(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) throws IOException {
        return fromJson(json, cls);
    }

    /**
     * A JSON object as a map of keyCls to valueCls.
     */
    public static <K, V> HashMap<K, V> fromJson(String json, Class<K> keyCls, Class<V> valueCls) throws IOException {
        ObjectMapper mapper = getObjectMapper();
        JavaType type = mapper.getTypeFactory().constructMapType(HashMap.class, keyCls, valueCls);
        return mapper.readValue(json, type);
    }

    public static <K, V> HashMap<K, V> fromJsonMap(String json, Class<K> keyCls, Class<V> valueCls) throws IOException {
        return fromJson(json, keyCls, valueCls);
    }

    /**
     * A JSON array as a list of cls.
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> cls) throws IOException {
        ObjectMapper mapper = getObjectMapper();
        JavaType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, cls);
        return mapper.readValue(json, type);
    }
}
