/*
 * Wraps a list of FeedbackMessageFolderData entries as one Serializable, Jackson-mapped object.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class FeedbackMessageFolders implements Serializable {

    public List<FeedbackMessageFolderData> folders;
}
