/*
 * Holds integer error codes for a login service. Callers compare returned codes against them.
 */
package android.alibaba.member.sdk;

public class ServerReturnInfo {
    /**
     * Fields in an interface are implicitly public static final, so each code is a compile-time
     * constant. The "error has occurred" codes take the values 40018 and 40020 to 40025, with
     * 40024 left out.
     */
    public interface OceanLoginErrorCode {
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD = 40002;//用户名或密码错误

        int ERROR_CODE_USERNAME_NOT_EXIST = 40013;
        int ERROR_CODE_WRONG_PASSWORD_TOO_MANY = 40014;     //密码输入错次数过多
        int ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN = 40015;
        int ERROR_CODE_ERROR_HAS_OCCURRED1 = 40018;
        int ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE = 40024;
        int ERROR_CODE_ENTER_VERIFICATION_CODE = 40099;     //需要输入验证码进行登陆
        int ERROR_CODE_INCORRECT_VERIFICATION_CODE = 40010;  //验证码错误
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2 = 40026;    //登录失败，用户名或密码不正确
        int ERROR_CODE_ERROR_HAS_OCCURRED2 = 40020;
        int ERROR_CODE_ERROR_HAS_OCCURRED3 = 40021;
        int ERROR_CODE_ERROR_HAS_OCCURRED4 = 40022;
        int ERROR_CODE_ERROR_HAS_OCCURRED5 = 40023;
        int ERROR_CODE_ERROR_HAS_OCCURRED6 = 40025;
    }
}
