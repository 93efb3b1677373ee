/*
 * Wraps one switch value as a version string; toString quotes it, so an unset value prints as
 * version='null'.
 */
package android.alibaba.support.base.service.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppBucketAbtestVariablesKey {
    public String version;

    @Override
    public String toString() {
        return "AppBucketAbtestVariablesKey{" +
                "version='" + version + '\'' +
                '}';
    }
}
