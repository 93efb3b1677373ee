package android.alibaba.member.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of snsLoginAfterAddInfo: the outcome of registering an SNS account with the profile the user completed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SNSLoginAfterAddInfoResponse extends BaseOceanHttpResponse {
}
