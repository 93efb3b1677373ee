/*
 * Reads extra data from the static data store of a SecurityGuardManager; getData passes the
 * caller's path to the component and returns its string unchanged, and no writes are offered.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IStorage;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import pnf.this_.object.does.not.Exist;

/**
 *@describe  存储实现
 */
public class WsgStorage implements IStorage {

    private IStaticDataStoreComponent sdsComp ;

    public WsgStorage(SecurityGuardManager sgm){
        sdsComp = sgm.getStaticDataStoreComp();
    }

    @Override
    public String getData(String dataPath) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sdsComp.getExtraData(dataPath);
    }
}
