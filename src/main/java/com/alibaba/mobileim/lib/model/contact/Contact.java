/*
 * Holds one chat contact's profile and converts it between three forms: a server profile
 * (setUserinfo(IProfileContact)), a database row (getContentValues and setUserinfo(Cursor), with
 * shop, rank and public account data packed into a separate JSON column), and a Parcel. Display
 * and search data are derived from the stored fields. internalGetShowName picks the visible name,
 * and generateSpell expands that name into every pinyin reading, joined with "\r", for search to
 * match against. Many branches depend on IMChannel.getAppId() == 2, which changes the show name
 * rules, spell expansion, id splitting and server refresh rules. The setters here do not recompute
 * spell data, so generateSpell must run again after any field that feeds the show name changes.
 */
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.contact.ContactExt;
import com.alibaba.mobileim.channel.contact.IContactExt;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfoTools;
import unnamed.AppKeyResolver;
import unnamed.PinyinTable;
import unnamed.Clerk;

/**
 * 联系人信息
 */
public class Contact extends AbstractContact implements Parcelable,IYWDBContact,ISearchable,Cloneable{
	public static final String WX_TEAM_LOGIN_ID = "cnpublic旺信团队";
	public static final String CNHHUPAN_WEITAO_ACCOUNT = "cnhhupan旺信团队";	
	/**
	 * Keys for each entry of the contactExt JSON array, written by getContactExtJsonStr and read
	 * back by getContactExt.
	 */
	public static final String EXT_INDEX = "index";
	public static final String EXT_ACTION = "action";
	public static final String EXT_DISPLAY_NAME = "displayName";
	public static final String EXT_DISPLAY_CONTENT = "displayContent";
	public static final String EXT_TYPE = "type";	
	
	//群标的管理员和群主
	public static final String TRIBE_TYPE_HOST_STR = "host";
	public static final String TRIBE_TYPE_ADMIN_STR = "manager";

	public static final int WANGXINGFLAG_YES = 1;//旺信会话
	public static final int WANGXINGFLAG_NO = 0;//不是旺信会话
	public static final int WW_FRIEND_ENTRANCE = 3;//旺信好友入口
	/**
	 * Compared with wwUser in internalGetShowName. When they are equal under app id 2, the show
	 * name is userName alone, even if that is null.
	 */
	public static final int WW_SELF = 4;//我自己
	private static final String TAG = Contact.class.getSimpleName();
	private String userId;
	protected String md5Phone;
	protected int wwUser;
	private String userName;
	/**
	 * nameSpell and shortname hold every pinyin reading joined by "\r". The transient arrays
	 * nameSpells and shortNames hold the same readings split apart; they are rebuilt by
	 * generateSpell or by splitting the stored strings when a row is loaded.
	 */
	private String nameSpell;
	protected transient String[] nameSpells;
	private String shortname;//快捷首字母
	protected transient String[] shortNames;
	private String iconUrl;
	private String selfDesc;//自我描述（签名）
	protected int distance;
	private int hadHead;//1是有头像，2是无头像，0是待请求服务器
	private String userProfileName;//昵称
	private transient int online;
	private int type;//好友，陌生人
	private String contactName;//备注
	protected String region;
	protected transient String shortTribeNickSpell;
	protected transient String tribeNickSpell;
	protected transient String tribeNick;//群昵称
	protected int mWangxingFlag;
	protected boolean shouldUpdateIndex;
	protected char showNameFirstCharacter;
	protected transient String reason;
	protected long groupId;
	protected String profileCardBgUrl;//个人名片背景图
	private String shopName;
	private String appKey;
	private String rawExtraValue;
	private int userIdentity;
	/**
	 * Stays -1 until a profile or row supplies a gender; setUserinfo(IProfileContact) only accepts
	 * values from -1 to 1.
	 */
	protected int mGender = -1;
	/**
	 * Stays -1 until a profile or the extraUserInfo JSON sets it; packExtraUserInfoJson writes it
	 * even at this default, so it round-trips.
	 */
	private int vipLevel = -1;
	private int followFlag = 2;//1:已关注；2：未关注
	private long pubAccountId = 0;//公共平台帐号id
	private String pubAccountName;//公众平台名称
	private String pubAccountContent;//公众平台内容
	protected String isAliEmployee;
	private String shopUrl;//店铺链接
	private long buyerRank;//买家等级
	private String buyerImage;//买家头像
	private long sellerRank;//卖家等级
	private String sellerRankImage;//卖家头像
	private String sellerPraiseRate;//卖家好评率
	private String descriptionScore;//店铺描述指数
	private int descriptionFlag;//店铺描述指数标志
	private String descriptionRate;//店铺描述指数百分比
	private String serviceScore;//服务态度指现
	private int serviceFlag;//服务态度指现标志
	private String serviceRate;//服务态度百分比
	private String deliveryScore;//发货速度指现
	private int deliveryFlag;//发货速度指现标志
	private String deliveryRate;//发货速度百分比
	private String shopBenfit;//卖家的优惠活动
	private String shopRelation;//商家对买家的关系	
	private String createDate;//用户创建日期
	private List<IContactExt> contactExt;
	private int msgRecFlag = 0;//消息接收标志
	/**
	 * Derived from the first short pinyin by generateSpell or the cursor loader; firstChar stays
	 * empty when no spell with a non-empty first entry exists.
	 */
	private boolean isFirstCharEnglish;
	private boolean isFirstCharChinese;
	private String firstChar = "";
	private long mLastUpdateProfile;//头像，名称等信息最后更新时间
	private transient int idTag;

