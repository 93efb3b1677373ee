// Stand-in for SecurityGuard's device-risk body, com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {
    /** The risk-control body for the time and app key, or null when none can be made. */
    String getSecurityBodyData(String timestamp, String appKey);
}
