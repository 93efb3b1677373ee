/*
 * Implements ChunkPosition by passing each call to a PositionDao bound to the position provider's
 * content URI, so upload positions can be saved, found by file, updated and removed by file ID.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.Position;
import com.alibaba.mobileim.lib.model.upload.PositionDAO;

import java.io.File;

public class PositionRepository implements ChunkPosition {

	private PositionDAO dao;
	
	public PositionRepository(Context context, String uid){
		// dao is always null at this point, so each repository builds its own PositionDao, with
		// uid passed as the third argument.
		if(dao == null){
			dao = new PositionDao(context, PositionProviderContract.PositionColumns.CONTENT_URI, uid);
		}
	}
	
	@Override
	public Position fetchPosition(File file) {
		// The lookup uses the absolute path, so a row matches only if it was saved with the same
		// absolute path.
		String path = file.getAbsolutePath();
		Position position = dao.queryByPath(path);
		return position;
	}

	@Override
	public boolean updatePosition(Position position) {
		return dao.update(position);
	}

	@Override
	public boolean savePosition(Position position) {
		return dao.insert(position);
	}

	@Override
	public boolean deletePosition(String file_id) {
		return dao.delete(file_id);
	}

}
