package com.alibaba.mobileim.lib.presenter.aop;

import com.alibaba.mobileim.aop.PointCutEnum;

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

	/**
	 * Advice classes by point cut: the full class name that customizes each point cut.
	 */
	private static final Map<PointCutEnum, String> sAdviceMap = new HashMap<PointCutEnum, String>();

	public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
		sAdviceMap.put(pointCut, adviceClass.getName());
	}

	/**
	 * The class name bound to the point cut, or null when none is.
	 */
	public static String getAdviceByPointCutName(PointCutEnum pointCut) {
		return sAdviceMap.get(pointCut);
	}

}
