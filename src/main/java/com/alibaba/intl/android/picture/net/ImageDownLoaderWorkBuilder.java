package com.alibaba.intl.android.picture.net;

import java.net.MalformedURLException;

import unnamed.HttpUrlConnImageDownloader;
import unnamed.ImageDownloadWorker;

/**
 * The image loader's worker builder until the app sets another: every url is downloaded over
 * HttpURLConnection.
 */
public class ImageDownLoaderWorkBuilder implements IImageDownLoaderWorkBuilder {

	@Override
	public ImageDownloadWorker build(String url) throws MalformedURLException {
		return new HttpUrlConnImageDownloader(url);
	}
}
