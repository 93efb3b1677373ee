/*
 * Lists the kinds of tribe, each constant pairing an integer code with a description.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    CHATTING_TRIBE (0, "群"),
    CHATTING_GROUP (1, "讨论组"),
    HJ_TRIBE       (4, "行家群");


    public int type;
    public String description;
    
    YWTribeType(int type1, String description1) {
		type = type1;
		description = description1;
	}
    
    /**
     * The codes are not contiguous, so 2 or 3 returns null, just as any other unknown code does.
     */
    public static YWTribeType getEnumType(int ntype) {
        YWTribeType [] rets = YWTribeType.values();
    	for (int i=0; i<rets.length; i++){
    		if (ntype == rets[i].type) {
    			return rets[i];
    		}
    	}
    	return null;
    }
}
