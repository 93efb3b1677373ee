/*
 * Maps upload Position records to and from rows of the provider table handed to BaseContentDao,
 * matching on file_id for update and delete and on path for lookup. Writes go through
 * toContentValues, which leaves out null or empty fields, so an update only overwrites the columns
 * the Position actually carries.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.channel.upload.Position;
import com.alibaba.mobileim.lib.model.upload.PositionDAO;

import java.util.List;

public class PositionDao extends BaseContentDao implements PositionDAO{

	public PositionDao(Context context, Uri contentUri, String table_BASE_URI) {
		super(context, contentUri, table_BASE_URI);
	}

	@Override
	public boolean insert(Position position){
		return super.insertObject(position);
	}
	
	@Override
	public boolean update(Position position){
		// Rows are matched by fileId, and fileId is also written back into the values only when it
		// is non-empty.
		String identifier = position.fileId;
		ContentValues values = toContentValues(position);
		String where = "file_id=?";
		return super.updateByWhere(tableName, values, where, new String[]{identifier});
	}

	@Override
	public boolean delete(String file_id){
		return super.deleteWhere(tableName, "file_id=?", new String[]{file_id});
	}
	
	@Override
	public Position queryByPath(String path) {
		// Returns the first row whose path equals the argument exactly, built by readObject and
		// cast to Position.
		return (Position) super.queryFirstByWhere("path=?", new String[]{path});
	}
	
	@Override
	public List<Position> queryByWhere(String selection, String[] selectionArgs) {
		return super.queryByWhere(selection, selectionArgs);
	}
	
	@Override
	public Object readObject(Cursor c) {
		return readPosition(c);
	}

	/**
	 * 从游标当前行读取位置记录
	 */
	public Position readPosition(Cursor cursor) {
		Position position = new Position();
		// Columns are looked up by name. A column missing from the cursor gives index -1, which
		// the Cursor getters reject.
		position.id = cursor.getInt(cursor.getColumnIndex("_id"));
		position.filePath = cursor.getString(cursor.getColumnIndex("path"));
		position.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
		position.position = cursor.getLong(cursor.getColumnIndex("position"));
		position.blockOrder = cursor.getInt(cursor.getColumnIndex("block_order"));
		return position;
	}

	/**
	 * 转换为ContentValues，空字段不写入
	 */
	public ContentValues toContentValues(Position position){
		ContentValues values = new ContentValues();

		// blockOrder and position are checked for null, so a Position built without them leaves
		// those columns unchanged on update.
		if(position.blockOrder != null){
			values.put("block_order", position.blockOrder);
		}
		if(position.position != null){
			values.put("position", position.position);
		}
		if (position.filePath != null && !position.filePath.equalsIgnoreCase("")) {
			values.put("path", position.filePath);
		}
		if(position.fileId != null && !position.fileId.equalsIgnoreCase("")){
			values.put("file_id", position.fileId);
		}
		return values;
	}

	@Override
	public ContentValues toValues(Object object) {
		return this.toContentValues((Position)object);
	}

	/**
	 * Sends the base class's generic insert to insert, which calls BaseContentDao.insertObject
	 * through super, so the two do not recurse.
	 */
	@Override
	public boolean insertObject(Object object) {
		return this.insert((Position)object);
	}
}
