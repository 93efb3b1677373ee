/*
 * Site-name strings. ChannelManager compares CNTAOBAO_SITE with the app key, ignoring case.
 */
package unnamed;

public class SiteConstants {

	public static final String CNTAOBAO_SITE = "cntaobao";

	public static final String CNHHUPAN_SITE = "cnhhupan";

	public static final String CNALICHN_SITE = "cnalichn";
}
