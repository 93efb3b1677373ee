/*
 * Builds a regex, either one the caller supplies or level@tag, and compiles it on the first
 * isMatch. The match uses find, so it succeeds anywhere in the string.
 */
package com.alibaba.wxlib.log;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  用于匹配tag的正则表达式的实现
 * 
 *  
 *  使用方式
 * <p>
 * 			TagPattern pattern = new TagPattern(0,"tag_infomation"); 或者 TagPattern pattern = new TagPattern("[0-9]{2}@tag_infomation");
 * 			if (pattern.isMatch(s)) {
				s is true
	 		}
			else {			
				s is false
			}
 * 
 *
 */
public class TagPattern {
	private static final String tagSeparator = "@";
	private String customPattern;
	private int level;
	private String tag;
	private Pattern pattern;
	public void setCustomPattern(String customPattern) {
		this.customPattern = customPattern;
	}

	public TagPattern(String customPattern) {
		this.customPattern = customPattern;
	}
	
	public TagPattern(int level,String tag) {
		this.level = level;
		this.tag = tag;
	}
	
	private String getTagPattern() {
		if (!TextUtils.isEmpty(customPattern)) {
			return customPattern;
		}
		else {
			StringBuffer pattern = new StringBuffer();
			// Example: level 4 with tag "im@login" gives "4@im@login", and level 0 gives
			// "[0-9]{1}@im@login". The tag goes in unescaped, so any regex characters in it take
			// effect.
			if (level > 0) {
				pattern.append(level).append(tagSeparator);
			} else {
				pattern.append("[0-9]{1}").append(tagSeparator);
			}			
			if (!TextUtils.isEmpty(tag)) {
				pattern.append(tag);
			}
			return pattern.toString();
		}
	}

	public boolean isMatch(String string) {
		// Compiled once and cached; later calls reuse the cached pattern.
		if (pattern == null) {
			pattern = Pattern.compile(getTagPattern());
		}
		Matcher matcher = pattern.matcher(string);
		return matcher.find();
	}
	
}
