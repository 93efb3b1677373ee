/*
 * Strategy for an empty type name. It never opens the file and always returns null, so callers get
 * null, not an exception.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileNotFoundException;

public class EmptyEntryptor implements IEncryptor {

    @Override
    public String crypt(File file) throws EncryptException, FileNotFoundException {
        return null;
    }

}
