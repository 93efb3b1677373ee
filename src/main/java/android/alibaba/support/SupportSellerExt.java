/*
 * A static slot for one seller-side extension that supplies default and coordinate-based country
 * info. isSeller records that init was called.
 */
package android.alibaba.support;

import android.alibaba.support.base.service.pojo.LBSCountryInfo;

public abstract class SupportSellerExt {
    private static SupportSellerExt _instance;

    public static boolean isSeller = false;
    
    public static void init(SupportSellerExt supportSellerExt){
        // Only the first call while no instance is set takes effect. Until then, getInstance
        // returns null.
        if(_instance==null) {
            _instance = supportSellerExt;
            isSeller = true;
        }
    }
    
    public static SupportSellerExt getInstance() {
        return _instance;
    }

    public abstract LBSCountryInfo getLBSDefaultCountry();
    
    public abstract LBSCountryInfo getLBSLatLonCountry(double lat, double lon);
}
