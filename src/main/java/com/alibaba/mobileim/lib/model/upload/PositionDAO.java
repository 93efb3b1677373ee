package com.alibaba.mobileim.lib.model.upload;

import com.alibaba.mobileim.channel.upload.Position;

/**
 * Stores upload resume positions, keyed by the source file's full path.
 */
public interface PositionDAO {

	/**
	 * 保存上传断点位置
	 * @param i
	 * @return
	 */
	public boolean insert(Position i);
	
	/**
	 * 删除上传断点位置
	 * @param path 源文件全路径
	 * @return
	 */
	public boolean delete(String path);
	
	/**
	 * 更新上传位置
	 * @param i
	 * @return
	 */
	public boolean update(Position i);
	
	/**
	 * 通过路径查询断点位置
	 * @param path
	 * @return
	 */
	public Position queryByPath(String path);
}
