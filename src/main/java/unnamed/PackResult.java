/*
 * Carries one result as an integer code and a message, both still changeable through setters after
 * construction. The class also gathers shared constants: PACK_* status strings, numeric CODE_* and
 * ERROR_CODE_* values, and ready-made Chinese message texts for common failures.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 与Push平台交互的响应类.
 */
public class PackResult {
    /**
     * STARTER_ERROR and PACK_STARTER_ERROR hold the same string, so comparing a status against
     * either one gives the same answer.
     */
    public static final String RIGHT = "PACK_RIGHT";
    public static final String STARTER_ERROR = "PACK_STARTER_ERROR";
    public static final String VERSION_ERROR = "PACK_VERSION_ERROR";
    public static final String LENGTH_ERROR = "PACK_LENGTH_ERROR";
    public static final String CHECKCODE_ERROR = "PACK_CHECKCODE_ERROR";
    public static final String PACK_STARTER_ERROR = "PACK_STARTER_ERROR";
    public static final String INVALID = "PACK_INVALID";
    public static final String SYSTEM_ERROR = "PACK_SYSTEM_ERROR";
    public static final int CODE_0 = 0x0;
    public static final int CODE_1 = 0x1;
    public static final int CODE_2 = 0x2;
    public static final int CODE_3 = 0x3;
    public static final int CODE_4 = 0x4;
    public static final int CODE_5 = 0x5;
    public static final int CODE_6 = 0x6;
    public static final int CODE_7 = 0x7;
    public static final int CODE_8 = 0x8;

    /**
     * ERROR_CODE_1 to ERROR_CODE_5 share the values 1 to 5 with CODE_1 to CODE_5, so a bare int
     * cannot show which family it came from.
     */
    public static final int ERROR_CODE_1 = 0x1;
    public static final int ERROR_CODE_2 = 0x2;
    public static final int ERROR_CODE_3 = 0x3;
    public static final int ERROR_CODE_4 = 0x4;
    public static final int ERROR_CODE_5 = 0x5;
    /**
     * 0x63 is decimal 99, matching the name.
     */
    public static final int CODE_99 = 0x63;
    private static Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    public static final String NOT_FOUND_MESSAGE = "查询信息不存在";
    public static final String NO_PERMISSION_MESSAGE = "查询无权限";
    public static final String INVALID_PARAM_MESSAGE = "参数非法或缺失";
    public static final String BAD_REQUEST_TYPE_MESSAGE = "请求类型错误";
    public static final String UNKNOWN_ERROR_MESSAGE = "未知错误";
    public static final String NO_NETWORK_MESSAGE = "无网络可用";
    public static final String LOGIN_FAILED_MESSAGE = "登录失败";

    private int code;
    private String message;

    /**
     * Neither argument is checked; a null message is stored as it is.
     */
    public PackResult(int code, String message){
        this.code = code;
        this.message = message;
    }
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	} 
    
    
}
