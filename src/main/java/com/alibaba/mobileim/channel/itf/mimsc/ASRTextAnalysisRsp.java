/*
 * Parses a JSON reply into a map from each token to its list of candidate strings. unpackData
 * returns 0 when the reply's "successed" flag is true and -1 otherwise, recording "exceptionDesc"
 * when a failed reply carries one; packData just returns null.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class ASRTextAnalysisRsp
  implements ItfPacker
{
  /**
   * Filled by unpackData and never cleared, so unpacking twice into one object merges the results,
   * and a repeated token keeps its last list.
   */
  private Map<String, List<String>> mCandidateMap = new HashMap<>();
  private String mExceptionDesc;

  public Map<String, List<String>> getCandidateMap()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.mCandidateMap;
  }

  public String getExceptionDesc()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.mExceptionDesc;
  }

  public byte[] packData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return null;
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    try
    {
      JSONObject jsonObject = new JSONObject(new String(data));
      if ((jsonObject.has("successed")) && (jsonObject.getBoolean("successed")))
      {
        JSONArray returnValue = jsonObject.getJSONArray("returnValue");
        int count = returnValue.length();
        for (int k = 0; k < count; k++)
        {
          JSONObject item = returnValue.getJSONObject(k);
          String token = item.getString("token");
          JSONArray candidates = item.getJSONArray("candidates");
          List<String> candidateList = new ArrayList<>();
          int candidateCount = candidates.length();
          for (int n = 0; n < candidateCount; n++)
          {
            String candidate = candidates.getString(n);
            // Empty candidates are dropped, and a token left with none is skipped below; for
            // example {"token":"ab","candidates":["x",""]} stores ab -> [x].
            if (!WXUtil.isEmpty(candidate))
              candidateList.add(candidate);
          }
          if ((!TextUtils.isEmpty(token)) && (candidateList.size() > 0))
            this.mCandidateMap.put(token, candidateList);
        }
        return 0;
      }
      if (jsonObject.has("exceptionDesc"))
        this.mExceptionDesc = jsonObject.getString("exceptionDesc");
    }
    catch (JSONException e)
    {
      // A malformed body or a missing key ends here with -1, but tokens stored before the failure
      // remain in the map.
      WxLog.e("WxException", e.getMessage(), e);
    }
    return -1;
  }
}
