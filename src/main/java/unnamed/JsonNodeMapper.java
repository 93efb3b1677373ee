/*
 * Holds one configured Jackson ObjectMapper and wraps reading and writing JSON through it, in
 * forgiving and throwing variants.
 */
package unnamed;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.JavaType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's one Jackson mapper: unknown fields in server replies are skipped, nulls are left out
 * when writing. The plain helpers give null when the text can't be read or written; readValue and
 * readList pass the failure on.
 */
public class JsonNodeMapper {

    /**
     * Built once when the class loads and shared by every helper here and by callers of getMapper.
     */
    private static final ObjectMapper sMapper = createMapper();

    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Reading {"id":1,"x":2} into a type with only id fills id and drops x.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An object with no serializable properties is written as {} instead of failing.
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // A field holding null, such as name, is left out of the output rather than written as
        // "name":null.
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        return mapper;
    }

    public static ObjectMapper getMapper() {
        return sMapper;
    }

    public static String toJson(Object object) {
        // A null object gives null, not the text null.
        if (object == null) {
            return null;
        }
        try {
            return sMapper.writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Null or empty text gives null without calling Jackson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return sMapper.readValue(json, cls);
        } catch (IOException e) {
            // Parse and mapping failures are printed and turned into null, so callers cannot tell
            // bad text from an absent value.
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T toObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Unlike fromJson, null or empty text is not screened and any failure reaches the caller.
     */
    public static <T> T readValue(String json, Class<T> cls) throws IOException {
        return sMapper.readValue(json, cls);
    }

    public static <T> T readValue(JsonNode node, Class<T> cls) throws IOException {
        return sMapper.readValue(node, cls);
    }

    /**
     * The JSON array node as a list of cls.
     */
    public static <T> ArrayList<T> readList(JsonNode node, Class<T> cls) throws IOException {
        // The element type has to be built explicitly; with ArrayList.class alone Jackson would
        // fill the list with maps instead of cls objects.
        JavaType type = sMapper.getTypeFactory().constructCollectionType(ArrayList.class, cls);
        return sMapper.readValue(node, type);
    }
}
