/*
 * Key names shared by intent extras, URI query parameters and fragment arguments.
 */
package android.alibaba.onetouch.biz.flow.constants;

public interface IntentExtrasNamesConstants {
    String _BIZ_ID        = "bizId";

    String _BIZ_TYPE      = "bizType";
}
