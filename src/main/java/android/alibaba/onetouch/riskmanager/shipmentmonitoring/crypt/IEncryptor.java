/*
 * Strategy contract: each implementation turns a file into one fingerprint string, chosen by
 * FileEncryptor.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileNotFoundException;

public interface IEncryptor {
	String crypt(File file) throws EncryptException, FileNotFoundException;
}