	/**
	 * Only the id is set. With every other field at its default, the show name resolves to the
	 * short user id in both app branches.
	 */
	public Contact(String userId) {
		this.userId = userId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getRawExtraValue() {
		return rawExtraValue;
	}

	public void setRawExtraValue(String rawExtraValue) {
		this.rawExtraValue = rawExtraValue;
	}

	/**
	 * Merges a server profile and stamps mLastUpdateProfile with the current time. Avatar,
	 * description, background, profile name, region and shopName are overwritten only when the
	 * profile value is non-null. isAliEmployee, contactExt and all the public account, shop and
	 * rank fields assigned after generateSpell are copied unconditionally, so a null from the
	 * profile replaces the stored value.
	 */
	public void setUserinfo(IProfileContact userInfo) {
		mLastUpdateProfile = System.currentTimeMillis();
		String name = userProfileName;
		if (userInfo.getSelfDesc() != null) {
			this.selfDesc = userInfo.getSelfDesc();
		}
		if (userInfo.getAvatarUrl() != null) {
			this.iconUrl = userInfo.getAvatarUrl();
		}
        // hadHead is recomputed from the merged iconUrl, not the incoming one. An older avatar
        // kept because the profile sent null still counts as present (1); only an empty result
        // gives 2.
        if(TextUtils.isEmpty(this.iconUrl)) {
        	this.hadHead = 2;
        }else{
        	this.hadHead = 1;
        }
		if (userInfo.getBgImg() != null) {
			this.profileCardBgUrl = userInfo.getBgImg();
		}
		// name starts as the current profile name, so a null from the server keeps it;
		// setNameFromProfile then falls back to the short user id when it is empty.
		if (userInfo.getProfileName() != null) {
			name = userInfo.getProfileName();
		}
		setNameFromProfile(name);
		// Values outside -1..1 are ignored and the previous gender is kept.
		if (userInfo.getGender() >= -1 && userInfo.getGender() <= 1) {
			this.mGender = userInfo.getGender();
		}
		if (userInfo.getRegion() != null) {
			this.region = userInfo.getRegion();
		}
		if(userInfo.getShopName() != null){
			this.shopName = userInfo.getShopName();
		}
		// Zero or negative identities are ignored and the stored one is kept.
		if(userInfo.getUserIdentity() > 0){
			this.userIdentity = userInfo.getUserIdentity();
		}
		this.isAliEmployee = userInfo.getIsAliEmployee();
		this.contactExt = userInfo.getContactExt();
		// Must run after the profile name and shopName are merged, because the show name that
		// feeds the spell reads them; the fields assigned below do not affect the show name.
		generateSpell();
		this.pubAccountName = userInfo.getPubAccountName();
		this.pubAccountContent = userInfo.getPubAccountContent();
		this.shopUrl = userInfo.getShopUrl();
		this.buyerRank = userInfo.getBuyerRank();
		this.buyerImage = userInfo.getBuyerImg();
		this.sellerRank = userInfo.getSellerRank();
		this.sellerRankImage = userInfo.getSellerRankImage();
		this.sellerPraiseRate = userInfo.getSellerPraiseRate();
		this.descriptionScore = userInfo.getDescriptionScore();
		this.descriptionFlag = userInfo.getDescriptionFlag();
		this.descriptionRate = userInfo.getDescriptionRate();
		this.serviceScore = userInfo.getServiceScore();
		this.serviceFlag = userInfo.getServiceFlag();
		this.serviceRate = userInfo.getServiceRate();
		this.deliveryScore = userInfo.getDeliveryScore();
		this.deliveryFlag = userInfo.getDeliveryFlag();
		this.deliveryRate = userInfo.getDeliveryRate();
		this.vipLevel = userInfo.getVipLevel();
		this.followFlag = userInfo.getPubAccountFollowFlag();
		this.pubAccountId = userInfo.getPubAccountId();
		this.shopBenfit = userInfo.getShopBenefit();
		this.shopRelation = userInfo.getBuyerRelation();
		this.createDate = userInfo.getCreateTime();
	}

	/**
	 * Builds the row for the contact table. Columns that setUserinfo(Cursor) reads but that are
	 * not put here, such as sex, region, md5Phone, contactName, wxflag and extraUserInfo, are
	 * absent from these values; getContentValuesContainExtra adds extraUserInfo.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Converts a Taobao-form id to the Hupan form before storing. It assigns the field itself,
		// so later getters on this object also see the converted id.
		if (AccountUtils.isCnTaobaoUserId(userId)) {//淘宝id转换成旺信id
            userId = AccountUtils.tbIdToHupanId(userId); 
		}
		values.put("userId", userId);
		values.put("nickName", userName);
		values.put("headPath", iconUrl);
		values.put("selfDesc", selfDesc);
		values.put("hadHead", hadHead);
		// The spell columns are omitted when no spell has been generated, so an update with these
		// values keeps any spell already stored.
		if (nameSpell != null) {
			values.put("fullName", nameSpell);
		}
		if (shortname != null) {
			values.put("shortName", shortname);
		}
		values.put("type", type);
		values.put("groupId", groupId);
		values.put("pcwwProfileName", userProfileName);
		values.put("lastUpdateProfile", mLastUpdateProfile);
		values.put("userIdentity", userIdentity);
		values.put("shopName", shopName);
		values.put("appkey", appKey);
		// Prefers JSON serialized from the parsed contactExt list; when that is null or empty, the
		// raw ext text last read from the row is written back unchanged.
		String extStr = getContactExtJsonStr();
		values.put("ext", TextUtils.isEmpty(extStr) ? rawExtraValue : extStr);
		values.put("receiveFlag", msgRecFlag);
		return values;
	}

	/**
	 * Loads every field from one contact row; a null cursor leaves the object untouched. The split
	 * spell arrays and first-character flags are derived here from the stored strings instead of
	 * calling generateSpell.
	 */
	public void setUserinfo(Cursor cursor) {
		if (cursor != null) {
			this.userName = cursor.getString(cursor
					.getColumnIndex("nickName"));
			this.iconUrl = cursor.getString(cursor
					.getColumnIndex("headPath"));
			this.shortname = cursor.getString(cursor
					.getColumnIndex("shortName"));
			if (shortname != null) {
				// Splits the stored readings back into an array. For example, a stored shortname
				// "lm\rlmz" gives shortNames {"lm", "lmz"} and firstChar "l".
				shortNames = shortname.split("\r");
				if (shortNames.length > 0
						&& !TextUtils.isEmpty(shortNames[0])) {
					char c = shortNames[0].charAt(0);
					firstChar = String.valueOf(c);
					isFirstCharEnglish = AppKeyResolver.isEnglishChar(c);
				}
			}

			this.nameSpell = cursor.getString(cursor
					.getColumnIndex("fullName"));
			if (nameSpell != null) {
				this.nameSpells = nameSpell.split("\r");
			}
			this.selfDesc = cursor.getString(cursor
					.getColumnIndex("selfDesc"));
			this.hadHead = cursor.getInt(cursor.getColumnIndex("hadHead"));
			this.mGender = cursor.getInt(cursor.getColumnIndex("sex"));
			this.md5Phone = cursor.getString(cursor
					.getColumnIndex("md5Phone"));
			this.contactName = cursor.getString(cursor.getColumnIndex("contactName"));
			this.region = cursor.getString(cursor.getColumnIndex("region"));
			this.type = cursor.getInt(cursor.getColumnIndex("type"));
			this.groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
			this.mWangxingFlag = cursor.getInt(cursor
					.getColumnIndex("wxflag"));
			this.userProfileName = cursor.getString(cursor
					.getColumnIndex("pcwwProfileName"));
			
			this.mLastUpdateProfile = cursor.getLong(cursor.getColumnIndex("lastUpdateProfile"));
			this.shopName = cursor.getString(cursor.getColumnIndex("shopName"));
			this.appKey = cursor.getString(cursor.getColumnIndex("appkey"));
			this.userIdentity = cursor.getInt(cursor.getColumnIndex("userIdentity"));
			// Must come after userName, shopName, contactName, type and userProfileName are
			// loaded, because getShowName reads all of them.
			String name = getShowName();
			//是中文名
			this.isFirstCharChinese = !TextUtils.isEmpty(name) && name.length() > 0 && chinesePattern.matcher(String.valueOf(name.charAt(0))).matches();
			
			this.isAliEmployee = cursor.getString(cursor.getColumnIndex("isAliEmployee"));
			this.rawExtraValue = cursor.getString(cursor.getColumnIndex("ext"));
			// contactExt is rebuilt from the raw ext text and becomes null when the text is empty,
			// not a valid JSON array, or an empty array. rawExtraValue keeps the text so
			// getContentValues can write it back.
			this.contactExt = getContactExt(rawExtraValue);
			this.profileCardBgUrl = cursor.getString(cursor.getColumnIndex("profileCardBg"));
			this.msgRecFlag = cursor.getInt(cursor.getColumnIndex("receiveFlag"));

			String extraJson = cursor.getString(cursor
					.getColumnIndex("extraUserInfo"));
			// Applied last. Keys missing from this JSON keep the values the fields already had,
			// not their defaults.
			unPackExtraUserInfoJson(extraJson);
		}
	}

	/**
	 * Serializes the shop, rank and public account fields into one JSON object for the
	 * extraUserInfo column. String fields are written only when non-empty, while numeric fields
	 * are always written, so defaults such as vipLevel -1 and followFlag 2 survive a round trip.
	 * Returns null if building the JSON throws.
	 */
	private String packExtraUserInfoJson() {
		String extraUserInfoJson = null;
		try {
			JSONObject extraUserInfoJsonObj = new JSONObject();
			if (!TextUtils.isEmpty(pubAccountName)) {
				extraUserInfoJsonObj.put("pubAccountName", pubAccountName);
			}
			if (!TextUtils.isEmpty(pubAccountContent)) {
				extraUserInfoJsonObj.put("pubAccountContent",
						pubAccountContent);
			}
			if(!TextUtils.isEmpty(shopUrl)){
				extraUserInfoJsonObj.put("shopUrl",	shopUrl);
			}
			extraUserInfoJsonObj.put("buyerRank", buyerRank);
			if(!TextUtils.isEmpty(buyerImage)){
				extraUserInfoJsonObj.put("buyerImage",	buyerImage);
			}
			extraUserInfoJsonObj.put("sellerRank", sellerRank);
			if(!TextUtils.isEmpty(sellerRankImage)){
				extraUserInfoJsonObj.put("sellerRankImage",	sellerRankImage);
			}
			if(!TextUtils.isEmpty(sellerPraiseRate)){
				extraUserInfoJsonObj.put("sellerPraiseRate",	sellerPraiseRate);
			}
			extraUserInfoJsonObj.put("descriptionFlag",	descriptionFlag);
			if(!TextUtils.isEmpty(descriptionRate)){
				extraUserInfoJsonObj.put("descriptionRate", descriptionRate);
			}
			if(!TextUtils.isEmpty(descriptionScore)){
				extraUserInfoJsonObj.put("descriptionScore", descriptionScore);
			}
			if(!TextUtils.isEmpty(serviceScore)){
				extraUserInfoJsonObj.put("serviceScore", serviceScore);
			}
			extraUserInfoJsonObj.put("serviceFlag",	serviceFlag);
			if(!TextUtils.isEmpty(serviceRate)){
				extraUserInfoJsonObj.put("serviceRate",	serviceRate);
			}
			if(!TextUtils.isEmpty(deliveryScore)){
				extraUserInfoJsonObj.put("deliveryScore",	deliveryScore);
			}
			extraUserInfoJsonObj.put("deliveryFlag", deliveryFlag);
			if(!TextUtils.isEmpty(deliveryRate)){
				extraUserInfoJsonObj.put("deliveryRate", deliveryRate);
			}
			extraUserInfoJsonObj.put("vipLevel", vipLevel);
			extraUserInfoJsonObj.put("followFlag", followFlag);
			extraUserInfoJsonObj.put("pubAccountId", pubAccountId);
			if(!TextUtils.isEmpty(shopRelation)){
				extraUserInfoJsonObj.put("shopRelation", shopRelation);
			}
			if(!TextUtils.isEmpty(shopBenfit)){
				extraUserInfoJsonObj.put("shopBenfit", shopBenfit);
			}
			if(!TextUtils.isEmpty(createDate)){
				extraUserInfoJsonObj.put("createDate", createDate);
			}
			extraUserInfoJson = extraUserInfoJsonObj.toString();
			
		} catch (JSONException e) {
			WxLog.w(TAG, e);
		}
		
		return extraUserInfoJson;
	}
	
	public String getLocalName() {
		return contactName;
	}

	public void setLocalName(String nickname) {
		this.contactName = nickname;
	}
	
	/**
	 * getContentValues alone leaves extraUserInfo out, which keeps the stored column on update;
	 * this variant also writes the packed JSON.
	 */
	public ContentValues getContentValuesContainExtra() {
		ContentValues values = getContentValues();
		values.put("extraUserInfo", packExtraUserInfoJson());
		return values;
	}
	
	/**
	 * Only keys present in the JSON are applied, so absent keys keep their current values. If a
	 * value cannot be converted to the requested type, JSONException stops processing at that key:
	 * earlier keys stay assigned and later ones stay unchanged.
	 */
	private void unPackExtraUserInfoJson(String extJson) {
		if (!TextUtils.isEmpty(extJson)) {
			try {
				JSONObject extJsonObj = new JSONObject(extJson);
				if (extJsonObj.has("pubAccountName")) {
					pubAccountName = extJsonObj.getString("pubAccountName");
				}
				if (extJsonObj.has("pubAccountContent")) {
					pubAccountContent = extJsonObj.getString("pubAccountContent");
				}
				if(extJsonObj.has("shopUrl")){
					shopUrl = extJsonObj.getString("shopUrl");
				}
				if(extJsonObj.has("buyerRank")){
					buyerRank = extJsonObj.getLong("buyerRank");
				}
				if(extJsonObj.has("buyerImage")){
					buyerImage = extJsonObj.getString("buyerImage");
				}
				if(extJsonObj.has("sellerRank")){
					sellerRank =extJsonObj.getLong("sellerRank");
				}
				if(extJsonObj.has("sellerRankImage")){
					sellerRankImage = extJsonObj.getString("sellerRankImage");
				}
				if(extJsonObj.has("sellerPraiseRate")){
					sellerPraiseRate = extJsonObj.getString("sellerPraiseRate");
				}
				if(extJsonObj.has("descriptionScore")){
					descriptionScore = extJsonObj.getString("descriptionScore");
				}
				if(extJsonObj.has("descriptionFlag")){
					descriptionFlag = extJsonObj.getInt("descriptionFlag");
				}
				if(extJsonObj.has("descriptionRate")){
					descriptionRate = extJsonObj.getString("descriptionRate");
				}
				if(extJsonObj.has("serviceScore")){
					serviceScore = extJsonObj.getString("serviceScore");
				}
				if(extJsonObj.has("serviceFlag")){
					serviceFlag = extJsonObj.getInt("serviceFlag");
				}
				if(extJsonObj.has("serviceRate")){
					serviceRate = extJsonObj.getString("serviceRate");
				}
				if(extJsonObj.has("deliveryScore")){
					deliveryScore = extJsonObj.getString("deliveryScore");
				}
				if(extJsonObj.has("deliveryFlag")){
					deliveryFlag = extJsonObj.getInt("deliveryFlag");
				}
				if(extJsonObj.has("deliveryRate")){
					deliveryRate = extJsonObj.getString("deliveryRate");
				}
				if(extJsonObj.has("vipLevel")){
					vipLevel = extJsonObj.getInt("vipLevel");
				}
				if(extJsonObj.has("followFlag")){
					followFlag = extJsonObj.getInt("followFlag");
				}
				if(extJsonObj.has("pubAccountId")){
					pubAccountId = extJsonObj.getLong("pubAccountId");
				}
				if(extJsonObj.has("shopBenfit")){
					shopBenfit = extJsonObj.getString("shopBenfit");
				}
				if(extJsonObj.has("shopRelation")){
					shopRelation = extJsonObj.getString("shopRelation");
				}
				if(extJsonObj.has("createDate")){
					createDate = extJsonObj.getString("createDate");
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}
		}
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setNameSpell(String nameSpell) {
		this.nameSpell = nameSpell;
	}

	public String getNameSpell() {
		return nameSpell;
	}

	public void setShortName(String shortName) {
		this.shortname = shortName;
	}

	public void setSelfDesc(String selfDesc) {
		this.selfDesc = selfDesc;
	}

	public void setHadHead(int hadHead) {
		this.hadHead = hadHead;
	}

	public void setUserProfileName(String userProfileName) {
		this.userProfileName = userProfileName;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * A null or empty name falls back to the short user id, so the field never keeps an empty
	 * profile name from this call.
	 */
	public void setNameFromProfile(String profileName) {
		if (!TextUtils.isEmpty(profileName)) {
			this.userProfileName = profileName;
		} else {
            userProfileName = AccountUtils.getShortUserID(userId);
		}
	}

	public String getUserProfileName() {
		return userProfileName;
	}

	/**
	 * Chooses the visible name from the remark (contactName), userName, userProfileName, shopName
	 * and the short id. The rules differ between app id 2 and other apps.
	 */
	private String internalGetShowName() {
		String showName = null;
		// Under app id 2 the remark is appended in parentheses; for example, userName "Li" and
		// contactName "Boss" give "Li(Boss)".
		if (IMChannel.getAppId() == 2) {
			if(this.wwUser == WW_SELF){
				showName = userName;
			}else{
				// No shop: use userName, or the short id when it is empty, then append any remark.
				if (TextUtils.isEmpty(this.shopName)) {
					showName = this.userName;
					if (TextUtils.isEmpty(showName)) {
						showName = AccountUtils.getShortUserID(userId);
					}
					if (!TextUtils.isEmpty(contactName)) {
						showName = showName + "(" + contactName + ")";
					}
				} else if(type == 1&&!TextUtils.isEmpty(this.userName)&&!this.userName.equals(AccountUtils.getShortUserID(userId))){
					if (!TextUtils.isEmpty(contactName)) {
						showName = this.userName + "(" + contactName + ")";
					}else{
						showName = this.userName;
					}
				}else{
					// Otherwise the shop name is used. An id containing a colon adds the text
					// after the first colon; for example, userId "abc:kf" with shop "Store" gives
					// "Store:kf".
					if(isChildCount()){
						showName = this.shopName + ":" + getChildCountId(userId);
					}else{
						showName = this.shopName;
					}
				}
			}
		} else {
			// Other apps never append the remark. Without a shop the order is: a userName that
			// differs from the short id, then userProfileName unless it is empty or equals the
			// short id, then the short id itself.
			if (TextUtils.isEmpty(this.shopName)) {
				showName = this.userName;
				String shortUserId = AccountUtils.getShortUserID(userId);
				if(!TextUtils.isEmpty(this.userName)&&!this.userName.equals(shortUserId)){
					showName = this.userName;
				}else if (TextUtils.isEmpty(this.userProfileName) || this.userProfileName.equals(shortUserId)) {
					showName = shortUserId;
				} else {
					showName = this.userProfileName;
				}
			} else if(!TextUtils.isEmpty(this.userName)&&!this.userName.equals(AccountUtils.getShortUserID(userId))){
				showName = this.userName;
			}else{
				if(isChildAccount()){
					showName = this.shopName + ":" + getChildAccountId(userId);
				}else{
					showName = this.shopName;
				}
			}
		}
		return showName;
	}
	/**
	 * True when the raw id contains a colon. getChildAccountId then returns the text after the
	 * first colon, or the id unchanged when there is no colon or the id is empty.
	 */
	private boolean isChildAccount(){
		return !TextUtils.isEmpty(userId)&&userId.indexOf(":") != -1;
	}
	
	private String getChildAccountId(final String userId){
		String childAccountId = userId;
		if(!TextUtils.isEmpty(userId)){
			final int index = userId.indexOf(":");
			if(index != -1){
				childAccountId = userId.substring(index + 1);
			}
		}
		return childAccountId;
	}

	public void setmGender(int mGender) {
		this.mGender = mGender;
	}

	public void setmWangxingFlag(int mWangxingFlag) {
		this.mWangxingFlag = mWangxingFlag;
	}

	public void setShowNameFirstCharacter(char showNameFirstCharacter) {
		this.showNameFirstCharacter = showNameFirstCharacter;
	}

	public void setGender(int gender) {
		this.mGender = gender;
	}

	public String getMd5Phone() {
		return md5Phone;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getWwUser() {
		return wwUser;
	}

	public void setWwUser(int wwUser) {
		this.wwUser = wwUser;
	}
	
	/**
	 * The same colon test as isChildAccount, used by the app id 2 branch of internalGetShowName
	 * together with getChildCountId.
	 */
	private boolean isChildCount(){
		return !TextUtils.isEmpty(userId)&&userId.indexOf(":") != -1;
	}
	
	private String getChildCountId(final String userId){
		String childAccountId = userId;
		if(!TextUtils.isEmpty(userId)){
			final int index = userId.indexOf(":");
			if(index != -1){
				childAccountId = userId.substring(index + 1);
			}
		}
		return childAccountId;
	}

	public String getUserName() {
		return userName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTribeNick(String tribeNick){
		this.tribeNick = tribeNick;
	}

	public void setTribeNickSpell(String tribeNickSpell) {
			this.tribeNickSpell = tribeNickSpell;
	}

	/**
	 * Fills the tribe nick spell fields from tribeNick; an empty nick leaves them unchanged in
	 * both branches.
	 */
	public void generalTribeNickSpell(){
		// Under app id 2, both fields come from PinyinTable.getPinyinResult, joined with "\r". A
		// null result or null fullPinyins leaves both fields unchanged.
		if (IMChannel.getAppId() == 2) {
			String nick = tribeNick;
			if (!TextUtils.isEmpty(nick)) {
				PinyinTable.PinyinResult result = PinyinTable.getPinyinResult(nick);
				if (result != null) {
					ArrayList<String> fullPinyins = result.fullPinyins;
					ArrayList<String> shortPinyins = result.shortPinyins;
					if (fullPinyins != null) {
						String[] fullPinyinsArray = new String[fullPinyins.size()];
						String[] shortPinyinsArray = new String[shortPinyins.size()];
						 shortPinyins.toArray(shortPinyinsArray);
						 fullPinyins.toArray(fullPinyinsArray);
						 tribeNickSpell = TextUtils.join("\r",
								 fullPinyinsArray);
						 shortTribeNickSpell = TextUtils.join("\r",
								 shortPinyinsArray);
					}
				}
			}
		}else{
			// Otherwise only tribeNickSpell is set. Each character's readings extend every
			// combination built so far, so a nick whose two characters have 2 and 3 readings
			// yields 6 entries. Characters with no readings add nothing.
			String nick = tribeNick;
			if (!TextUtils.isEmpty(nick)) {
				ArrayList<String> shortPinyinList = new ArrayList<String>();
				final int nLen = nick.length();
				for (int i = 0; i < nLen; i++) {
					ArrayList<String> pinyinList = PinyinTable.getCharPinyins(nick.charAt(i));
					if (pinyinList != null && pinyinList.size() > 0) {
						final int nShortPinyinListSize = shortPinyinList.size();
						ArrayList<String> retShortPinyinList = new ArrayList<String>();
						final int pinyinListSize = pinyinList.size();
						for (int j = 0; j < pinyinListSize; j++) {
							String pinyin = pinyinList.get(j);
							if (pinyin != null) {
								// The first character that has readings seeds the list; each later
								// one multiplies it.
								if (nShortPinyinListSize == 0) {
									retShortPinyinList.add(pinyin);
								} else {
									for (int k = 0; k < nShortPinyinListSize; k++) {
										String item = shortPinyinList.get(k);
										retShortPinyinList.add(item + pinyin);
									}
								}
							}
						}
						// If every reading of a character was null, the previous combinations are
						// kept rather than cleared.
						if (retShortPinyinList.size() > 0) {
							shortPinyinList.clear();
							shortPinyinList.addAll(retShortPinyinList);
						}
					}
				}
				String[] result = new String[shortPinyinList.size()];
				shortPinyinList.toArray(result);
				tribeNickSpell = TextUtils.join("\r", result);
			}
		}
	}

	/**
	 * Rebuilds nameSpell/nameSpells and shortname/shortNames from the current show name plus the
	 * short user id, so search matches either one.
	 */
	public void generateSpell() {
		ArrayList<String> shortPinyinList;
		ArrayList<String> fullPinyinList;
		if (IMChannel.getAppId() == 2) {
			// App id 2 also appends the tribe nick and the remark, separated by spaces, and lets
			// PinyinTable.getPinyinResult do the expansion. The spaces make the string non-empty,
			// so the isEmpty check that follows passes.
			String name = getShowName() + " " + AccountUtils.getShortUserID(userId) + " ";
			name += TextUtils.isEmpty(getTribeNick()) ? "" : getTribeNick();
			if (!TextUtils.isEmpty(contactName)) {
				name = name + " " + contactName;
			}
			if (!TextUtils.isEmpty(name)) {
				PinyinTable.PinyinResult result = PinyinTable.getPinyinResult(name);
				 shortPinyinList = result.shortPinyins;
				 fullPinyinList = result.fullPinyins;
				 nameSpells = fullPinyinList
						.toArray(new String[fullPinyinList.size()]);
				// If joining runs out of memory, nameSpell keeps its previous value while
				// nameSpells already holds the new readings.
				try {
					nameSpell = TextUtils.join("\r", nameSpells);
				} catch (OutOfMemoryError e) {
					
				}
				 shortNames = shortPinyinList
						.toArray(new String[shortPinyinList.size()]);
				try {
					 shortname = TextUtils.join("\r", shortNames);
				} catch (OutOfMemoryError e) {
					WxLog.w(TAG, e);
				}
				if (shortNames.length > 0
						&& !TextUtils.isEmpty(shortNames[0])) {
					char c = shortNames[0].charAt(0);
					isFirstCharEnglish =AppKeyResolver.isEnglishChar(c);
					firstChar = String.valueOf(c);
				}
				//是中文名
				this.isFirstCharChinese = !TextUtils.isEmpty(name) && name.length() > 0 && chinesePattern.matcher(String.valueOf(name.charAt(0))).matches();
			}
		} else {
			// Other apps expand the name one character at a time: each reading extends every
			// existing combination, the short list by the reading's first letter and the full list
			// by the whole reading. Example: readings {"li"} then {"ming", "min"} give full
			// entries "liming", "limin" and short entries "lm", "lm"; duplicates are kept.
			String name = getShowName() + " " + AccountUtils.getShortUserID(userId);
			if (!TextUtils.isEmpty(name)) {
				 shortPinyinList = new ArrayList<String>();
				 fullPinyinList = new ArrayList<String>();

				final int nLen = name.length();
				for (int i = 0; i < nLen; i++) {
					ArrayList<String> pinyinList = PinyinTable.getCharPinyins(name.charAt(i));
					if (pinyinList != null && pinyinList.size() > 0) {
						final int nShortPinyinListSize = shortPinyinList.size();
						ArrayList<String> retShortPinyinList = new ArrayList<String>();
						ArrayList<String> retFullPinyinList = new ArrayList<String>();
						final int pinyinListSize = pinyinList.size();
						for (int j = 0; j < pinyinListSize; j++) {
							String pinyin = pinyinList.get(j);
							if (pinyin != null) {
								if (nShortPinyinListSize == 0) {
									retShortPinyinList.add(String
											.valueOf(pinyin.charAt(0)));
									retFullPinyinList.add(pinyin);
								} else {
									for (int k = 0; k < nShortPinyinListSize; k++) {
										// An OutOfMemoryError drops that combination and the loop
										// continues with the next prefix.
										try {
											retShortPinyinList
													.add(shortPinyinList.get(k)
															+ String.valueOf(pinyin.charAt(0)));
											retFullPinyinList.add(fullPinyinList
													.get(k) + pinyin);
										} catch (OutOfMemoryError e) {
											
										}
									}
								}
							}
						}
						// The lists are replaced only when at least one reading was added, so
						// characters whose readings are all null leave them unchanged.
						if (retShortPinyinList.size() > 0) {
							shortPinyinList.clear();
							shortPinyinList.addAll(retShortPinyinList);
							fullPinyinList.clear();
							fullPinyinList.addAll(retFullPinyinList);
						}
					}
				}
				 nameSpells = fullPinyinList.toArray(new String[0]);
				try {
					nameSpell = TextUtils.join("\r", nameSpells);
				} catch (OutOfMemoryError e) {
					
				}
				 shortNames = shortPinyinList
						.toArray(new String[0]);
				try {
					 shortname = TextUtils.join("\r", shortNames);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				// 是否英文
				if (shortNames.length > 0
						&& !TextUtils.isEmpty(shortNames[0])) {
					char c = shortNames[0].charAt(0);
					isFirstCharEnglish =AppKeyResolver.isEnglishChar(c);
					firstChar = String.valueOf(c);
				}
			}
		}
	}

	public void setIdTag(int line) {
		this.idTag = line;
	}

	public boolean getShouldUpdateIndex() {
		return shouldUpdateIndex;
	}

	/**
	 * Returns the value just stored, so the call can be used directly in a condition.
	 */
	public boolean setShouldUpdateIndex(boolean shouldUpdateIndex) {
		this.shouldUpdateIndex = shouldUpdateIndex;
		return shouldUpdateIndex;
	}

	public long getLastUpdateProfile() {
		return mLastUpdateProfile;
	}

	public void setLastUpdateProfile(long mLastUpdateProfile) {
		this.mLastUpdateProfile = mLastUpdateProfile;
	}

	public String getShortname() {
		return shortname;
	}

	public void setGroupId(long id) {
		this.groupId = id;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Requires the lowest bit of type to be set, type not 1 and not blocked (5). For example, type
	 * 3 gives true, type 2 fails the bit test and type 5 is excluded as blocked.
	 */
	public boolean isRecommend() {
		return (this.type | 1) == this.type && (!isBlocked()) && this.type != 1;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public int getWangxingFlag() {
		return mWangxingFlag;
	}

	public void setWangxingFlag(int mWangxingFlag) {
		this.mWangxingFlag = mWangxingFlag;
	}

	public String getShortUserid() {
		return AccountUtils.getShortUserID(userId);
	}

	public String getTribeNick(){
		return tribeNick;		
	}

	/**
	 * 获取群昵称拼音
	 */
	public String getTribeNickSpell() {
		return tribeNickSpell;

	}

	/**
	 * 获取群昵称拼音缩写
	 */
	public String getShortTribeNickSpell() {
		return shortTribeNickSpell;
	}

	public void setShortTribeNickSpell(String shortTribeNickSpell) {
		this.shortTribeNickSpell = shortTribeNickSpell;

	}
	
	public int getOnlineStatus() {
		return online;
	}

	public int getType() {
		return type;
	}

	public String[] getShortPinyins() {
		return shortNames;
	}

	public String[] getPinyins() {
		return nameSpells;
	}

	/**
	 * Only these four identity codes count as sellers; any other value, including the default 0,
	 * does not.
	 */
	@Override
	public boolean isSeller() {
		return userIdentity == 22
				|| userIdentity == 2
				|| userIdentity == 21
				|| userIdentity == 23;
	}
	
	/**
	 * Under app id 2 returns the short id. Otherwise it strips the first eight characters and
	 * returns null for ids of eight characters or fewer; for example, "abcdefghtom" gives "tom".
	 */
	public String getUserId() {
		if(IMChannel.getAppId() == 2){
			return AccountUtils.getShortUserID(userId);
		}
		return userId!= null && userId.length() > 8 ? userId.substring(8) : null;
	}

	/**
	 * Under app id 2 returns the first eight characters of the id, or
	 * AccountUtils.getHupanPrefix() for shorter ids; this branch requires a non-null userId. Other
	 * apps prefer an explicitly set appKey, then AccountInfoTools.getPrefix of the first eight
	 * characters, else null.
	 */
	public String getAppKey() {
		if(IMChannel.getAppId() == 2){
			return userId.length() >= 8 ? userId.substring(0, 8) : AccountUtils.getHupanPrefix();
		}
		return !TextUtils.isEmpty(appKey) ? appKey : userId != null && userId.length() >= 8 ? AccountInfoTools
				.getPrefix(userId.substring(0, 8)) : null;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the contactExt list and the spell
	 * arrays with this object.
	 */
	public Object clone() {
		Contact o = null;
		try {
			o = (Contact) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public int getGender() {
		return mGender;
	}

	public int getDistance() {
		return distance;
	}

	public String getAvatarPath() {
		return iconUrl;
	}

	@Override
	public String getTribeShowName(long tribeId) {
		return tribeNickSpell;
	}

	@Override
	public String getPinyinOfTribeShowName(long tribeId) {
		return tribeNickSpell;
	}

	public String getSignatures() {
		return selfDesc;
	}

	/**
	 * True only when hadHead is 0, meaning no avatar state is known yet. Under app id 2 this
	 * applies to every id; otherwise only to ids AccountUtils recognizes as one of the four
	 * checked account forms.
	 */
	public boolean isNeedRequestServer() {
		boolean isNeedRequestSever = false;
		if (IMChannel.getAppId() == 2) {
			isNeedRequestSever = hadHead == 0;
		} else if (AccountUtils.isCnAliChnUserId(userId) || AccountUtils.isEnAliIntUserId(userId)
				|| AccountUtils.isCnhHupanUserId(userId) || AccountUtils.isCnTaobaoUserId(userId)) {
			isNeedRequestSever = hadHead == 0;
		}
		return isNeedRequestSever;
	}

	/**
	 * Only 1, set when a non-empty avatar URL was merged or loaded, counts as existing; 0 and 2 do
	 * not.
	 */
	public boolean isProfileExists() {
		return hadHead == 1;
	}

	public int getIdTribeTag(long tribeId) {
		return idTag;
	}
	public long getGroupId() {
		return groupId;
	}

	public String getRecommendReason() {
		return reason;
	}
	public String getShowName() {
		return internalGetShowName();
	}

	/**
	 * Type 5 is the blocked state; isRecommend excludes it.
	 */
	public boolean isBlocked() {
		return type == 5;
	}


	/**
	 * The clerk this contact is, when its id names a sub account ("main:clerk"); else null.
	 */
	@Override
	public Clerk getClerk() {
		// Uses the raw id rather than getUserId so the colon is still present; AccountUtils then
		// splits it into its main and child parts.
		String lid = getLid();
		if (lid == null || lid.indexOf(':') < 0) {
			return null;
		}
		return new Clerk(AccountUtils.getMainAccouintId(lid), AccountUtils.getChildAccountId(lid));
	}

	/**
	 * Returns the raw stored id, prefix included, unlike getUserId.
	 */
	public String getLid() {
		return userId;
	}
	public int getIdTag() {
		return idTag;
	}

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these seven fields. The Parcel constructor must read them in exactly this order,
     * and spells, shop and rank data, flags and the other fields are not carried across a Parcel.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(iconUrl);
        out.writeString(selfDesc);
        out.writeInt(type);
        out.writeString(userName);
        out.writeString(contactName);
        out.writeString(md5Phone);
    }

    /**
     * Mirrors writeToParcel field by field; adding a field means adding it to both methods at the
     * same position.
     */
    public Contact(Parcel in) {
        userId = in.readString();
        iconUrl = in.readString();
        selfDesc = in.readString();
        type = in.readInt();
        userName = in.readString();
        contactName = in.readString();
        md5Phone = in.readString();
    }
	
    /**
     * createFromParcel delegates to the Parcel constructor through readContact, and newArray
     * allocates a plain Contact array through newContactArray.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator() {
        public Contact readContact(Parcel reader) {
            return new Contact(reader);
        }

        @Override
        public Contact createFromParcel(Parcel in) {
            return readContact(in);
        }

        public Contact[] newContactArray(int size) {
            return new Contact[size];
        }

        @Override
        public Contact[] newArray(int size) {
            return newContactArray(size);
        }        
    };

	@Override
	public int getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(int userIdentity) {
		this.userIdentity = userIdentity;
	}

	@Override
	public String getIsAliEmployee() {
		return isAliEmployee;
	}

	public void setIsAliEmployee(String isAliEmployee) {
		this.isAliEmployee = isAliEmployee;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise returns a JSON array with one object per
	 * entry. putOpt skips null values, and an entry whose put throws is left out of the array.
	 */
	public String getContactExtJsonStr(){
		String contactExtStr = null;
		if(contactExt != null && contactExt.size() > 0){
			JSONArray contactExtJsonArray = new JSONArray();
			for(IContactExt ext : contactExt){
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.putOpt(EXT_ACTION, ext.getAction());
					jsonObject.putOpt(EXT_DISPLAY_CONTENT, ext.getDisplayContent());
					jsonObject.putOpt(EXT_DISPLAY_NAME, ext.getDisplayName());
					jsonObject.putOpt(EXT_INDEX, ext.getIndex());
					jsonObject.putOpt(EXT_TYPE, ext.getType());
					contactExtJsonArray.put(jsonObject);
				} catch (JSONException e) {
					WxLog.w(TAG, e);
				}
			}
			contactExtStr = contactExtJsonArray.toString();
		}
		return contactExtStr;
	}
	
	/**
	 * Returns null for empty text, an empty array or any parse failure, including an element that
	 * is not a JSON object. Missing keys within an element default to "" for strings and 0 for
	 * ints through optString and optInt.
	 */
	public List<IContactExt> getContactExt(String contactExtStr){
		if(!TextUtils.isEmpty(contactExtStr)){
			try {
				JSONArray contactExtJsonArray = new JSONArray(contactExtStr);
				if(contactExtJsonArray.length() > 0){
					List<IContactExt> contactExt = new ArrayList<IContactExt>();
					ContactExt ext = null;
					JSONObject jsonObject = null;
					for(int i = 0, len = contactExtJsonArray.length(); i < len; i++){
						ext = new ContactExt();
						jsonObject = contactExtJsonArray.getJSONObject(i);
						ext.setAction(jsonObject.optString(EXT_ACTION));
						ext.setDisplayContent(jsonObject.optString(EXT_DISPLAY_CONTENT));
						ext.setDisplayName(jsonObject.optString(EXT_DISPLAY_NAME));
						ext.setIndex(jsonObject.optInt(EXT_INDEX));
						ext.setType(jsonObject.optInt(EXT_TYPE));
						contactExt.add(ext);
					}
					return contactExt;
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}catch (ArrayIndexOutOfBoundsException e) {
				if(IMChannel.getAppId() == 2){
				}
				WxLog.w(TAG, e);
			}
		}
		return null;
	}
	
	/**
	 * 返回首字符
	 */
	public String getFirstChar() {
		return firstChar;
	}

	public boolean isFirstCharEnglish() {	
		return isFirstCharEnglish;
	}
	
	public int getMsgRecFlag() {
		return msgRecFlag;
	}

	public void setMsgRecFlag(int msgRecFlag) {
		this.msgRecFlag = msgRecFlag;
	}

	/**
	 * Returns the field itself, so callers share the list that getContentValues serializes.
	 */
	@Override
	public List<IContactExt> getContactExt() {
		return contactExt;
	}
	
	public String getProfileCardBackground(){
		return profileCardBgUrl;
	}

	/**
	 * True only for type 1 together with an id AccountUtils recognizes as Hupan form.
	 */
	@Override
	public boolean isCnhhupanFriend() {
		return type == 1 && AccountUtils.isCnhHupanUserId(userId);
	}
	
	public String getPubAccountName() {
		return pubAccountName;
	}

	public void setPubAccountName(String pubAccountName) {
		this.pubAccountName = pubAccountName;
	}

	public String getPubAccountContent() {
		return pubAccountContent;
	}

	public void setPubAccountContent(String pubAccountContent) {
		this.pubAccountContent = pubAccountContent;
	}

	@Override
	public long getBuyerRank() {
		return buyerRank;
	}

	public void setBuyerRank(long buyerRank) {
		this.buyerRank = buyerRank;
	}

	@Override
	public String getBuyerImg() {
		return buyerImage;
	}

	public void setBuyerImage(String buyerImage) {
		this.buyerImage = buyerImage;
	}

	@Override
	public long getSellerRank() {
		return sellerRank;
	}

	public void setSellerRank(long sellerRank) {
		this.sellerRank = sellerRank;
	}

	@Override
	public String getSellerRankImage() {
		return sellerRankImage;
	}

	public void setSellerRankImage(String sellerRankImage) {
		this.sellerRankImage = sellerRankImage;
	}

	@Override
	public String getSellerPraiseRate() {
		return sellerPraiseRate;
	}

	public void setSellerPraiseRate(String sellerPraiseRate) {
		this.sellerPraiseRate = sellerPraiseRate;
	}

	@Override
	public String getDescriptionScore() {
		return descriptionScore;
	}

	public void setDescriptionScore(String descriptionScore) {
		this.descriptionScore = descriptionScore;
	}

	@Override
	public int getDescriptionFlag() {
		return descriptionFlag;
	}

	public void setDescriptionFlag(int descriptionFlag) {
		this.descriptionFlag = descriptionFlag;
	}

	public String getDescriptionRate() {
		return descriptionRate;
	}

	public void setDescriptionRate(String descriptionRate) {
		this.descriptionRate = descriptionRate;
	}

	public String getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}

	public int getServiceFlag() {
		return serviceFlag;
	}
	
	public void setServiceFlag(int serviceFlag){
		this.serviceFlag = serviceFlag ;
	}

	public String getServiceRate() {
		return serviceRate;
	}

	public void setServiceRate(String serviceRate) {
		this.serviceRate = serviceRate;
	}

	public String getDeliveryScore() {
		return deliveryScore;
	}

	public void setDeliveryScore(String deliveryScore) {
		this.deliveryScore = deliveryScore;
	}

	public int getDeliveryFlag() {
		return deliveryFlag;
	}


	public void setDeliveryFlag(int deliveryFlag) {
		this.deliveryFlag = deliveryFlag;
	}

	public String getDeliveryRate() {
		return deliveryRate;
	}

	public void setDeliveryRate(String deliveryRate) {
		this.deliveryRate = deliveryRate;
	}
	
	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getPubAccountFollowFlag() {
		return followFlag;
	}

	public void setPubAccountFollowFlag(int followFlag) {
		this.followFlag = followFlag;
	}

	public long getPubAccountId() {
		return pubAccountId;
	}

	public void setPubAccountId(long pubAccountId) {
		this.pubAccountId = pubAccountId;
	}

	public String getCreateDate() {
		return createDate;
	}
	
	public String getShopBenfit(){
		return shopBenfit;
	}

	public String getShopRelation() {
		return shopRelation;
	}

	/**
	 * The raw stored id, the same value as getLid, not the trimmed form from getUserId.
	 */
	@Override
	public String getId() {
		return userId;
	}

	@Override
	public boolean isFirstCharChinese() {
		return isFirstCharChinese;
	}

	@Override
	public String getIcon() {
		return iconUrl;
	}

}
