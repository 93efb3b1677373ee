/*
 * Packs and unpacks a two-field request holding a group name and a parent id in the tagged format
 * of PackData: a count byte, then a string tagged 64 and a long tagged 7.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;

import pnf.this_.object.does.not.Exist;

public class CntReqAddgroup extends PackData
  implements ItfPacker
{
  public static final int CMD_ID = 33554443;
  private String groupName_;
  /**
   * Stays 0 until setParentId is called.
   */
  private long parentId_;

  public String getGroupName()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.groupName_;
  }

  public void setGroupName(String groupName)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.groupName_ = groupName;
  }

  public long getParentId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.parentId_;
  }

  public void setParentId(long parentId)
  {
    this.parentId_ = parentId;
  }

  public int size()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // The fixed overhead is 15 bytes plus the name's length: a name adding 6 gives 21, which is
    // rounded below to 24.
    int i = 7 + (5 + stringLen(this.groupName_)) + 3;
    // Round up to a multiple of 8 bytes
    if (i % 8 != 0)
      i += 8 - i % 8;
    return i;
  }

  private void packBody()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Writes from offset 0 of the buffer that packData installs with resetOutBuff.
    setOutCursor(0);
    packByte((byte) 2);
    packByte((byte) 64);
    packString(this.groupName_);
    packByte((byte) 7);
    packLong(this.parentId_);
  }

  public byte[] packData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    byte[] bytes = new byte[size()];
    resetOutBuff(bytes);
    packBody();
    return bytes;
  }

  private int unpackBody(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    try
    {
      resetInBuff(data);
      // A count under 2, or one over 127 read as a negative byte, returns 3; a wrong tag returns
      // 5.
      if (unpackByte() < 2)
        return 3;
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.groupName_ = unpackString();
      if (unpackFieldType().baseType_ != 7)
        return 5;
      this.parentId_ = unpackLong();
      return 0;
    }
    catch (PackException e)
    {
      e.printStackTrace();
      // A PackException's own error code is returned; other failures give 7.
      return e.getErrcode();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 7;
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    return unpackBody(data);
  }
}
