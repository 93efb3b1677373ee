/*
 * Picks the chunk-upload argument builder for a message subtype.
 */
package com.alibaba.mobileim.channel.upload.args;

public class ChunkUploadArgFactory {

	// subType: 1 图片, 2 语音, 其它使用默认参数
	public static ArgCreator fetchArgCreator(Integer subType) {
		ArgCreator argCreator = null;
		// The Integer is unboxed here, so a null subType throws NullPointerException.
		if (subType == 1){
			argCreator = new ImageArgCreator(); 
		}else if (subType == 2){
			argCreator = new AudioArgCreator();
		}else {
			argCreator = new DefaultArgCreator();
		}
		return argCreator;
	}
}
