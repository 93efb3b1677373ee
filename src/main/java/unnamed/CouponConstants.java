/*
 * Holds the fixed map keys and Chinese prompt strings for coupon state. DRAWED_COUPON_FORMAT takes
 * one integer through its single %d placeholder.
 */
package unnamed;

public class CouponConstants {
	/**
	 * 已领优惠券数量的key
	 */
	public static final String DRAWED_NUM_KEY = "drawed_num";
	/**
	 * 是否有新的优惠券可领的key
	 */
	public static final String HAS_DRAWABLE_TICKET_KEY = "has_drawable_ticket";
	/**
	 * 提示文案 "已领%d张优惠券"
	 */
	public static final String DRAWED_COUPON_FORMAT = "已领%d张优惠券";
	/**
	 * 提示文案 "有新优惠券可领"
	 */
	public static final String NEW_COUPON_AVAILABLE_TEXT = "有新优惠券可领";
	/**
	 * 提示文案 "当前无优惠券信息"
	 */
	public static final String NO_COUPON_INFO_TEXT = "当前无优惠券信息";
}
