package android.alibaba.member.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of snsLoginWhenConflict: the outcome of binding an SNS account to the account its email already belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SNSLoginWhenConflictResponse extends BaseOceanHttpResponse {
}
