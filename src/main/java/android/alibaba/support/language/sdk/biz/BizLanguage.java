/*
 * Wraps ApiLanguage: a list of texts is serialized to a JSON array, sent with the target language,
 * and the TranslateResult body is unwrapped from the response. getInstance offers a lazily created
 * shared instance.
 */
package android.alibaba.support.language.sdk.biz;

import android.alibaba.support.language.sdk.api.ApiLanguage;
import android.alibaba.support.language.sdk.pojo.TranslateResult;
import android.alibaba.support.ocean.OceanServerResponse;

import java.util.ArrayList;

import unnamed.JsonUtil;
import unnamed.NetworkClient;

public class BizLanguage {

    private ApiLanguage mApiLanguage;

    public BizLanguage() {
        mApiLanguage = NetworkClient.create(ApiLanguage.class);
    }

    private static BizLanguage sSingltone;

    /**
     * Synchronized so concurrent first calls create only one shared instance.
     */
    public static synchronized BizLanguage getInstance(){
        if(sSingltone == null){
            sSingltone = new BizLanguage();
        }
        return sSingltone;
    }

    public TranslateResult getTranslateMessage(ArrayList<String> sourceTextList, String targetLanguage) throws Exception{
        // Null or empty input yields null with no request sent; a null response also yields null,
        // while request failures propagate to the caller.
        if(sourceTextList == null || sourceTextList.isEmpty()){
            return null;
        }
        String sourceTexts = JsonUtil.toJson(sourceTextList);
        OceanServerResponse<TranslateResult> response = mApiLanguage.getTranslateMessage(sourceTexts, targetLanguage);
        TranslateResult result = null;
        if(response != null){
            result = response.getBody(TranslateResult.class);
        }
        return result;
    }

}
