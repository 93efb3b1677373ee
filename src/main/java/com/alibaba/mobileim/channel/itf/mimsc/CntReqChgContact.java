/*
 * Wraps a list of contact changes for a request, packed and unpacked by native methods.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

public class CntReqChgContact
  implements ItfPacker
{
  public static final int CMD_ID = 33554435;
  /**
   * Null until set; the setter keeps the caller's own list, so later changes to that list are seen
   * here.
   */
  private ArrayList<ChgContactInfo> contactList_;

  public ArrayList<ChgContactInfo> getContactList()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.contactList_;
  }

  public void setContactList(ArrayList<ChgContactInfo> contactList)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.contactList_ = contactList;
  }

  public native byte[] packData();

  public native int unpackData(byte[] data);
}
