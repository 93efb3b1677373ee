package unnamed;

import com.taobao.ma.common.result.MaType;

/**
 * What a scan read: the decoded text and the kind of code it came from.
 */
public class ScanResult {

    private final MaType type;
    private final String text;

    public ScanResult(MaType type, String text) {
        this.type = type;
        this.text = text;
    }

    public MaType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return type + ":" + text;
    }
}
