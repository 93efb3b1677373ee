/*
 * Mutable record of one chunk-upload position, with a file path, file id and block order.
 */
package com.alibaba.mobileim.channel.upload;

public class Position {
	
	public Integer id;
	
	public String filePath;
	
	public String fileId;
	
	public Integer blockOrder;
	
	public Long position;

}
