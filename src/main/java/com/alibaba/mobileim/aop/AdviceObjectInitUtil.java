/*
 * Creates the advice object bound to a pointcut by reflection. AdviceBinder supplies a class name,
 * and that class's constructor taking one Pointcut is invoked with the given pointcut.
 */
package com.alibaba.mobileim.aop;

import android.text.TextUtils;

import com.alibaba.mobileim.lib.presenter.aop.AdviceBinder;

import java.lang.reflect.Constructor;

public class AdviceObjectInitUtil {

	/**
	 * Returns null when no name is bound, when the class or its constructor can't be found or
	 * invoked, or when the instance is not a BaseAdvice.
	 */
	public static BaseAdvice initAdvice(PointCutEnum pointCutEnum, Pointcut pointcut) {
		BaseAdvice baseAdvice = null;
		String className = AdviceBinder.getAdviceByPointCutName(pointCutEnum);
		if(!TextUtils.isEmpty(className)){
			Object adviceObj = getInstance(className, Pointcut.class, pointcut);
			if (adviceObj instanceof BaseAdvice) {
				baseAdvice = (BaseAdvice) adviceObj;
			}
		}
		return baseAdvice;
	}

	private static Object getInstance(String className, Class clazz, Object param) {
		Class<?>[] parameterTypes = { clazz };
		Object[] initargs = { param };
		Object obj = null;
		try {
			Constructor<?> c = getclass(className).getDeclaredConstructor(parameterTypes);
			// Lets constructors that are not public be used as well.
			c.setAccessible(true);
			obj = c.newInstance(initargs);
		} catch (Exception e) {

		}
		return obj;
	}

	private static Class getclass(String className) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
		}
		return clazz;
	}
}
