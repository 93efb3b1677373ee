/*
 * One page of call history returned by freecallCallRecord(pageNo, pageSize). resultList holds that
 * page's entries, while totalNumber and remainFreeMin are single counts for the whole account.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @intent 拨打记录
 */
public class ListCallRecord implements Serializable {


    private ArrayList<ListCallRecordInfo> resultList;

    public ArrayList<ListCallRecordInfo> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<ListCallRecordInfo> resultList) {
		this.resultList = resultList;
	}

	/**
	 * An int defaulting to 0 when the reply omits it.
	 */
	public int getTotalNumber() {
        return totalNumber;
    }
    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    /**
     * Also defaults to 0, so a missing value reads the same as no free minutes left.
     */
    public int getRemainFreeMin() {
        return remainFreeMin;
    }
    public void setRemainFreeMin(int remainFreeMin) {
        this.remainFreeMin = remainFreeMin;
    }

    /**
     * 总记录条数
     */
    private int totalNumber;
    /**
     * 剩余免费通话时长
     */
    private int remainFreeMin;

}
