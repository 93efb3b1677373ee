/*
 * Storage contract for resumable chunk-upload positions, each fetched by file and deleted by file
 * id.
 */
package com.alibaba.mobileim.channel.upload;

import java.io.File;

public interface ChunkPosition {
	
	public boolean savePosition(Position position);
	
	public boolean updatePosition(Position position);
	
	public boolean deletePosition(String fileId);
	
	public Position fetchPosition(File file);

}
