/*
 * Null-safe string helper: getRealString maps null to "" and returns other strings unchanged.
 */
package android.alibaba.share;

public class Util {

    public static String getRealString(String src){
        if(src == null){
            return "";
        }else{
            return src;
        }
    }
}
