/*
 * Packs one text string into a JSON request body of the form {"text": ...}, encoded with the
 * platform default charset; unpacking a reply does nothing and reports 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class ASRTextAnalysisReq
  implements ItfPacker
{
  private String mText;

  public void setText(String text)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.mText = text;
  }

  public byte[] packData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    JSONObject jsonObject = new JSONObject();
    try
    {
      // Under org.json a null text removes the key, so the body becomes {}.
      jsonObject.put("text", this.mText);
      return jsonObject.toString().getBytes();
    }
    catch (JSONException e)
    {
      WxLog.e("WxException", e.getMessage(), e);
    }
    return jsonObject.toString().getBytes();
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    return 0;
  }
}
