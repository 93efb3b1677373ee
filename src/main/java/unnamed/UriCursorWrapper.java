/*
 * Wraps a Cursor together with the Uri it was queried from and forwards every Cursor call to the
 * wrapped cursor. The one change is getString. When UriColumnHelper.needsConversion reports that a
 * column under this uri needs it, the stored string goes through UriColumnHelper.convert before it
 * is returned. setExtras is forwarded only from API level M on, and closing the wrapper closes the
 * wrapped cursor.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.wxlib.exception.WXRuntimeException;
import com.pnf.dex2jar3;

public class UriCursorWrapper implements Cursor{

	private Cursor cursor;
	/**
	 * Fixed at construction and used only to decide which columns getString converts.
	 */
	private Uri uri;
	
	public UriCursorWrapper(Cursor cursor, Uri uri){
		// Both arguments are checked eagerly, so later delegated calls never meet a null cursor or
		// uri.
		if(cursor == null){
			throw new WXRuntimeException("cursor is null");
		}
		if(uri == null){
			throw new WXRuntimeException("uri is null");
		}
		this.cursor = cursor;
		this.uri = uri;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public int getPosition() {
		return cursor.getPosition();
	}

	@Override
	public boolean move(int offset) {
		// Position changes go straight to the wrapped cursor, so the wrapper and the cursor always
		// share one position.
		return cursor.move(offset);
	}

	@Override
	public boolean moveToPosition(int position) {
		return cursor.moveToPosition(position);
	}

	@Override
	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	@Override
	public boolean moveToLast() {
		return cursor.moveToLast();
	}

	@Override
	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	@Override
	public boolean moveToPrevious() {
		return cursor.moveToPrevious();
	}

	@Override
	public boolean isFirst() {
		return cursor.isFirst();
	}

	@Override
	public boolean isLast() {
		return cursor.isLast();
	}

	@Override
	public boolean isBeforeFirst() {
		return cursor.isBeforeFirst();
	}

	@Override
	public boolean isAfterLast() {
		return cursor.isAfterLast();
	}

	@Override
	public int getColumnIndex(String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	@Override
	public int getColumnIndexOrThrow(String columnName)
			throws IllegalArgumentException {
		return cursor.getColumnIndexOrThrow(columnName);
	}

	@Override
	public String getColumnName(int columnIndex) {
		return cursor.getColumnName(columnIndex);
	}

	@Override
	public String[] getColumnNames() {
		return cursor.getColumnNames();
	}

	@Override
	public int getColumnCount() {
		return cursor.getColumnCount();
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		return cursor.getBlob(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// The decision is made by column name, so a given column converts whatever index it has in
		// the query.
		if(UriColumnHelper.needsConversion(uri, getColumnName(columnIndex))){
			// fall back to the raw value when the conversion yields nothing
			String resultUrl = UriColumnHelper.convert(cursor.getString(columnIndex));
			resultUrl = resultUrl == null?cursor.getString(columnIndex):resultUrl;
			return resultUrl;
		}
		// Columns that need no conversion return the stored string unchanged, as do all the other
		// typed getters.
		return cursor.getString(columnIndex);
	}

	@Override
	public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		// This bypasses the conversion, so it yields the stored string even for columns that
		// getString would convert.
		cursor.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public short getShort(int columnIndex) {
		return cursor.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return cursor.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) {
		return cursor.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return cursor.getDouble(columnIndex);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getType(int columnIndex) {
		return cursor.getType(columnIndex);
	}

	@Override
	public boolean isNull(int columnIndex) {
		return cursor.isNull(columnIndex);
	}

	@Override
	public void deactivate() {
		cursor.deactivate();
	}

	@Override
	public boolean requery() {
		return cursor.requery();
	}

	@Override
	public void close() {
		// Closing the wrapper closes the wrapped cursor; the wrapper holds no other state to
		// release.
		cursor.close();
	}

	@Override
	public boolean isClosed() {
		return cursor.isClosed();
	}

	@Override
	public void registerContentObserver(ContentObserver observer) {
		cursor.registerContentObserver(observer);
	}

	@Override
	public void unregisterContentObserver(ContentObserver observer) {
		cursor.unregisterContentObserver(observer);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		cursor.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		cursor.unregisterDataSetObserver(observer);
	}

	@Override
	public void setNotificationUri(ContentResolver cr, Uri uri) {
		// The uri argument goes only to the wrapped cursor; the wrapper's own uri field keeps the
		// value given to the constructor.
		cursor.setNotificationUri(cr, uri);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public Uri getNotificationUri() {
		return cursor.getNotificationUri();
	}

	@Override
	public boolean getWantsAllOnMoveCalls() {
		return cursor.getWantsAllOnMoveCalls();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void setExtras(Bundle extras) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Below API level M the call is ignored without error, because Cursor has no setExtras
		// method there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			cursor.setExtras(extras);
		}
	}

	@Override
	public Bundle getExtras() {
		return cursor.getExtras();
	}

	@Override
	public Bundle respond(Bundle extras) {
		return cursor.respond(extras);
	}

}
