/*
 * Stores one logged-in account's profile and tokens in the _account_info table, reads it back, and
 * moves rows in an older storage format to the current one when they are read. Tokens get two
 * layers on save: first MasterPasswordCipher with mMasterPassword, then SecurityManager over the
 * whole ContentValues. The read path removes them in reverse order. getAccountInfoFromCache
 * detects the older format when SecurityManager cannot decrypt a token, then deletes that row and
 * rewrites it through saveAccountInfoToCache. initCache registers this object so DatabaseCache can
 * take the table's column class from getTableClazzDeclare.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.security.SecurityManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.MasterPasswordCipher;

public class AccountCacheImpl implements IAccountCache, ApiTableClazzDeclare {

    /**
     * Shared key for every MasterPasswordCipher encrypt and decrypt call in this class, so the
     * save, update and read paths must all use the same value.
     */
    private String mMasterPassword = "MASTER_PASSWORD_PLACEHOLDER";

    @Override
    public void initCache() {
        // Hands this object to DatabaseCache as the ApiTableClazzDeclare whose
        // getTableClazzDeclare lists the account column class.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    @Override
    public AccountInfo getAccountInfoFromCache() {
        AccountInfo accountInfo = null;
        // Selects the whole table; only the first row is mapped below.
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _account_info");
        if (cursor == null) {
            return accountInfo;
        }

        // Created before the row check, so an empty table yields a non-null AccountInfo with no
        // fields set, while a null cursor yields null.
        accountInfo = new AccountInfo();
        try {
            if (cursor.moveToFirst()) {
                // 为了向前兼容，如果新解密方式出错，可以用老解密方式解密
                boolean isCleartext = false;
                String accessToken = cursor.getString(cursor.getColumnIndex("_access_token"));
                String refreshToken = cursor.getString(cursor.getColumnIndex("_refresh_token"));
                String decryptAccessToken = SecurityManager.getInstance().decryptString(accessToken);
                String decryptRefreshToken = SecurityManager.getInstance().decryptString(refreshToken);
                // A null from either decryptString marks an older-format row: its tokens carry
                // only the MasterPasswordCipher layer and its other columns are plain text.
                if (decryptAccessToken == null || decryptRefreshToken == null) {
                    // 如果解密有问题，说明是采用的之前的老解密方式
                    isCleartext = true;
                    accessToken = MasterPasswordCipher.decrypt(mMasterPassword, accessToken);
                    refreshToken = MasterPasswordCipher.decrypt(mMasterPassword, refreshToken);
                } else {
                    // 新的解密方式
                    try {
                        // Current format: the outer SecurityManager layer was removed above, so
                        // only the inner MasterPasswordCipher layer is undone here, the reverse of
                        // the order in saveAccountInfoToCache.
                        accessToken = MasterPasswordCipher.decrypt(mMasterPassword, decryptAccessToken);
                        refreshToken = MasterPasswordCipher.decrypt(mMasterPassword, decryptRefreshToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure in the inner layer discards the row: accountInfo becomes null,
                        // the mapping block below is skipped and the method returns null.
                        accountInfo = null;
                        isCleartext = false;
                    }
                }
                if (accountInfo != null) {
                    accountInfo.accessTokenTimeOut = cursor.getLong(cursor.getColumnIndex("_access_token_timeout"));
                    accountInfo.loginId = cursor.getString(cursor.getColumnIndex("_login_id"));
                    accountInfo.email = cursor.getString(cursor.getColumnIndex("_email"));
                    accountInfo.vaccountId = cursor.getLong(cursor.getColumnIndex("_vaccount_id"));
                    accountInfo.memberId = cursor.getString(cursor.getColumnIndex("_member_Id"));
                    accountInfo.portraitPath = cursor.getString(cursor.getColumnIndex("_portrait_path"));
                    accountInfo.lastName = cursor.getString(cursor.getColumnIndex("_last_name"));
                    accountInfo.firstName = cursor.getString(cursor.getColumnIndex("_first_name"));
                    accountInfo.personStatus = cursor.getString(cursor.getColumnIndex("_person_status"));
                    accountInfo.country = cursor.getString(cursor.getColumnIndex("_country"));
                    accountInfo.companyId = cursor.getLong(cursor.getColumnIndex("_company_id"));
                    accountInfo.phoneNum = cursor.getString(cursor.getColumnIndex("_phone_num"));
                    accountInfo.phoneCountry = cursor.getString(cursor.getColumnIndex("_phone_country"));
                    accountInfo.phoneArea = cursor.getString(cursor.getColumnIndex("_phone_area"));
                    accountInfo.serviceType = cursor.getString(cursor.getColumnIndex("_service_type"));
                    String isVMAccount = cursor.getString(cursor.getColumnIndex("_is_vm_account"));
                    // A null or empty column leaves isVMAccount at its default; otherwise
                    // Boolean.parseBoolean gives true only for "true", ignoring case.
                    if (!TextUtils.isEmpty(isVMAccount)) {
                        accountInfo.isVMAccount = Boolean.parseBoolean(isVMAccount);
                    }
                    accountInfo.authorizedTimeLocal = cursor.getLong(cursor.getColumnIndex("_authorized_time_local"));
                    accountInfo.mobileNO = cursor.getString(cursor.getColumnIndex("_mobile_no"));
                    accountInfo.companyName = cursor.getString(cursor.getColumnIndex("_company_name"));
                    accountInfo.gender = cursor.getString(cursor.getColumnIndex("_gender"));
                    accountInfo.altEmail = cursor.getString(cursor.getColumnIndex("_alt_email"));
                    accountInfo.address = cursor.getString(cursor.getColumnIndex("_address"));
                    accountInfo.zip = cursor.getString(cursor.getColumnIndex("_zip"));
                    accountInfo.faxNum = cursor.getString(cursor.getColumnIndex("_fax_num"));
                    accountInfo.faxArea = cursor.getString(cursor.getColumnIndex("_fax_area"));
                    accountInfo.faxCountry = cursor.getString(cursor.getColumnIndex("_fax_country"));
                    accountInfo.department = cursor.getString(cursor.getColumnIndex("_department"));
                    accountInfo.jobTitle = cursor.getString(cursor.getColumnIndex("_job_title"));
                    accountInfo.originalPortraitPath = cursor.getString(cursor.getColumnIndex("_original_portrait_path"));
                    accountInfo.serverLocation = cursor.getString(cursor.getColumnIndex("_server_location"));
                    // These flags use an inverted text encoding: a stored "0" means true, and
                    // anything else, including null, means false, matching what
                    // saveAccountInfoToCache writes.
                    accountInfo.isGoldSupplier = "0".equals(cursor.getString(cursor.getColumnIndex("is_gold_supplier")));
                    accountInfo.joiningYears = cursor.getInt(cursor.getColumnIndex("joining_Years"));
                    accountInfo.hasTAService = "0".equals(cursor.getString(cursor.getColumnIndex("has_ta_service")));
                    accountInfo.haveQuotePrivilege = "0".equals(cursor.getString(cursor.getColumnIndex("have_quote_privilege")));

                    // 新的存储方式还需要解密其余字段，旧的存储方式是明文
                    if (!isCleartext) {
                        // Decrypts the non-token fields mapped above; older-format rows skip this
                        // because their columns were stored as plain text.
                        accountInfo = SecurityManager.getInstance().decryptModel(accountInfo);
                    }
                    // The tokens are set only after decryptModel, so the already decrypted values
                    // are not run through it a second time.
                    accountInfo.accessToken = accessToken;
                    accountInfo.refreshToken = refreshToken;
                    // 如果还是老的存储方式就立即重新存储加密一次
                    if (isCleartext) {
                        // The plaintext row is deleted first because the save below takes its row
                        // key from the email after encryption, not from this plain value, so it
                        // does not replace the old row by itself.
                        delCleartextAccountInfoInCache(accountInfo);
                        saveAccountInfoToCache(accountInfo);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return accountInfo;
    }
    
    /**
     * Removes rows whose _email equals the given unencrypted email, which is how older-format rows
     * store it.
     */
    public void delCleartextAccountInfoInCache(AccountInfo accountInfo){
    	SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", "_email = ?", new String[] {accountInfo.email});
    }

    /**
     * 存储登录账号信息
     */
    @Override
    public void saveAccountInfoToCache(AccountInfo accountInfo) {
    	ContentValues values = new ContentValues();
    	String accessToken = accountInfo.accessToken;
        String refreshToken = accountInfo.refreshToken;
        try {
            // Inner layer. The tokens are wrapped here and wrapped again by encryptContentValues
            // below. If this step throws, the token goes into values without this layer.
            accessToken = MasterPasswordCipher.encrypt(mMasterPassword, accessToken);
            refreshToken = MasterPasswordCipher.encrypt(mMasterPassword, refreshToken);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    	values.put("_login_id", accountInfo.loginId);
        values.put("_access_token", accessToken);
        values.put("_access_token_timeout", accountInfo.accessTokenTimeOut);
        values.put("_refresh_token", refreshToken);
        values.put("_refresh_token_timeout", "1234567890");
        values.put("_email", accountInfo.email);
        values.put("_vaccount_id", accountInfo.vaccountId);
        values.put("_member_Id", accountInfo.memberId);
        values.put("_portrait_path", accountInfo.portraitPath);
        values.put("_last_name", accountInfo.lastName);
        values.put("_first_name", accountInfo.firstName);
        values.put("_person_status", accountInfo.personStatus);
        values.put("_country", accountInfo.country);
        values.put("_company_id", accountInfo.companyId);

        values.put("_phone_num", accountInfo.phoneNum);
        values.put("_phone_country", accountInfo.phoneCountry);
        values.put("_phone_area", accountInfo.phoneArea);

        values.put("_service_type", accountInfo.serviceType);

        values.put("_authorized_time_local", accountInfo.authorizedTimeLocal);
        values.put("_mobile_no", accountInfo.mobileNO);
        values.put("_company_name", accountInfo.companyName);
        values.put("_gender", accountInfo.gender);
        values.put("_alt_email", accountInfo.altEmail);
        values.put("_address", accountInfo.address);
        values.put("_zip", accountInfo.zip);

        values.put("_fax_num", accountInfo.faxNum);
        values.put("_fax_area", accountInfo.faxArea);
        values.put("_fax_country", accountInfo.faxCountry);
        values.put("_department", accountInfo.department);
        values.put("_job_title", accountInfo.jobTitle);
        values.put("_original_portrait_path", accountInfo.originalPortraitPath);
        values.put("_server_location", accountInfo.serverLocation);

        // True is written as "0" and false as "1"; getAccountInfoFromCache decodes these columns
        // with the same rule.
        values.put("is_gold_supplier", accountInfo.isGoldSupplier?"0":"1");
        values.put("joining_Years", accountInfo.joiningYears);
        values.put("has_ta_service", accountInfo.hasTAService?"0":"1");
        values.put("have_quote_privilege", accountInfo.haveQuotePrivilege?"0":"1");
        try {
            // Outer layer over all columns; if it throws, values keeps the unencrypted
            // ContentValues built above.
            values = SecurityManager.getInstance().encryptContentValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selection argument is read from values after encryption, so it is the email in its
        // stored form, not accountInfo.email.
        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", values,
                "_email=?", new String[] {values.getAsString("_email")});
    }


    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
        // The only column class declared for this cache, picked up by DatabaseCache after
        // initCache.
        classes.add(MemberDatabaseConstants.AccountInfoColumns.class);
        return classes;
    }

    @Override
    public void updateAccountTokenToCache(String email, String token, long tokenTimeout) {
        // Applies the same two layers as saveAccountInfoToCache, MasterPasswordCipher and then
        // encryptContentValues, but values carries only the access token and its timeout.
        ContentValues values = new ContentValues();
        try {
            token = MasterPasswordCipher.encrypt(mMasterPassword, token);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        values.put("_access_token", token);
        values.put("_access_token_timeout", tokenTimeout);
        try {
            values = SecurityManager.getInstance().encryptContentValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", values, "_email=?", new String[]{email});
    }

    @Override
    public void clearAccountCache() {
        // A null selection with no arguments targets every row of _account_info.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", null, null);
    }

}
