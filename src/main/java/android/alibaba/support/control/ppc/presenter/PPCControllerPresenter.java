/*
 * Queues conversion reports for upload to a remote API and keeps a local SQLite copy of them,
 * running every network call and database statement on a shared bounded thread pool. Network
 * requests are routed by the entry's conversion type, and the outcome goes back to the controller
 * through a success or a failure callback. The save, delete and update methods bump the database
 * reference count before queueing and drop it when their task ends. The query method reads rows
 * from the last seven days and hands them to the controller. All callbacks run on pool threads,
 * not on the caller's thread.
 */
package android.alibaba.support.control.ppc.presenter;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.control.ppc.api.ApiPPC;
import android.alibaba.support.control.ppc.constants.PPCConstants;
import android.alibaba.support.control.ppc.controller.PPCController;
import android.alibaba.support.control.ppc.db.PPCDatabaseHelper;
import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.alibaba.support.control.ppc.entry.PPCType;
import android.alibaba.support.ocean.OceanServerResponse;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ServiceCache;

public class PPCControllerPresenter {

	private static final String TAG = PPCControllerPresenter.class.getSimpleName();

	private ApiPPC mApiPPC;
	/**
	 * Receives every result callback; it is called from pool threads, so its handlers must
	 * tolerate running off the caller's thread.
	 */
	private PPCController mController;
	/**
	 * One writable connection shared by all pool tasks; it is opened once in the constructor and
	 * stays open until onDestroy closes it.
	 */
	private SQLiteDatabase mDatabase;
	
	public PPCControllerPresenter(PPCController controller) {
		mController = controller;
		mApiPPC = ServiceCache.getService(ApiPPC.class);
		
		// init database
		mDatabase = new PPCDatabaseHelper(ApplicationAliSourcingSupport.getAppContext(), "ali_ppc.db").getWritableDatabase();
	}
	
	/* network */
	
	public void requestCollectConversionInfo(PPCEntry entry) {
		// A missing type or one that PPCType does not recognise returns silently, with no request
		// and no callback to the controller.
		String type = entry.getConversionType();
		if (type == null) {
			return;
		}
		PPCType ppcType = PPCType.getPPCTypeFromConversionId(type);
		if (ppcType == null) {
			return;
		}
		switch (ppcType) {
		// LAUNCHER and INSTALL send the same launcher request; any other recognised type falls to
		// default and is ignored.
		case LAUNCHER:
		case INSTALL:
			requestCollectConversionInfoForLauncher(entry);
			break;
		case INQUIRY:
			requestCollectConversionInfoForInquiry(entry);
			break;
		default:
			break;
		}
	}
	
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	/**
	 * Threads are numbered from 1 in creation order, giving names such as "[PPC Thread] #1" and
	 * "[PPC Thread] #2".
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "[" + "PPC Thread" + "] #" + mCount.getAndIncrement());
		}
	};
	
	/**
	 * Up to 20 tasks wait here; a ThreadPoolExecutor only adds threads beyond the 2 core threads
	 * once this queue is full.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(20);
	
	/**
	 * With 2 busy threads and 20 queued tasks, the next task starts a third thread, and so on up
	 * to 128. Past that, DiscardOldestPolicy drops the oldest queued task without running it.
	 * Extra threads end after 1 idle second.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
			TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());
	
	private void requestCollectConversionInfoForLauncher(final PPCEntry ppcEntry) {
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The limit-ad-tracking flag defaults to false when unset and is sent as 1 or
					// 0.
					OceanServerResponse response = mApiPPC.requestCollectConversionInfoForLauncher(
							ppcEntry.getUuid(), 
							ppcEntry.getLauncherTimestamp(), 
							ppcEntry.getConversionType(), 
							ppcEntry.getAdId(),
							ppcEntry.getLauncherParam(),
							ppcEntry.getSessionId(), 
							ppcEntry.getSessionStep(),
							ppcEntry.getLimitAdTrackingEnabled(false)?1:0);
					// A null response or any code other than 200 is thrown into the catch below,
					// so the controller gets exactly one callback per entry, either success or
					// failure.
					if (response == null || 200 != response.responseCode) {
						throw new RuntimeException("Error response: " + response + ", ppcEntry: " + ppcEntry);
					}
					mController.onRequestCollectionConversionInfo(ppcEntry);
				} catch (Throwable e) {
					Log.e(TAG, "", e);
					mController.onRequestCollectionConversionInfoFailed(ppcEntry);
				}
			}
		});
	}
	
	private void requestCollectConversionInfoForInquiry(final PPCEntry ppcEntry) {
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike the launcher request, this one sends the biz type and id in place of
					// the launcher timestamp and parameter.
					OceanServerResponse response = mApiPPC.requestCollectConversionInfoForInquiry(
							ppcEntry.getUuid(), 
							ppcEntry.getConversionType(), 
							ppcEntry.getAdId(),
							ppcEntry.getBizType(),
							ppcEntry.getBizId(),
							ppcEntry.getSessionId(), 
							ppcEntry.getSessionStep(),
							ppcEntry.getLimitAdTrackingEnabled(false)?1:0);
					if (response == null || 200 != response.responseCode) {
						throw new RuntimeException("Error response: " + response + ", ppcEntry: " + ppcEntry);
					}
					mController.onRequestCollectionConversionInfo(ppcEntry);
				} catch (Throwable e) {
					e.printStackTrace();
					mController.onRequestCollectionConversionInfoFailed(ppcEntry);
				}
			}
		});
	}
	
	/* database */
	
