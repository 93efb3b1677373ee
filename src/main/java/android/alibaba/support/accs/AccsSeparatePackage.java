package android.alibaba.support.accs;

import java.util.Map;

/**
 * The slices of one ACCS message that was sent in parts: the key of the message, how many slices
 * it has, and the slices received so far by their order number (from 1).
 */
public class AccsSeparatePackage {

    private String mSeparateKey;
    private int mTotalCount;
    private Map<Integer, byte[]> mSeparatePackage;

    public String getSeparateKey() {
        return mSeparateKey;
    }

    public void setSeparateKey(String separateKey) {
        mSeparateKey = separateKey;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public Map<Integer, byte[]> getSeparatePackage() {
        return mSeparatePackage;
    }

    public void setSeparatePackage(Map<Integer, byte[]> separatePackage) {
        mSeparatePackage = separatePackage;
    }
}
