/*
 * Links each tribe role to an int code and a text description, with a linear lookup by either one.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import android.text.TextUtils;

public enum YWTribeRole {
  
  TRIBE_HOST(1, "host"), TRIBE_MANAGER(2, "manager"), TRIBE_MEMBER(4, "normal");
  
  public int type;
  public String description;
  private YWTribeRole(int type, String description) {
    this.type = type;
    this.description = description;
  }
  
  /**
   * Returns null for any code other than 1, 2 or 4, for example 3.
   */
  public static YWTribeRole getEnumType(int type) {
    YWTribeRole[] p = YWTribeRole.values();
    for (int i = 0; i < p.length; i++) {
      if (type == p[i].type) {
        return p[i];
      }
    }
    return null;
  }
  
  public static YWTribeRole getEnumDescription(String description) {
    // Null or empty text returns null before the scan, and matching is case-sensitive, so "Host"
    // also gives null.
    if (TextUtils.isEmpty(description)) {
      return null;
    }
    YWTribeRole[] p = YWTribeRole.values();
    for (int i = 0; i < p.length; i++) {
      if (description.equals(p[i].description)) {
        return p[i];
      }
    }
    return null;
  }
  
}
