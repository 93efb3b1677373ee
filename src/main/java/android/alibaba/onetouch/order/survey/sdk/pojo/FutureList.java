/*
 * Serializable model of the survey list, mapped by Jackson. A wrapper holds the FutureInfo
 * entries, and each entry carries an id, a display name, an icon URL, whether the user liked it,
 * and its like count.
 */
package android.alibaba.onetouch.order.survey.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class FutureList implements Serializable{
    public ArrayList<FutureInfo> futureList;
    @JsonIgnoreProperties
    public static class FutureInfo implements Serializable{
        public String id;
        public String futureName;
        public String iconUrl;
        public boolean liked;
        public int likeCount;
    }
}
