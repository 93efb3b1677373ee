/*
 * Public fields describing one certificate file: identity, version, md5 and file locations.
 */
package android.alibaba.support.base.service.pojo;

public class DynamicCertificate {
   public int id;
   public String appkey;
   public int version;
   public String md5;
   public String fileName;
   public String fileLink;
   public String ftpFileName;
}
