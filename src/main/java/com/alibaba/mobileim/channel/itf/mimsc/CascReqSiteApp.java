/*
 * Encodes and decodes a request naming a site, an app id and request data, plus needRsp and
 * tryTimes bytes, in the tagged binary format of PackData. packData sizes a buffer with size(),
 * then packBody writes a field count followed by each field behind a one-byte type tag; unpackBody
 * reads the same order back and returns 0 on success or an error code.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;

import pnf.this_.object.does.not.Exist;

public class CascReqSiteApp extends PackData
  implements ItfPacker
{
  public static final int CMD_ID = 301991425;
  private String appid_;
  /**
   * These defaults of 1 and 2 stay in place when an unpacked message has fewer than four or five
   * fields.
   */
  private byte needRsp_ = 1;
  private String reqData_;
  private String site_;
  private byte tryTimes_ = 2;

  public String getSite()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.site_;
  }

  public void setSite(String site)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.site_ = site;
  }

  public String getAppid()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.appid_;
  }

  public void setAppid(String appid)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.appid_ = appid;
  }

  public String getReqData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.reqData_;
  }

  public void setReqData(String reqData)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.reqData_ = reqData;
  }

  public byte getNeedRsp()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.needRsp_;
  }

  public void setNeedRsp(byte needRsp)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.needRsp_ = needRsp;
  }

  public byte getTryTimes()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.tryTimes_;
  }

  public void setTryTimes(byte tryTimes)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.tryTimes_ = tryTimes;
  }

  public int size()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // For example, strings adding 13 to the length give 33, which the step below rounds up to 40.
    int i = 20 + stringLen(this.site_) + stringLen(this.appid_) + stringLen(this.reqData_);
    // Round up to a multiple of 8 bytes
    if (i % 8 != 0)
      i += 8 - i % 8;
    return i;
  }

  private void packBody()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Writes from offset 0 of the buffer installed by resetOutBuff, so packData must call
    // resetOutBuff first.
    setOutCursor(0);
    // 5 is the field count; 64 tags each string and 2 each byte, and unpackBody checks these tags
    // in the same order.
    packByte((byte) 5);
    packByte((byte) 64);
    packString(this.site_);
    packByte((byte) 64);
    packString(this.appid_);
    packByte((byte) 64);
    packString(this.reqData_);
    packByte((byte) 2);
    packByte(this.needRsp_);
    packByte((byte) 2);
    packByte(this.tryTimes_);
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
    int fieldCount;
    try
    {
      resetInBuff(data);
      // Read as a signed byte, so a count above 127 is negative and is rejected with 3, like any
      // count under 3.
      fieldCount = unpackByte();
      if (fieldCount < 3)
        return 3;
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.site_ = unpackString();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.appid_ = unpackString();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.reqData_ = unpackString();
      // With exactly three fields the message is complete, and needRsp_ and tryTimes_ keep their
      // current values.
      if (fieldCount < 4)
        return 0;
    }
    catch (PackException e)
    {
      e.printStackTrace();
      return e.getErrcode();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 7;
    }
    // Optional trailing fields; a pack error here is ignored
    try
    {
      if (unpackFieldType().baseType_ != 2)
        return 5;
      this.needRsp_ = unpackByte();
      if (fieldCount < 5)
        return 0;
      if (unpackFieldType().baseType_ != 2)
        return 5;
      this.tryTimes_ = unpackByte();
      return 0;
    }
    catch (PackException e)
    {
      // Running out of data in the optional fields counts as success and keeps whatever was read
      // before it.
      return 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 7;
    }
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    return unpackBody(data);
  }
}
