/*
 * Groups the A/B switches of a bucket, each held as an AppBucketAbtestVariablesKey whose only
 * value is a version string, and prints them all in toString.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppBucketAbtestVariables implements Serializable {

    /**
     * A switch that is never set stays null, so readers must check each field before reading its
     * version.
     */
    public AppBucketAbtestVariablesKey enableHttps;
    public AppBucketAbtestVariablesKey enableSpdy;
    public AppBucketAbtestVariablesKey enablePictureSpdy;
    public AppBucketAbtestVariablesKey enableOceanHttps;
    public AppBucketAbtestVariablesKey enableSSLCertificatePin;
    public AppBucketAbtestVariablesKey poEventEntranceEnabled;
    public AppBucketAbtestVariablesKey enableSlightSSL;
    public AppBucketAbtestVariablesKey enableHttpDNS;
    public AppBucketAbtestVariablesKey enableAccs;
    public AppBucketAbtestVariablesKey enableDjangoUpload;
    public AppBucketAbtestVariablesKey enableGpsTrack;


    @Override
    public String toString() {
        // Lists every field in declaration order and prints null for unset ones; a new field has
        // to be added here by hand to show up.
        return "AppBucketAbtestVariables{" +
                "enableHttps=" + enableHttps +
                ", enableSpdy=" + enableSpdy +
                ", enablePictureSpdy=" + enablePictureSpdy +
                ", enableOceanHttps=" + enableOceanHttps +
                ", enableSSLCertificatePin=" + enableSSLCertificatePin +
                ", poEventEntranceEnabled=" + poEventEntranceEnabled +
                ", enableSlightSSL=" + enableSlightSSL +
                ", enableHttpDNS=" + enableHttpDNS +
                ", enableAccs=" + enableAccs +
                ", enableDjangoUpload=" + enableDjangoUpload +
                ", enableGpsTrack=" + enableGpsTrack +
                '}';
    }

}
