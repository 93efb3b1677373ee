// Stand-in for the AWCN network SDK (anet): a check-code (captcha) challenge read from a reply's headers: the
// image to show, the path that checks the answer and the parameters to send back with it.
package anet.channel.antibrush;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class CheckCodeDO implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageUrl;
    public String checkPath;
    public Map<String, String> checkParams;

    /** The challenge header fields that go back with the answer. */
    public enum CheckCodeFieldEnum {
        SESSION_ID("sessionid"), IDENTITY("identity"), TIMESTAMP("t");

        private final String field;

        CheckCodeFieldEnum(String field) {
            this.field = field;
        }

        public String getField() {
            return field;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(checkPath) && checkParams != null;
    }

    @Override
    public String toString() {
        return "CheckCodeDO{imageUrl=" + imageUrl + ", checkPath=" + checkPath + ", checkParams=" + checkParams + "}";
    }
}
