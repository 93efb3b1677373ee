package com.alibaba.tcms.parser;

public interface JsonParser<T> {
	/**
	 * do parse data
	 */
	T unPackData(String src);
	
	/**
	 * get data from instance
	 */
	String packData(T data);
}
