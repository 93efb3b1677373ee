/*
 * Lists how a tribe handles join requests, each constant pairing an integer code with a
 * description.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeCheckMode {
    NO_VERIFICATION(0, "允许任何人加入"),
    PWD_VERIFICATION(1, "需要密码"),
    ID_VERIFICATION(2, "需要身份验证"),
    NOBODY_JOIN(3, "不允许任何人主动加入群");
    
    public int type;
    public String description;
    
    YWTribeCheckMode(int type1, String description1) {
		type = type1;
		description = description1;
	}
    
    /**
     * Scans the constants in order and returns null for a code with no match, such as 4.
     */
    public static YWTribeCheckMode getEnumType(int ntype) {
        YWTribeCheckMode [] rets = YWTribeCheckMode.values();
    	for (int i=0; i<rets.length; i++){
    		if (ntype == rets[i].type) {
    			return rets[i];
    		}
    	}
    	return null;
    }
}
