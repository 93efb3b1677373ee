/*
 * Classifies integer business-type codes into two fixed sets: isBiz_WW_P2P accepts eight listed
 * values, isBiz_WX_P2P accepts only 8 and 20, and no code satisfies both.
 */
package com.alibaba.mobileim.channel.service;

public class ChannelStrategy {

  static final String TAG = "ChannelStrategy";

  public static boolean isBiz_WW_P2P(int bizType){
    return bizType == 0
            || bizType == 1
            || bizType == 2
            || bizType == 9
            || bizType == 4
            || bizType == 6
            || bizType == 7
            || bizType == 11
    ;
  }

  public static boolean isBiz_WX_P2P(int bizType){
		return bizType == 8 || bizType == 20;
  }

}
