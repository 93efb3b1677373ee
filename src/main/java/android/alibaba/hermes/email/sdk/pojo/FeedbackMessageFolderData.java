/*
 * One folder entry for Jackson mapping, with a name, a type string and a list of Long folder ids.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class FeedbackMessageFolderData implements Serializable {


    public String name;

    public String type;

    public List<Long> folderIds;
}
