package com.alibaba.mobileim.channel.upload;

/**
 * Values 0 to 3 are upload_status codes from the chunk upload reply. 400 and 401 are local results
 * that never come from the server.
 */
class UploadTBSContants {
	
	/**
	 * 分片上传的 upload_status 取值
	 */
	/**请求成功**/
	static final int REQUEST_SUCCESS = 0;
	
	/**完成上传**/
	static final int SUCCESS_UPLOAD = 1;
	
	/**部分分块上传成功*/
	static final int PART_UPLOAD_SUCCESS = 2;
	
	/**表明 tbs服务器中没有任何 和该文件相关的文件块够信息，需要自身提供上传条件**/
	static final int NO_UPLOAD = 3;
	
	/**请求失败**/
	static final int REQUEST_FAILS = 400;
	
	/**没有进行网络请求**/
	static final int REQUEST_NOT_SEND = 401;
	
	static final String FILE_UPLOAD_PAGE = "file_chunk_upload";

}
