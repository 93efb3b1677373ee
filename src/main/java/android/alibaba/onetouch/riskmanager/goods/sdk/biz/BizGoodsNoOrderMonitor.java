/*
 * Stores capture templates as JSON rows in the "_tb_goods_no_order_task" SQLite table through the
 * SQLiteOpenManager singleton, keyed by the row _id that callers pass around as a string stash.
 * saveNoOrderTemplate inserts a new row when the stash is empty, but only while fewer than _MAX
 * rows exist, and otherwise rewrites the given row; either way it stamps the current time.
 * fetchTask and fectchLocalTemplatesOrderByModifyDate parse rows back into templates. Deletion
 * removes the row and, separately, the media files named in the template, either directly or on
 * PriorityThreadExecutor. The class keeps no mutable fields; the database is the only shared
 * state.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.biz;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.util.FileUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.StringUtil;
import unnamed.PriorityThreadExecutor;
import unnamed.JsonNodeMapper;

public class BizGoodsNoOrderMonitor{
	
	/**
	 * Cap on stored rows: addNoOrderTemplate stops inserting once the table holds this many, and
	 * reachLimited reports counts at or above it.
	 */
	public static final int _MAX = 20;
	
	/**
	 * Warning threshold below the cap: with _MAX at 20, counts 18 and 19 make almostReachLimited
	 * true, while 20 makes it false.
	 */
	private static final int _ALMOST_MAX = 18;
	
	/**
	 * True for any count of 20 or more, e.g. 20 or 25; 19 gives false.
	 */
	public boolean reachLimited(int count){
		if(count>=_MAX){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True only in the band [_ALMOST_MAX, _MAX), i.e. 18 or 19; the reachLimited check keeps a
	 * full table from also counting as nearly full.
	 */
	public boolean almostReachLimited(int count){
		if(count>=_ALMOST_MAX && !reachLimited(count)){
			return true;
		}
		return false;
	}
	/**
	 * Private so the single instance comes from getInstance.
	 */
	private BizGoodsNoOrderMonitor() {
	}

	/**
	 * The JVM initializes this nested class on the first getInstance call, so the instance is
	 * created lazily and only once.
	 */
	private static class Holder {
		static BizGoodsNoOrderMonitor instance = new BizGoodsNoOrderMonitor();
	}
	public static BizGoodsNoOrderMonitor getInstance() {
		return Holder.instance;
	}
	
	/**
	 * Wall-clock milliseconds stored as _task_modify_time, which is the sort key for
	 * fectchLocalTemplatesOrderByModifyDate.
	 */
	private static long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Returns the row id to keep as the stash: a null template returns the stash unchanged, an
	 * empty stash returns the new id (or null when the table is full), and a non-empty stash is
	 * returned as is after its row is updated.
	 */
	public String saveNoOrderTemplate(String stash,
			MediaFileCaptureTemplate template) {

		// avoid null
		if (template == null) {
			return stash;
		}

		// One timestamp serves both the insert and the update path.
		final long nowDate = getCurrentTime();
		if (TextUtils.isEmpty(stash)) {
			stash = addNoOrderTemplate(template, nowDate);
		} else {
			modifyNoOrderTemplate(stash, template, nowDate);
		}
		
		return stash;

	}

	/**
	 * Reads every row only to count them; with 20 rows stored it returns null and inserts nothing.
	 * The id is the result of doInsertDataAction turned into a string.
	 */
	private String addNoOrderTemplate(@NonNull MediaFileCaptureTemplate template,
			long nowDate) {

		String id = null;
		ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> stashList = fectchLocalTemplatesOrderByModifyDate();
		if (stashList == null || stashList.size() < _MAX) {
			
			ContentValues cv = new ContentValues();
            cv.put("_task_modify_time", nowDate);
            String template_Str = null;
            // If serialization throws, the row is still written, with null template data.
            try {
            	template_Str = JsonNodeMapper.toJson(template);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cv.put("_task_template_data", template_Str);
			 
			id = String.valueOf(SQLiteOpenManager.getInstance().doInsertDataAction("_tb_goods_no_order_task", cv));
		}

		return id;
	}


	/**
	 * Writes the same two columns as the insert, limited to the row whose _id equals the stash.
	 */
	private void modifyNoOrderTemplate(String stash,
			@NonNull MediaFileCaptureTemplate template,
			long nowDate) {
		ContentValues cv = new ContentValues();
        cv.put("_task_modify_time", nowDate);
        String template_Str = null;
		try {
			template_Str = JsonNodeMapper.toJson(template);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cv.put("_task_template_data", template_Str);
		String whereClause = "_id=?";
		String[] whereArgs = new String[] { stash };
		SQLiteOpenManager.getInstance().doSaveDataAction("_tb_goods_no_order_task", cv, whereClause, whereArgs);
	}

	
	/**
	 * Removes only the database row; the media files are left for deleteTemplate.
	 */
	public void deleteNoOrderTemplate(String stash) {
		String whereClause = "_id=?";
		String[] whereArgs = new String[] { stash };
		SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_goods_no_order_task", whereClause, whereArgs);
	}
	
	/**
	 * A null or non-numeric id is swallowed and falls back to 0, so "abc" queries for _id=0.
	 */
	public KeyValueDesc<MediaFileCaptureTemplate, Long, Long> fetchTask(String taskId){
		long taskId2 = 0;
		try {
			taskId2 = Long.valueOf(taskId);
		} catch (Exception e) {
		}
		return fetchTask(taskId2);
	}
	
	/**
	 * Always returns a KeyValueDesc holding template, modify time and the requested id; the
	 * template is null and the time 0 when no row matches or parsing fails.
	 */
	public KeyValueDesc<MediaFileCaptureTemplate, Long, Long> fetchTask(long taskId){

		MediaFileCaptureTemplate template = null;
		
        long modifyTime = 0;


        StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append("_tb_goods_no_order_task")
				.append("  where ").append("_id").append("=?");

		String[] selectionArgs = new String[]{String.valueOf(taskId)};
		Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), selectionArgs);
        if (null != cursor) {

			try {
				// Only the first matching row is read.
				if (cursor.moveToNext()) {
					String template_String = cursor.getString(cursor.getColumnIndex("_task_template_data"));
					template = JsonNodeMapper.fromJson(template_String, MediaFileCaptureTemplate.class);

					modifyTime = cursor.getLong(cursor.getColumnIndex("_task_modify_time"));

					// Every element's progress is set to 0 before the template is returned.
					cleanUploadingStatus(template);
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				// Runs on success and on failure, so the cursor is closed either way.
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
        }
		return new KeyValueDesc<>(template, modifyTime, taskId);
		
	}
	
	/**
	 * A null template is a no-op, and null groups or elements are skipped.
	 */
	public void cleanUploadingStatus(MediaFileCaptureTemplate t){
    	if (t != null) {
			for (MediaFileCaptureGroup item : t.stepList) {
				if (item != null) {
					for (MediaFileCaptureWrapper item2 : item.elementList) {
						if (item2 != null) {
							item2.progress = 0;
						}
					}
				}
			}
		}
	}
	/**
	 * Returns the row count from count(*), or 0 when no cursor comes back or the read fails.
	 */
	public int fetchStashSize(){
		int count = 0;
        StringBuilder sql = new StringBuilder();
		sql.append("SELECT count(*) ")
				.append(" FROM ").append("_tb_goods_no_order_task");
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString());
        if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {

					count = cursor.getInt(0);
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
		}
		return count;
	}
	
	/**
	 * Returns every row, newest modification first, as (template, modify time, row id); never
	 * null, and empty when no cursor comes back. If a row fails to parse, reading stops and the
	 * rows already read are kept.
	 */
	@NonNull
	public ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> fectchLocalTemplatesOrderByModifyDate(){
		ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> list = new ArrayList<>();
		
        StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append("_tb_goods_no_order_task")
				.append(" order by ").append("_task_modify_time").append(" desc");

        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString());
        if (null != cursor) {
			try {
				// On an empty result isAfterLast is already true after moveToFirst, so the loop
				// body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String template_String = cursor.getString(cursor.getColumnIndex("_task_template_data"));
					MediaFileCaptureTemplate template = JsonNodeMapper.fromJson(template_String, MediaFileCaptureTemplate.class);
					long id =cursor.getLong(cursor.getColumnIndex("_id"));

					long modifyTime =cursor.getLong(cursor.getColumnIndex("_task_modify_time"));

					list.add(new KeyValueDesc<>(template, modifyTime, id));
					cursor.moveToNext();
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
        }
		
		return list;
	}
	
	/**
	 * Deletes each element's first-frame file and media file from disk and clears the path fields,
	 * so the in-memory template no longer points at them. Each deletion has its own try, so one
	 * failure does not stop the rest; templates that PojoHelper reports as having an empty step
	 * list are skipped.
	 */
	public void deleteTemplate(MediaFileCaptureTemplate template){
		if (!PojoHelper.isSetpListEmpty(template)) {

			for (MediaFileCaptureGroup group : template.stepList) {
				if (group != null && group.elementList != null) {
					for (AMediaFile item : group.elementList) {

						if (StringUtil.isNotEmpty(item.firstFramePath)) {
							try {
								FileUtil.deleteFile(item.firstFramePath);
								item.firstFramePath = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (StringUtil.isNotEmpty(item.filePath)) {
							try {
								FileUtil.deleteFile(item.filePath);
								item.filePath = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Off the calling thread, reads the template for the id, then deletes the row and then the
	 * files. The read must come first: after the row is gone, fetchTask would find nothing and the
	 * files would stay. An empty id does nothing.
	 */
	public void asyncDelete(final String taskId) {
		if (StringUtil.isNotEmpty(taskId)) {
			PriorityThreadExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						if (StringUtil.isNotEmpty(taskId)) {
							KeyValueDesc<MediaFileCaptureTemplate, Long, Long> data = BizGoodsNoOrderMonitor
									.getInstance().fetchTask(taskId);
							if (data != null) {
								MediaFileCaptureTemplate tempTemplate = data
										.getKey();
								// do delete
								BizGoodsNoOrderMonitor.getInstance().deleteNoOrderTemplate(taskId);
								deleteTemplate(tempTemplate);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Deletes only the template's files; no database row is touched.
	 */
	public void asyncDelete(final MediaFileCaptureTemplate tempTemplate) {
		PriorityThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					deleteTemplate(tempTemplate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Deletes the row by id and the files of the given template. With an empty id nothing is
	 * scheduled at all, so the template's files are kept too.
	 */
	public void asyncDelete(final String taskId,
			final MediaFileCaptureTemplate tempTemplate) {
		if (StringUtil.isNotEmpty(taskId)) {
			PriorityThreadExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						if (StringUtil.isNotEmpty(taskId)) {
							// do delete
							BizGoodsNoOrderMonitor.getInstance().deleteNoOrderTemplate(taskId);
						}
						deleteTemplate(tempTemplate);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
