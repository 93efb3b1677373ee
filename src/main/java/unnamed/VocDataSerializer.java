package unnamed;

import java.io.IOException;

/**
 * Turns the VOC snapshot (app, device and network parts) into the JSON text sent with a user's
 * feedback; fields left null are omitted.
 */
public class VocDataSerializer {

    public static String serialize(Object vocData) throws IOException {
        if (vocData == null) {
            return "";
        }
        return JsonNodeMapper.getMapper().writeValueAsString(vocData);
    }
}
