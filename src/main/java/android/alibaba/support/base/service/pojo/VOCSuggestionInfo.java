/*
 * Two boolean flags from a suggestion post; both default to false.
 */
package android.alibaba.support.base.service.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class VOCSuggestionInfo {
    public boolean postYuqingResult;
    public boolean postSuccess;
}
