/*
 * Three distinct integer request codes, shared so that activity results can be told apart.
 */
package unnamed;

/**
 * Activity跳转的requestCode集合，保证各个跳转coder不冲突
 */
public class RequestCodes {

    public static final int REQUEST_CODE_ONE = 0x23F2;
    public static final int REQUEST_CODE_TWO = 0x23F3;

    public static final int REQUEST_CODE_THREE = 0X3E9;
}
