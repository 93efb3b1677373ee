/*
 * Page name, route id and spm id for the interlocution page's analytics tracking info.
 */
package android.alibaba.onetouch.interlocution.constants;

public interface AnalyticsPageInfoConstants {
	public String _PAGE_INTERLOCUTION_NAMW = "myQa";
	public String _PAGE_INTERLOCUTION_ROUTE_ID = "M03";
	public String _PAGE_INTERLOCUTION_SPM_ID = "";
}
