package android.alibaba.support.base.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The body of an Agoo push, parsed from JSON; its title is what the notification shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage {

    public String title;
}
