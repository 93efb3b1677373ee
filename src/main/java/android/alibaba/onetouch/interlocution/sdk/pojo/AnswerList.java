package android.alibaba.onetouch.interlocution.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of the member's answers, each with the question it answers; totalNumber counts all
 * pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerList {

    public int totalNumber;
    public ArrayList<AnswerListItem> resultList;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnswerListItem {
        public Ask ask;
        public Answer answer;
    }

    /**
     * The question: who asked, its text and when (millisecond timestamp as text).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ask {
        public String userName;
        public String abstracts;
        public String gmtCreate;
    }

    /**
     * The answer. actionType 1 opens action as a native route, 0 as a web page (signed in when
     * needAutoLogin is true).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Answer {
        public String id;
        public String abstracts;
        public String gmtCreate;
        public int commentCount;
        public int actionType;
        public String action;
        public Boolean needAutoLogin;
    }
}
