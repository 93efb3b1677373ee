/*
 * Extends the system-message contract with a recommender and a hint flag.
 */
package com.alibaba.mobileim.lib.model.message;

public interface ITribeSysMessage extends ISysMessage{
	public String getRecommender();
	public boolean isHint();
}
