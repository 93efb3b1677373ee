package android.alibaba.onetouch.interlocution.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of the member's questions; totalNumber counts all pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionList {

    public int totalNumber;
    public ArrayList<QuestionListItem> resultList;

    /**
     * A question. gmtCreate is a millisecond timestamp as text. actionType 1 opens action as a
     * native route, 0 as a web page (signed in when needAutoLogin is true).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuestionListItem {
        public String id;
        public String abstracts;
        public String gmtCreate;
        public int answerCount;
        public int clickCount;
        public int actionType;
        public String action;
        public Boolean needAutoLogin;
    }
}
