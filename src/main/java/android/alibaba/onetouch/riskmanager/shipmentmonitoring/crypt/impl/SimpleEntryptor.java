/*
 * Uses the file's last-modified time in milliseconds as a decimal string, so the contents are
 * never read; File.lastModified gives 0 if the file is missing.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileNotFoundException;

public class SimpleEntryptor implements IEncryptor {

    @Override
    public String crypt(File file) throws EncryptException, FileNotFoundException {
        return String.valueOf(file.lastModified());
    }

}
