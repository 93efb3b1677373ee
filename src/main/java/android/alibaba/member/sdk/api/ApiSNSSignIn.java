/*
 * Declares the three gateway calls of third-party account sign-in: a first bind-and-login with the
 * platform token and profile, a registration carrying the profile the user completed with nc and
 * SMS verification fields, and a login for an SNS email already held by another account. Each call
 * also carries umidToken, uaToken and actionTimeStamp, and each yields its own response type.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.response.SNSBindLoginResponse;
import android.alibaba.member.sdk.response.SNSLoginAfterAddInfoResponse;
import android.alibaba.member.sdk.response.SNSLoginWhenConflictResponse;

import rx.Observable;

/**
 * 第三方(SNS)账号登录的网关调用. ApiSNSSignIn_ApiWorker builds, signs and sends each call when
 * the returned Observable is subscribed.
 */
public interface ApiSNSSignIn {

    /**
     * firstName and lastName go with the SNS identity, so the reply can hold the account token or,
     * for 1004 and 1009, the profile the server holds.
     */
    Observable<SNSBindLoginResponse> snsBindLogin(String snsType, String snsToken, String userId, String email,
                                                  String umidToken, String uaToken, String actionTimeStamp,
                                                  String firstName, String lastName);

    /**
     * Takes the completed profile, including password and countryAbbr, with the same snsToken,
     * snsType and userId used in snsBindLogin.
     */
    Observable<SNSLoginAfterAddInfoResponse> snsLoginAfterAddInfo(String firstName, String lastName, String companyName,
                                                                  String countryAbbr, String email, String password,
                                                                  String snsToken, String snsType, String mobileNo,
                                                                  String userId, String umidToken, String uaToken,
                                                                  String actionTimeStamp, String ncToken,
                                                                  String ncSignature, String ncSessionId,
                                                                  String smsValidationCode);

    /**
     * sessionId, loginResult and failReason are sent alongside the SNS identity and email.
     */
    Observable<SNSLoginWhenConflictResponse> snsLoginWhenConflict(String snsToken, String userId, String email,
                                                                  String snsType, String sessionId, boolean loginResult,
                                                                  String failReason, String umidToken, String uaToken,
                                                                  String actionTimeStamp);
}
