/*
 * Carries the app's dynamic configuration: patch version and protocol strings, lists of strings
 * for domains, HTTPS, forbidden H5 pages and card types, a string-to-string domain mapping, the
 * supported languages and the activity guide.
 */
package android.alibaba.support.base.service.pojo;

import android.alibaba.support.language.sdk.pojo.LanguageSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * app 动态配置
 */
@JsonIgnoreProperties
public class AppDynamicConfig implements Serializable {

    public String patchVersionCode;
    public String supportProtocol;
    public ArrayList<String> domainWhiteList;
    public ArrayList<String> httpsWhiteList;
    public ArrayList<String> forbiddenH5List;
    public ArrayList<String> cardTypeList;
    public HashMap<String, String> domainMapping;

    public ArrayList<LanguageSupport> appLanguageList;
    public AppGuiderInfoEnvelop activityGuideInfo;

}
