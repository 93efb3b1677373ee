/*
 * Holds the body, cc, subject and to strings of an email, filled from JSON by Jackson.
 */
package android.alibaba.support.hybird.model;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.JsonNodeMapper;

@JsonIgnoreProperties
public class EmailObject {
    public String body;
    public String cc;
    public String subject;
    public String to;

    /**
     * Maps the JSON text onto a new EmailObject using the shared mapper. Parse, mapping and I/O
     * failures are printed and yield null, so callers must check for null.
     */
    public static EmailObject restoreFromJson(String json) {
        EmailObject object = null;

        try
        {
            ObjectMapper mapper = JsonNodeMapper.getMapper();
            object = mapper.readValue(json, EmailObject.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return object;
    }
}
