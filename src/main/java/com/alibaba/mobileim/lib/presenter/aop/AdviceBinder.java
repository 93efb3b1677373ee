package com.alibaba.mobileim.lib.presenter.aop;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类已Deprecated
 *
 */
@Deprecated
public class AdviceBinder {
	
	/**
	 * One static map shared by all accounts, keyed by user id. Binding the same id again replaces
	 * the earlier advice.
	 */
	public static final Map<String, IAccountAdvice> sMap = new HashMap<String, IAccountAdvice>();
	
	public static void bindAccountAdvice(String userId, IAccountAdvice aop){
		sMap.put(userId, aop);
	}
	
	public static IAccountAdvice getAccountAdvice(String userId){
		return sMap.get(userId);
	}

}
