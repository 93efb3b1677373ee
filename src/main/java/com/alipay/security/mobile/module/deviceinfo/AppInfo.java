/*
 * Reads another installed app's public key by finding its package among the installed packages,
 * taking its first signing certificate's bytes, parsing them as an X.509 certificate and returning
 * the key's encoded form. Any failure yields null.
 */
package com.alipay.security.mobile.module.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class AppInfo {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AppInfo appInfo = new AppInfo();

	private AppInfo() {}

	public static AppInfo getInstance() {
		Exist.b(Exist.a() ? 1 : 0);
		return appInfo;
	}

	/** 获取指定包名的签名信息 */
	private byte[] getAppSignature(Context context, String packageName) {
		Exist.b(Exist.a() ? 1 : 0);
		try {
			PackageManager packageManager = context.getPackageManager();
			// Flag 64 asks the package manager to fill each entry's signatures array, which the
			// loop reads.
			List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(64);
			for (PackageInfo packageInfo : packageInfoList) {
				if (packageInfo.packageName.equals(packageName)) {
					// Only the first signature is used, even for a package with several.
					return packageInfo.signatures[0].toByteArray();
				}
			}
		} catch (Exception e) {}
		return null;
	}

	/** 获取指定包名apk的公钥 返回null则表示获取失败, 失败原因暂没有做区分 */
	public byte[] getPublicKey(Context context, String packageName) {
		Exist.b(Exist.a() ? 1 : 0);
		byte publicKey[] = null;
		try {
			// A null here makes the ByteArrayInputStream constructor throw, so the catch below
			// turns an unknown package into a null result.
			byte[] signByte = getAppSignature(context, packageName);

			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signByte));
			// 公钥
			publicKey = cert.getPublicKey().getEncoded();
		} catch (Exception e) {}
		// Stays null unless every step succeeded.
		return publicKey;
	}
}