	public void savePPCEntriesToLocal(PPCEntry... ppcEntries) {
		// Arrays.asList wraps the varargs array without copying, so the caller must not change
		// that array before the queued task has run.
		savePPCEntriesToLocal(Arrays.asList(ppcEntries));
	}
	
	/**
	 * The synchronized lock is held only while the task is submitted, not while it runs, so tasks
	 * from separate calls can run in parallel on the pool.
	 */
	public synchronized void savePPCEntriesToLocal(final List<PPCEntry> ppcEntries) {
		if (ppcEntries == null || ppcEntries.size() == 0) {
			return;
		}
		// The reference is taken before queueing and released in the task's finally block, so a
		// close in between does not free the database under a pending task.
		mDatabase.acquireReference();
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				mDatabase.beginTransaction();
				try {
					String sql = null;
					Object[] args = null;
					for (PPCEntry entry : ppcEntries) {
						StringBuilder sb = new StringBuilder();
						sb.append("INSERT INTO ").append("ppc_entries").append(" (");
						sb.append("uuid").append(",");
						sb.append("launcher_timestamp").append(",");
						sb.append("version_code").append(",");
						sb.append("conversion_type").append(",");
						sb.append("device_id").append(",");
						sb.append("ad_id").append(",");
						sb.append("launcher_param").append(",");
						sb.append("session_id").append(",");
						sb.append("session_step").append(",");
						sb.append("biz_type").append(",");
						sb.append("biz_id").append(",");
						sb.append("delay_millis").append(",");
						sb.append("is_limit_ad_tracking_enabled").append(")");
						// The 13 columns and 13 placeholders must stay in the same order as the
						// args array below.
						sb.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
						
						sql = sb.toString();
						args = new Object[] { 
							entry.getUuid(), 
							entry.getLauncherTimestamp(), 
							entry.getVersionCode(), 
							entry.getConversionType(), 
							entry.getDeviceId(),
							entry.getAdId(),
							entry.getLauncherParam(),
							entry.getSessionId(),
							entry.getSessionStep(),
							entry.getBizType(),
							entry.getBizId(),
							entry.getDelayMillis(),
							entry.getLimitAdTrackingEnabled(false)?1:0
						};

						if (PPCConstants.PPC_LOG) {
							Log.i(TAG, "savePPCEntriesToLocal, sql: " + sql + ", args: " + Arrays.toString(args));
						}
						// A failed insert is logged and skipped, and the transaction is still
						// marked successful, so the other rows in the batch commit.
						try {
							mDatabase.execSQL(sql, args);
						} catch (Throwable e) {
							Log.e(TAG, "savePPCEntriesToLocal()", e);
						}
					}
					mDatabase.setTransactionSuccessful();
				} finally {
					mDatabase.endTransaction();
					mDatabase.releaseReference();
				}
			}
		});
	}
	
	public synchronized void queryPPCEntriesFromLocal() {
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				List<PPCEntry> entries = new ArrayList<PPCEntry>();
				try {
					String sql = "SELECT * FROM " + "ppc_entries" + " where " + "launcher_timestamp" + " > ?";
					// 7L forces long arithmetic: 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms. Only
					// rows strictly newer than this cutoff are returned.
					long seventhDaysAgoMillis = (System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000);
					String[] args = new String[] {
						String.valueOf(seventhDaysAgoMillis)
					};
					if (PPCConstants.PPC_LOG) {
						Log.i(TAG, "queryPPCEntriesFromLocal, sql: " + sql + ", args: " + Arrays.toString(args));
					}
					cursor = mDatabase.rawQuery(sql, args);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							PPCEntry entry = new PPCEntry();
							entry.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
							int column = cursor.getColumnIndex("launcher_timestamp");
							// Each nullable numeric column is checked with isNull first, so a
							// missing value is restored as null rather than 0.
							entry.setLauncherTimestamp(cursor.isNull(column) ? null : cursor.getLong(column));
							column = cursor.getColumnIndex("version_code");
							entry.setVersionCode(cursor.isNull(column) ? null : cursor.getInt(column));
							entry.setConversionType(cursor.getString(cursor.getColumnIndex("conversion_type")));
							entry.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
							entry.setAdId(cursor.getString(cursor.getColumnIndex("ad_id")));
							entry.setLauncherParam(cursor.getString(cursor.getColumnIndex("launcher_param")));
							entry.setBizType(cursor.getString(cursor.getColumnIndex("biz_type")));
							entry.setBizId(cursor.getString(cursor.getColumnIndex("biz_id")));
							entry.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
							column = cursor.getColumnIndex("session_step");
							entry.setSessionStep(cursor.isNull(column) ? null : cursor.getInt(column));
							column = cursor.getColumnIndex("delay_millis");
							entry.setDelayMillis(cursor.isNull(column) ? null : cursor.getLong(column));
							column = cursor.getColumnIndex("is_limit_ad_tracking_enabled");
							// Stored as 1 or 0 by the save path; 1 reads back as true and any
							// other number as false.
							entry.setLimitAdTrackingEnabled(cursor.isNull(column) ? null : (1 == cursor.getInt(column)));
							
							entries.add(entry);
						}
					}
					// Runs even when no rows match, with an empty list. When an exception occurs,
					// the controller gets no callback.
					mController.onQueryPPCEntriesFromLocal(entries);
				} catch (Throwable e) {
					Log.e(TAG, "queryPPCEntriesFromLocal()", e);
				} finally {
					if (cursor != null) {
						// The cursor is closed on both the success and the failure path.
						cursor.close();
					}
				}
			}
		});
	}
	
	/**
	 * Rows are matched by uuid only. An entry whose uuid is null deletes nothing, because "= NULL"
	 * is never true in SQL.
	 */
	public synchronized void deletePPCEntriesToLocal(final PPCEntry... ppcEntries) {
		if (ppcEntries == null || ppcEntries.length == 0) {
			return;
		}
		mDatabase.acquireReference();
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				mDatabase.beginTransaction();
				try {
					String sql = null;
					Object[] args = null;
					for (PPCEntry entry : ppcEntries) {
						StringBuilder sb = new StringBuilder();
						sb.append("DELETE FROM ").append("ppc_entries").append(" WHERE ").append("uuid").append(" = ?");
						sql = sb.toString();
						args = new Object[] {
							entry.getUuid()
						};
						if (PPCConstants.PPC_LOG) {							
							Log.i(TAG, "deletePPCEntriesToLocal, sql: " + sql + ", args: " + Arrays.toString(args));
						}
						// As with inserts, a failed delete is logged and the remaining entries are
						// still processed and committed.
						try {
							mDatabase.execSQL(sql, args);
						} catch (Throwable e) {
							Log.e(TAG, "deletePPCEntriesToLocal()", e);
						}
					}
					mDatabase.setTransactionSuccessful();
				} finally {
					mDatabase.endTransaction();
					mDatabase.releaseReference();
				}
			}
		});
	}
	
	/**
	 * Only delay_millis is rewritten for each entry's uuid. A null delay stores NULL, which the
	 * query path reads back as null.
	 */
	public synchronized void updatePPCEntriesDelayMillisToLocal(final PPCEntry... ppcEntries) {
		if (ppcEntries == null || ppcEntries.length == 0) {
			return;
		}
		mDatabase.acquireReference();
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				mDatabase.beginTransaction();
				try {
					String sql = null;
					Object[] args = null;
					for (PPCEntry entry : ppcEntries) {
						StringBuilder sb = new StringBuilder();
						sb.append("UPDATE ").append("ppc_entries").append(" SET ")
							.append("delay_millis").append(" = ?")
							.append(" WHERE ").append("uuid").append(" = ?");
						sql = sb.toString();
						args = new Object[] {
							entry.getDelayMillis(),
							entry.getUuid()
						};
						if (PPCConstants.PPC_LOG) {							
							Log.i(TAG, "updatePPCEntriesDelayMillisToLocal, sql: " + sql + ", args: " + Arrays.toString(args));
						}
						try {
							mDatabase.execSQL(sql, args);
						} catch (Throwable e) {
							Log.e(TAG, "updatePPCEntriesDelayMillisToLocal()", e);
						}
					}
					mDatabase.setTransactionSuccessful();
				} finally {
					mDatabase.endTransaction();
					mDatabase.releaseReference();
				}
			}
		});
	}
	
	/* presenter */

	public void onDestroy() {
		// Queued write tasks hold their own reference, so the database only closes once the
		// last of them has finished.
		if (mDatabase != null && mDatabase.isOpen()) {
			// The isOpen check skips the close when the database is already closed, so calling
			// onDestroy a second time does nothing.
			mDatabase.close();
		}
	}

}
