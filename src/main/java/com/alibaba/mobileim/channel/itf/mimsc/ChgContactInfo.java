/*
 * Holds one contact change: a contact id, nickname, importance, group id and a mask, with native
 * packing. The id is kept encoded by Base64Util and decoded again on read.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.wxlib.util.Base64Util;

import pnf.this_.object.does.not.Exist;

public class ChgContactInfo
  implements ItfPacker
{
  private String contactId_;
  private long groupId_;
  private String importance_;
  /**
   * A plain long set by the caller; no bit meanings are checked here.
   */
  private long mask_;
  private String nickName_;

  public long getMask()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.mask_;
  }

  public void setMask(long mask)
  {
    this.mask_ = mask;
  }

  public String getContactId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Decodes on every read, so the getter returns a different form from the one held in
    // contactId_.
    return Base64Util.fetchDecodeLongUserId(this.contactId_);
  }

  public void setContactId(String contactId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Encodes before storing, which pairs with the decode in getContactId.
    this.contactId_ = Base64Util.fetchEcodeLongUserId(contactId);
  }

  public String getNickName()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.nickName_;
  }

  public void setNickName(String nickName)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.nickName_ = nickName;
  }

  public String getImportance()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.importance_;
  }

  public void setImportance(String importance)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.importance_ = importance;
  }

  public long getGroupId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.groupId_;
  }

  public void setGroupId(long groupId)
  {
    this.groupId_ = groupId;
  }

  public native byte[] packData();

  public native int unpackData(byte[] data);
}
