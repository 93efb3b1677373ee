/*
 * Sends message texts to the language API for translation and keeps each message's translation
 * state and text in a local table keyed by message id. A single lazily created instance holds the
 * ApiLanguage service and registers TranslationColumns with DatabaseCache when built.
 * updateMessageTranslateInfo writes the state and content that getMessageTranslateInfo later reads
 * back as a TranslateInfo.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.support.language.sdk.api.ApiLanguage;
import android.alibaba.support.language.sdk.pojo.TranslateResult;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.ServiceCache;
import unnamed.JsonNodeMapper;

public class BizTranslation implements ApiTableClazzDeclare {
	
	private ApiLanguage mApiLanguage;
	private static BizTranslation sInstance;
	
	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized BizTranslation getInstance () {
		if (sInstance == null)
			sInstance = new BizTranslation();
		return sInstance;
	}
	
    private BizTranslation() {
    	mApiLanguage = ServiceCache.getService(ApiLanguage.class);
        DatabaseCache.getInstance().declareColumnsClass(this);
    }
    
    /**
     * All texts are sent as one JSON array string in a single request for one target language; a
     * null or empty list returns null without a request.
     */
    public TranslateResult getTranslateMessage(ArrayList<String> strList, String destLangCode) throws Exception {
    	TranslateResult result = null;
    	if(strList == null || strList.isEmpty()) {
    		return null;
    	}
    	String objJson = JsonNodeMapper.toJson(strList);
    	OceanServerResponse<TranslateResult> response = mApiLanguage.getTranslateMessage(objJson, destLangCode);
    	// The body is parsed whenever a response comes back; only a null response leaves the
    	// result null.
    	if(response != null){
    		result = response.getBody(TranslateResult.class);
    	}
    	return result;
    }
    
    public void updateMessageTranslateInfo(String messageId, int translatedState,
			String translatedContent) {
    	// Only state and content are put; the message id appears only in the selection that picks
    	// the row.
    	ContentValues values = new ContentValues();
    	values.put("_translated_state", translatedState);
    	values.put("_translated_content", translatedContent);
    	try {
    		SQLiteOpenManager.getInstance().doSaveDataAction(
    				"_tb_im_translation", values,
    				"_message_id=?",
    				new String[] { messageId });
    	} catch (Exception e) {
    		// Write failures are printed and ignored, so the caller cannot tell whether the row
    		// changed.
    		e.printStackTrace();
    	}
    }
    
	public TranslateInfo getMessageTranslateInfo(String messageId) {
		TranslateInfo translateInfo = null;
		if(!TextUtils.isEmpty(messageId)) {
			Cursor cursor = SQLiteOpenManager
			.getInstance()
			.doQueryDataAction(
					"SELECT * FROM _tb_im_translation where _message_id=?",
					new String[] { messageId });
			try {
				// Only the first matching row is read; with no row the result stays null.
				if (cursor.moveToNext()) {
					int translatedState = cursor.getInt(cursor.getColumnIndex("_translated_state"));
					String translatedContent = cursor.getString(cursor.getColumnIndex("_translated_content"));
					translateInfo = new TranslateInfo(translatedState, translatedContent);
				}
			} catch (Throwable e) {
				// A read failure is printed and null is returned; the cursor is still closed in
				// finally.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return translateInfo;
	}

	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		ArrayList<Class<?>> colums = new ArrayList<Class<?>>();
		// Declares the one columns class for the translation table.
		colums.add(ImDatabaseConstants.TranslationColumns.class);
		return colums;
	}

}
