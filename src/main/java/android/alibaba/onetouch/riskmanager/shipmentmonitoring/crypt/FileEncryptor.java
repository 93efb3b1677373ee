/*
 * Computes a fingerprint string for a file on disk by picking an IEncryptor strategy from a type
 * name. isSupport and getEncryptor both accept the names "md5" and "simple" in any letter case,
 * and an empty name selects an encryptor that returns null. The one-argument encrypt always tries
 * MD5 first. On any throwable it reports to monitoring and falls back to the file's last-modified
 * time, returning the chosen type name with the result. The two-argument encrypt checks the type,
 * then the path, then that the file exists, in that order, before delegating.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.EmptyEntryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.MD5Entryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.SimpleEntryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.support.minitor.AliMonitorConfig;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.StringUtils;

public class FileEncryptor {

    /**
     * 验证是否支持摘要算法
     * @param type
     * @return
     */
    public boolean isSupport(String type) {
        // An empty type counts as supported because getEncryptor maps it to EmptyEntryptor; for
        // example, "" returns true.
        if(!StringUtils.isEmpty(type)) {
            // Lower-casing lets "MD5" and "Simple" match too.
            switch (type.toLowerCase()) {
                case "md5":
                case "simple":
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null for any non-empty name other than the two cases, so callers must check the
     * result.
     */
    private IEncryptor getEncryptor(String type) {
        IEncryptor encryptor = null;
        if(StringUtils.isEmpty(type)) {
            encryptor = new EmptyEntryptor();
        } else {
            switch (type.toLowerCase()) {
                case "md5":
                    encryptor = new MD5Entryptor();
                    break;
                case "simple":
                    encryptor = new SimpleEntryptor();
                    break;
            }
        }
        return encryptor;
    }

    public KeyValue<String,String> encrypt(String inputFile) throws FileNotFoundException, EncryptException {
        if(StringUtils.isEmpty(inputFile)) {
            throw new FileNotFoundException("file empty");
        }

        File file = new File(inputFile);
        if(!file.exists()) {
            throw new FileNotFoundException("file not exists");
        }

        KeyValue keyValue = null;

        try {
            IEncryptor encryptor = getEncryptor("md5");
            keyValue = new KeyValue("md5", encryptor.crypt(file));
        } catch (Throwable e) {
            AliMonitorConfig.fileEncryptError("md5", "encrypt error " + e.getMessage());
            IEncryptor SIMPLE_Encryptor = new SimpleEntryptor();
            // The key "simple" tells the caller that the value is a timestamp and not a digest.
            keyValue = new KeyValue("simple", SIMPLE_Encryptor.crypt(file));
        }
        return keyValue;
    }

    /**
     * 针对文件内容进行摘要计算
     * @param inputFile 必须文件一定存在
     * @param type
     * @return null if type is empty
     * @throws FileNotFoundException
     * @throws EncryptException
     * @throws UnSupportEncryptTypeException
     */
    public String encrypt(String type, String inputFile) throws UnSupportEncryptTypeException, FileNotFoundException, EncryptException{
        if(!isSupport(type)){
            throw new UnSupportEncryptTypeException(type);
        }

        if(StringUtils.isEmpty(inputFile)) {
            throw new FileNotFoundException("file empty");
        }

        File file = new File(inputFile);
        if(!file.exists()) {
            throw new FileNotFoundException("file not exists");
        }

        IEncryptor encryptor = getEncryptor(type);

        // This is reached only if isSupport accepts a name that the switch in getEncryptor does
        // not map.
        if(encryptor == null) {
            throw new UnSupportEncryptTypeException(type);
        }

        // For an empty type this returns null.
        return encryptor.crypt(file);
    }

}
