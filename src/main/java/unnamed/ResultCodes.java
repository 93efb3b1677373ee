/*
 * Four integer result codes, 1 to 4, shared as interface constants.
 */
package unnamed;

/**
 * 执行结果代码
 */
public interface ResultCodes {

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

}
