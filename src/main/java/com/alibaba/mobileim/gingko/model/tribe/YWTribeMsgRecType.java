/*
 * Lists how a tribe's messages are received, each constant pairing an integer code with a
 * description.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeMsgRecType{
    RECEIVE_AND_REMIND (2, "接收并提醒"),
    ONLY_RECEIVE        (1, "仅接收"),
    NOT_RECEIVE         (0, "屏蔽");

    public int type;
    public String description;
    
    YWTribeMsgRecType(int type1, String description1) {
		type = type1;
		description = description1;
	}
    
    /**
     * A code outside 0 to 2 has no matching constant, so null is returned.
     */
    public static YWTribeMsgRecType getEnumType(int ntype) {
    	YWTribeMsgRecType [] rets = YWTribeMsgRecType.values();
    	for (int i=0; i<rets.length; i++){
    		if (ntype == rets[i].type) {
    			return rets[i];
    		}
    	}
    	return null;
    }
}
