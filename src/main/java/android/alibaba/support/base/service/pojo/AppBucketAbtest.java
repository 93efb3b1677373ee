/*
 * Holds an A/B test bucket result: the variables carrying each switch and an isFinal flag, with a
 * toString that prints both.
 */
package android.alibaba.support.base.service.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppBucketAbtest {

    public AppBucketAbtestVariables variables;
    public boolean isFinal;

    @Override
    public String toString() {
        return "AppBucketAbtest{" +
                "variables=" + variables +
                ", isFinal=" + isFinal +
                '}';
    }

}
