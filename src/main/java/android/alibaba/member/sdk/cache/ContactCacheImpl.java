/*
 * Caches contact profiles in the _contact_info table, with all columns encrypted through
 * SecurityManager.encryptContentValues. A lookup first searches by the encrypted login id. If that
 * finds nothing, it searches again with the plain id to reach rows stored in the older unencrypted
 * format. A row found that way is deleted by its plain id and written again in encrypted form
 * through cacheContactInfo, so later lookups match on the first query. initCache registers the
 * column class from getTableClazzDeclare with DatabaseCache.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.security.SecurityManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import java.util.ArrayList;

public class ContactCacheImpl implements IContactCache, ApiTableClazzDeclare {

	@Override
	public void initCache() {
		DatabaseCache.getInstance().declareColumnsClass(this);
	}

	/**
	 * 从数据库获取联系人信息
	 * 
	 * @param loginId
	 *            联系人ID
	 * @return 联系人对象
	 */
	@Override
	public ContactInfo getContactInfoFormCacheByLoginId(String loginId) {
		ContactInfo contactInfo = null;
		Cursor contactCursor;
		try {
			// The stored _login_id is encrypted, so the parameter is encrypted the same way before
			// matching; if encryptString or the query throws, the cursor stays null and the method
			// returns null.
			contactCursor = SQLiteOpenManager.getInstance().doQueryDataAction(
					"SELECT * FROM _contact_info WHERE _login_id = ?",
					new String[] { SecurityManager.getInstance().encryptString(loginId) });
		} catch (Exception e) {
			e.printStackTrace();
			contactCursor = null;
		}

		if (contactCursor == null) {
			return contactInfo;
		}
		boolean isCleartext = false;
		// No match for the encrypted id: the first cursor is closed before the variable is reused
		// for the plain-id query.
		if (contactCursor.getCount() == 0) {
			// 如果用加密后的loginId没有取到就用明文的旧存储方式再取一次
			contactCursor.close();
			contactCursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _contact_info WHERE _login_id = ?", new String[] {loginId });
			if (contactCursor.getCount() == 0) {
				contactCursor.close();
				// No row in either format gives null; when a row is found, a ContactInfo object is
				// returned.
				return null;
			}
			isCleartext = true;
		}
		contactInfo = new ContactInfo();
		try {
			if (contactCursor.moveToFirst()) {
				contactInfo.loginId = contactCursor.getString(contactCursor.getColumnIndex("_login_id"));
				contactInfo.lastName = contactCursor.getString(contactCursor.getColumnIndex("_last_name"));
				contactInfo.firstName = contactCursor.getString(contactCursor.getColumnIndex("_first_name"));
				contactInfo.portraitPath = contactCursor.getString(contactCursor.getColumnIndex("_portrait_path"));
				contactInfo.gender = contactCursor.getString(contactCursor.getColumnIndex("_gender"));
				contactInfo.companyId = contactCursor.getLong(contactCursor.getColumnIndex("_company_id"));
				contactInfo.companyName = contactCursor.getString(contactCursor .getColumnIndex("_company_name"));
				contactInfo.companyAddress = contactCursor.getString(contactCursor.getColumnIndex("_company_address"));
				contactInfo.companyAddressCity = contactCursor.getString(contactCursor.getColumnIndex("_company_address_city"));
				contactInfo.companyAddressProvince = contactCursor.getString(contactCursor.getColumnIndex("_company_address_province"));
				contactInfo.companyAddressCountry = contactCursor.getString(contactCursor.getColumnIndex("_company_address_country"));
				contactInfo.country = contactCursor.getString(contactCursor.getColumnIndex("_country"));
				contactInfo.mobileNo = contactCursor.getString(contactCursor.getColumnIndex("_mobile_no"));
				contactInfo.jobTitle = contactCursor.getString(contactCursor.getColumnIndex("_job_title"));
				contactInfo.phoneNumber = contactCursor.getString(contactCursor.getColumnIndex("_phone_number"));
				contactInfo.phoneCountry = contactCursor.getString(contactCursor.getColumnIndex("_phone_country"));
				contactInfo.phoneArea = contactCursor.getString(contactCursor.getColumnIndex("_phone_area"));
				contactInfo.countryAbbr = contactCursor.getString(contactCursor.getColumnIndex("_country_abbr"));
				contactInfo.memberSeq = contactCursor.getString(contactCursor.getColumnIndex("_member_seq"));
				contactInfo.originalPortraitPath = contactCursor.getString(contactCursor.getColumnIndex("_original_portrait_path"));

				// Encrypted rows are replaced by their decrypted model; plain rows are already
				// readable, so they are only migrated.
				if (!isCleartext) {
					contactInfo = SecurityManager.getInstance().decryptModel(contactInfo);
				}else{
					// The plain row is deleted by its plain login id before cacheContactInfo
					// writes a row keyed by the encrypted id, so the old row does not remain
					// beside the new one.
					delCleartextContactInfoInCache(contactInfo);
					cacheContactInfo(contactInfo);
				}
			}
		} finally {
			// There is no catch here: an exception from mapping or decryption reaches the caller
			// after the cursor is closed.
			contactCursor.close();
		}
		return contactInfo;
	}

	/**
	 * 将联系人信息缓存到数据库
	 * 
	 * @param contactInfo
	 *            联系人对象
	 */
	@Override
	public void cacheContactInfo(ContactInfo contactInfo) {
		ContentValues values = new ContentValues();
		values.put("_login_id", contactInfo.loginId);
		values.put("_last_name", contactInfo.lastName);
		values.put("_first_name", contactInfo.firstName);
		values.put("_portrait_path", contactInfo.portraitPath);
		values.put("_gender", contactInfo.gender);
		values.put("_company_id", contactInfo.companyId);
		values.put("_company_name", contactInfo.companyName);
		values.put("_company_address", contactInfo.companyAddress);
		values.put("_company_address_city", contactInfo.companyAddressCity);
		values.put("_company_address_province", contactInfo.companyAddressProvince);
		values.put("_company_address_country", contactInfo.companyAddressCountry);
		values.put("_country", contactInfo.country);
		values.put("_mobile_no", contactInfo.mobileNo);
		values.put("_job_title", contactInfo.jobTitle);
		values.put("_phone_number", contactInfo.phoneNumber);
		values.put("_phone_country", contactInfo.phoneCountry);
		values.put("_phone_area", contactInfo.phoneArea);
		values.put("_country_abbr", contactInfo.countryAbbr);
		values.put("_member_seq", contactInfo.memberSeq);
		values.put("_original_portrait_path", contactInfo.originalPortraitPath);

		try {
			// If encryption fails, values stays plain and the row is written in the older format,
			// which a later lookup's plain-id search finds and migrates.
			values = SecurityManager.getInstance().encryptContentValues(values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The selection uses the login id from values after encryption, the same encrypted id the
		// lookup searches for first.
		SQLiteOpenManager.getInstance().doSaveDataAction("_contact_info", values,
				"_login_id=?", new String[] { values.getAsString("_login_id") });
	}

	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(MemberDatabaseConstants.ContactInfoColumns.class);
		return classes;
	}


	public void delCleartextContactInfoInCache(ContactInfo contactInfo){
		// Matches on the plain login id, the key that older-format rows are stored under.
		SQLiteOpenManager.getInstance().doDeleteDataAction("_contact_info", "_login_id=?", new String[] { contactInfo.loginId });
	}
}
