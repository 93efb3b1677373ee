/*
 * Computes the MD5 digest of a file's contents by streaming it through a byte buffer, returning 32
 * lowercase hex characters.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Entryptor implements IEncryptor {

    public static final int _BYTE_SIZE = 8192;
    public static final int _BYTE_SIZE_SMALL = 1024;

    @Override
    public String crypt(File file) throws EncryptException, FileNotFoundException {
        try {
            return cryptWith(file, _BYTE_SIZE);
        } catch (OutOfMemoryError error) {
            return cryptWith(file, _BYTE_SIZE_SMALL);
        }
    }

    private String cryptWith(File file, int bufferLen) throws EncryptException, FileNotFoundException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] byteArray = new byte[bufferLen];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(byteArray)) > 0) {
                md.update(byteArray, 0, len);
            }
            byte[] md5Bytes = md.digest();
            // Signum 1 makes the digest read as a non-negative number, so no minus sign appears.
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            String md5 = bigInt.toString(16);
            // toString(16) drops leading zeros; a digest whose first byte is 0x0a yields 31
            // characters, so it is left-padded with '0' to 32.
            return String.format("%32s", md5).replace(' ', '0');
        } catch (IOException e) {
            throw new EncryptException("Unable to process file for MD5", e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException("Unable to get MD5 algorithm ", e);
        } finally {
            // The stream is closed on every path; a failed close is only printed and does not
            // replace the result or exception.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
