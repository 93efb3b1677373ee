/*
 * Builds the ImageDownloadWorker for one url, throwing MalformedURLException for a url it cannot
 * parse.
 */
package com.alibaba.intl.android.picture.net;

import java.net.MalformedURLException;

import unnamed.ImageDownloadWorker;

public interface IImageDownLoaderWorkBuilder {
	
	public ImageDownloadWorker build(String url) throws MalformedURLException;

}
