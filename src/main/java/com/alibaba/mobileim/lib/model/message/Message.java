/*
 * Holds one conversation message and converts it between a message-table row and the YWMessage
 * API. The Cursor constructor fills the fields from a row, and getContentValues writes them back.
 * Video fields (picture, resource, size, duration) and a custom body's content and summary share
 * the generic columns. The @-mention methods build rows for the @-message table: one unread row
 * per mentioned user, plus the read acknowledgement row. getMessageBody picks a body view by sub
 * type; the picture, voice, video and location views are inner classes that read and write this
 * message's fields directly, not copies of them.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.conversation.IYWMessageModel;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.lib.model.datamodel.IAtTargetDBModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountInfo2;
import unnamed.AccountInfoTools;

/**
 * A message of a conversation as the SDK keeps it: in the message list, in the message table
 * (one row, see Constract.MessageTable) and behind the YWMessage API. Sub types: 0 text, 1 image,
 * 2 voice, 3 video, 4 gif, 8 location, 17/66 custom.
 */
public class Message extends YWMessage implements WXMsgSendHandler.ISendImageMsg, IAudioMsg, IGeoMsg, IVideoMsg, IMessage,
        IAtTargetDBModel, IYWMessageModel {

    private static final long serialVersionUID = 1L;

    /**
     * True unless a caller opts out; IYWMessageModel exposes it through getNeedSave.
     */
    private boolean mNeedSave = true;

    /**
     * Row id (_id) of the message table. Only the Cursor constructor sets it, and getContentValues
     * never writes it.
     */
    private long mId;
    private long mMsgId;
    private int mSubType;
    /**
     * Seconds, not milliseconds: getTimeInMillisecond multiplies it by 1000, and the same value
     * goes into the time column.
     */
    private long mTime;
    private String mAuthorId;
    private String mAuthorName;
    private String mContent;
    private String mConversationId;
    private String mFrom;
    /**
     * Written only to the @-message table's direction column. The message-table row has no column
     * for it, so a message loaded from a row has 0.
     */
    private int mDirection;
    private String mMimeType;
    private int mFileSize;
    protected int mWidth;
    protected int mHeight;
    private int mPlayTime;
    private String mPreviewUrl;
    private Rect mOriImageSize;
    private double mLatitude;
    private double mLongitude;
    /**
     * Holds a YWMessageType.SendState number and starts at 0 (init). getHasSend maps it back, and
     * an unknown number also gives init.
     */
    private int mHasSend = YWMessageType.SendState.init.getValue();
    /**
     * These hold ReadState and DownloadState numbers. Any read value other than 1 reads as unread,
     * and any unknown download value reads as init.
     */
    private int mHasRead;
    private int mHasDownload;
    private int mDownloadProgress;
    private boolean mIsLocal;
    private int mMsgReadStatus;
    private int mAtFlag;
    private boolean mAtMsgAck;
    private String mAtMsgAckUid;
    private String mAtMsgAckUUid;
    private boolean mAtMsgHasRead;
    /**
     * Never null: the setter swaps a null list for an empty one, so getAtMsgTargetsValues can size
     * its array from it.
     */
    private List<String> mAtUserList = new ArrayList<String>();
    private List<HashMap<String, String>> mAtMemberList = new ArrayList<HashMap<String, String>>();
    private int mReadCount;
    private int mUnreadCount;
    private int mLocalMessageUnreadCount;
    /**
     * Extra info map. It is stored as JSON in stringData1 only while mExtraStr1 is null.
     */
    private Map<String, String> mMsgExInfo;
    private String mMessageTimeVisable;
    private List<String> mSecurityTips;
    /**
     * Set for custom messages and by the body setters. For sub types 1, 2, 3, 4 and 8,
     * getMessageBody does not return it.
     */
    private YWMessageBody mMessageBody;
    private YWEnum.SendImageResolutionType mSendImageResolutionType = YWEnum.SendImageResolutionType.BIG_IMAGE;
    /**
     * transient, so Java serialization leaves it out and a deserialized copy has null here.
     */
    private transient AccountInfo2 mPushInfo;
    // video
    private String mPic;
    /**
     * Video file address. getResource and the stored content column fall back to mContent while
     * this is null.
     */
    private String mResource;
    private int mPicW;
    private int mPicH;
    private int mDuration;
    private int mSize;
    private String mService;
    private String mDegradeText;
    // spare columns, used by the system and tribe messages
    protected String mExtraStr1;
    protected String mExtraStr2;
    protected String mExtraStr3;
    protected int mExtraInt1;
    protected String mTribeExtraInfo;

    /**
     * Fields keep their declared defaults: send state init, BIG_IMAGE resolution, empty @-lists,
     * and need-save true.
     */
    public Message() {
    }

    /**
     * Reads the cursor's current row of the message table.
     */
    public Message(Cursor cursor) {
        // Each column is looked up by name. A column the cursor lacks gives null or 0 instead of
        // throwing, so a narrower projection still builds a message.
        mId = getLong(cursor, "_id");
        mMsgId = getLong(cursor, "messageId");
        mConversationId = getString(cursor, "conversationId");
        mAuthorId = getString(cursor, "sendId");
        mContent = getString(cursor, "content");
        mPlayTime = getInt(cursor, "duration");
        mSubType = getInt(cursor, "mimeType");
        mMimeType = getString(cursor, "mediamimetype");
        mFileSize = getInt(cursor, "mediaSize");
        mPreviewUrl = getString(cursor, "imagePreUrl");
        mHasRead = getInt(cursor, "hasRead");
        mHasSend = getInt(cursor, "hasSend");
        mHasDownload = getInt(cursor, "hasDownLoad");
        mTime = getLong(cursor, "time");
        mWidth = getInt(cursor, "imageWidth");
        mHeight = getInt(cursor, "imageHeight");
        mService = getString(cursor, "mediaService");
        mDegradeText = getString(cursor, "degradeText");
        mMsgReadStatus = getInt(cursor, "msgreallyreaded");
        mExtraStr1 = getString(cursor, "stringData1");
        mExtraStr2 = getString(cursor, "stringData2");
        mExtraStr3 = getString(cursor, "stringData3");
        mExtraInt1 = getInt(cursor, "intData1");
        mTribeExtraInfo = getString(cursor, "tribeExtraInfo");
        mLongitude = getDouble(cursor, "longitude");
        mLatitude = getDouble(cursor, "latitude");
        mFrom = getString(cursor, "msgFrom");
        mAtFlag = getInt(cursor, "atFlag");
        // A message built from a row counts as already stored locally.
        mIsLocal = true;
        // Video rows keep their video data in the generic columns. For example, a duration of 15
        // becomes both mPlayTime and mDuration, and the content becomes the resource.
        // getContentValues puts these values back in the same columns.
        if (mSubType == 3) {
            mPic = mPreviewUrl;
            mResource = mContent;
            mPicW = mWidth;
            mPicH = mHeight;
            mDuration = mPlayTime;
            mSize = mFileSize;
        }
        // Custom sub types 17 and 66 rebuild their body: the content column becomes the body
        // content and degradeText becomes the summary, with a null summary turned into an empty
        // one.
        if (mSubType == 17 || mSubType == 66) {
            YWMessageBody body = new YWMessageBody();
            body.setContent(mContent);
            body.setSummary(mDegradeText == null ? "" : mDegradeText);
            mMessageBody = body;
        }
        // stringData1 also stays in mExtraStr1. Only text starting with '{' is additionally read
        // as the extra info map.
        String exInfo = getString(cursor, "stringData1");
        if (exInfo != null && exInfo.startsWith("{")) {
            mMsgExInfo = parseExInfo(exInfo);
        }
    }

    private static int index(Cursor cursor, String column) {
        return cursor.getColumnIndex(column);
    }

    /**
     * Gives null when the cursor has no such column; the number readers below give 0 instead.
     */
    private static String getString(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i >= 0 ? cursor.getString(i) : null;
    }

    private static int getInt(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i >= 0 ? cursor.getInt(i) : 0;
    }

    private static long getLong(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i >= 0 ? cursor.getLong(i) : 0;
    }

    private static double getDouble(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i >= 0 ? cursor.getDouble(i) : 0;
    }

    /**
     * Every value becomes a string through optString, so {"a":1} gives a mapped to "1", and a
     * nested object comes back as its JSON text. Malformed JSON gives null, not an empty map.
     */
    private static Map<String, String> parseExInfo(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }

    /**
     * The row of the message table; the custom body's summary goes into degradeText, the extra
     * info map (as JSON) into stringData1 when the message has no other use for it.
     */
    @Override
    public ContentValues getContentValues() {
        // _id is not put in the values; all other columns the constructor reads are written here.
        ContentValues values = new ContentValues();
        values.put("messageId", mMsgId);
        values.put("conversationId", mConversationId);
        values.put("sendId", mAuthorId);
        values.put("content", getStoredContent());
        // For video, a positive mDuration wins over mPlayTime; for example, mDuration 0 and
        // mPlayTime 12 store 12. Size, preview URL, width and height follow the same rule with
        // mSize, mPic, mPicW and mPicH.
        values.put("duration", mSubType == 3 && mDuration > 0 ? mDuration : mPlayTime);
        values.put("mimeType", mSubType);
        values.put("mediamimetype", mMimeType);
        values.put("mediaSize", mSubType == 3 && mSize > 0 ? mSize : mFileSize);
        values.put("imagePreUrl", mSubType == 3 && mPic != null ? mPic : mPreviewUrl);
        values.put("hasRead", mHasRead);
        values.put("hasSend", mHasSend);
        values.put("hasDownLoad", mHasDownload);
        values.put("time", mTime);
        values.put("imageWidth", mSubType == 3 && mPicW > 0 ? mPicW : mWidth);
        values.put("imageHeight", mSubType == 3 && mPicH > 0 ? mPicH : mHeight);
        values.put("mediaService", mService);
        // A body's summary takes precedence over mDegradeText whatever the sub type, so a body
        // whose summary is null stores null.
        values.put("degradeText", mMessageBody != null ? mMessageBody.getSummary() : mDegradeText);
        values.put("msgreallyreaded", mMsgReadStatus);
        // mExtraStr1 wins over the map. After loading a row whose stringData1 was JSON, mExtraStr1
        // holds that text, so that text is what gets written back.
        if (mExtraStr1 == null && mMsgExInfo != null) {
            values.put("stringData1", new JSONObject(mMsgExInfo).toString());
        } else {
            values.put("stringData1", mExtraStr1);
        }
        values.put("stringData2", mExtraStr2);
        values.put("stringData3", mExtraStr3);
        values.put("intData1", mExtraInt1);
        values.put("tribeExtraInfo", mTribeExtraInfo);
        values.put("longitude", mLongitude);
        values.put("latitude", mLatitude);
        values.put("msgFrom", mFrom);
        values.put("atFlag", mAtFlag);
        return values;
    }

    /**
     * Gives the value for the content column: the resource for video when one is set, the body's
     * content for custom 17/66, and otherwise mContent. Both the full row and the send-state
     * update use it, so they write the same text.
     */
    private String getStoredContent() {
        if (mSubType == 3 && mResource != null) {
            return mResource;
        }
        if (mMessageBody != null && (mSubType == 17 || mSubType == 66)) {
            return mMessageBody.getContent();
        }
        return mContent;
    }

    /** The columns a send state change updates. */
    public ContentValues getMsgContentValue() {
        // Only these three columns are put, so an update with these values leaves the rest of the
        // row unchanged.
        ContentValues values = new ContentValues();
        values.put("hasSend", mHasSend);
        values.put("content", getStoredContent());
        values.put("time", mTime);
        return values;
    }

    /** The column a read receipt updates. */
    public ContentValues getMsgReallyFlagContentValue() {
        ContentValues values = new ContentValues();
        values.put("msgreallyreaded", mMsgReadStatus);
        return values;
    }

    /** The row of the @-message table. */
    public ContentValues getAtMsgContentValues() {
        ContentValues values = new ContentValues();
        values.put("msgId", mMsgId);
        values.put("conversationId", mConversationId);
        values.put("readCount", mReadCount);
        values.put("unReadCount", mUnreadCount);
        // readState stores 1 or 0 from the flag, and sendTime holds the same seconds value as the
        // message table's time column.
        values.put("readState", mAtMsgHasRead ? 1 : 0);
        values.put("direction", mDirection);
        values.put("sendTime", mTime);
        values.put("senderId", mAuthorId);
        return values;
    }

    /** One unread row of the @-user table for each user this message mentions. */
    public ContentValues[] getAtMsgTargetsValues() {
        // An empty mention list gives a zero-length array. Each row starts unread (0) and keys the
        // user by uid and the message by mMsgId.
        ContentValues[] values = new ContentValues[mAtUserList.size()];
        for (int i = 0; i < values.length; i++) {
            ContentValues row = new ContentValues();
            row.put("uid", mAtUserList.get(i));
            row.put("atMsgId", mMsgId);
            row.put("readState", 0);
            values[i] = row;
        }
        return values;
    }

    /** For a read acknowledgement: the @-user row of its author, now read. */
    @Override
    public ContentValues getAtMsgTargetAckValues() {
        // The author of an acknowledgement is the user who read, so the author id goes into uid.
        // atMsgId takes the UUID string given to setAtMsgAck, and readState is 1.
        ContentValues values = new ContentValues();
        values.put("uid", mAuthorId);
        values.put("atMsgId", mAtMsgAckUUid);
        values.put("readState", 1);
        return values;
    }

    /**
     * Row id; 0 for a message that was not loaded from the table.
     */
    public long getID() {
        return mId;
    }

    @Override
    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    @Override
    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public long getTimeInMillisecond() {
        // Example: mTime 1500000000 seconds gives 1500000000000 milliseconds.
        return mTime * 1000;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    @Override
    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    /**
     * Returns the same name as getAuthorName, under the IYWMessageModel method name.
     */
    @Override
    public String getAuthorUserName() {
        return mAuthorName;
    }

    /** The author id without its site prefix. */
    @Override
    public String getAuthorUserId() {
        return AccountUtils.getShortUserID(mAuthorId);
    }

    /** The app key the author's site prefix stands for. */
    @Override
    public String getAuthorAppkey() {
        return AccountInfoTools.getPrefixForUserId(mAuthorId);
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    @Override
    public String getImagePreUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public Rect getOriImageSize() {
        return mOriImageSize;
    }

    public void setOriImageSize(Rect oriImageSize) {
        mOriImageSize = oriImageSize;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        // An unknown stored number gives init.
        return YWMessageType.SendState.valueOf(mHasSend);
    }

    public void setHasSend(YWMessageType.SendState state) {
        // A null state throws NullPointerException from getValue.
        mHasSend = state.getValue();
    }

    public YWMessageType.ReadState getHasRead() {
        return YWMessageType.ReadState.valueOf(mHasRead);
    }

    public void setHasRead(YWMessageType.ReadState state) {
        mHasRead = state.getValue();
    }

    public YWMessageType.DownloadState getHasDownload() {
        return YWMessageType.DownloadState.valueOf(mHasDownload);
    }

    public void setHasDownload(YWMessageType.DownloadState state) {
        mHasDownload = state.getValue();
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadProgress(int progress) {
        mDownloadProgress = progress;
    }

    public boolean getNeedSave() {
        return mNeedSave;
    }

    public void setNeedSave(boolean needSave) {
        mNeedSave = needSave;
    }

    @Override
    public boolean getIsLocal() {
        return mIsLocal;
    }

    @Override
    public void setIsLocal(boolean flag) {
        mIsLocal = flag;
    }

    @Override
    public int getMsgReadStatus() {
        return mMsgReadStatus;
    }

    @Override
    public void setMsgReadStatus(int status) {
        mMsgReadStatus = status;
    }

    @Override
    public int getAtFlag() {
        return mAtFlag;
    }

    public void setAtFlag(int atFlag) {
        mAtFlag = atFlag;
    }

    @Override
    public boolean isAtMsgAck() {
        return mAtMsgAck;
    }

    /**
     * Marks this message as the read acknowledgement, by uid, of the @-message with the given
     * UUID.
     */
    public void setAtMsgAck(boolean ack, String ackUid, String ackUUid) {
        mAtMsgAck = ack;
        mAtMsgAckUid = ackUid;
        mAtMsgAckUUid = ackUUid;
    }

    @Override
    public String getAtMsgAckUid() {
        return mAtMsgAckUid;
    }

    @Override
    public String getAtMsgAckUUid() {
        return mAtMsgAckUUid;
    }

    @Override
    public boolean isAtMsgHasRead() {
        return mAtMsgHasRead;
    }

    public void setAtMsgHasRead(boolean hasRead) {
        mAtMsgHasRead = hasRead;
    }

    public List<String> getAtUserList() {
        return mAtUserList;
    }

    public void setAtUserList(List<String> atUserList) {
        // A null list becomes a new empty one, which keeps the field non-null.
        mAtUserList = atUserList == null ? new ArrayList<String>() : atUserList;
    }

    public List<HashMap<String, String>> getAtMemberList() {
        return mAtMemberList;
    }

    public void setAtMemberList(List<HashMap<String, String>> atMemberList) {
        mAtMemberList = atMemberList == null ? new ArrayList<HashMap<String, String>>() : atMemberList;
    }

    @Override
    public int getReadCount() {
        return mReadCount;
    }

    public void setReadCount(int readCount) {
        mReadCount = readCount;
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public int getLocalMessageUnreadCount() {
        return mLocalMessageUnreadCount;
    }

    public void setLocalMessageUnreadCount(int count) {
        mLocalMessageUnreadCount = count;
    }

    public Map<String, String> getMsgExInfo() {
        return mMsgExInfo;
    }

    public void setMsgExInfo(Map<String, String> msgExInfo) {
        mMsgExInfo = msgExInfo;
    }

    @Override
    public String getMessageTimeVisable() {
        return mMessageTimeVisable;
    }

    public void setMessageTimeVisable(String timeVisable) {
        mMessageTimeVisable = timeVisable;
    }

    @Override
    public List<String> getSecurityTips() {
        return mSecurityTips;
    }

    public void setSecurityTips(List<String> securityTips) {
        mSecurityTips = securityTips;
    }

    @Override
    public void setPushInfo(AccountInfo2 accountInfo) {
        mPushInfo = accountInfo;
    }

    public AccountInfo2 getPushInfo() {
        return mPushInfo;
    }

    @Override
    public YWEnum.SendImageResolutionType getSendImageResolutionType() {
        return mSendImageResolutionType;
    }

    public void setSendImageResolutionType(YWEnum.SendImageResolutionType type) {
        mSendImageResolutionType = type;
    }

    // video

    @Override
    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    @Override
    public String getResource() {
        // Falls back to mContent while no resource has been set.
        return mResource != null ? mResource : mContent;
    }

    public void setResource(String resource) {
        mResource = resource;
    }

    @Override
    public int getPicW() {
        // A width of 0 or less counts as unset; for example, mPicW 0 and mWidth 320 give 320.
        // getPicH, getDuration and getSize follow the same rule.
        return mPicW > 0 ? mPicW : mWidth;
    }

    public void setPicW(int picW) {
        mPicW = picW;
    }

    @Override
    public int getPicH() {
        return mPicH > 0 ? mPicH : mHeight;
    }

    public void setPicH(int picH) {
        mPicH = picH;
    }

    @Override
    public int getDuration() {
        return mDuration > 0 ? mDuration : mPlayTime;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public int getSize() {
        return mSize > 0 ? mSize : mFileSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public String getService() {
        return mService;
    }

    public void setService(String service) {
        mService = service;
    }

    @Override
    public String getDegrade_text() {
        return mDegradeText;
    }

    public void setDegrade_text(String degradeText) {
        mDegradeText = degradeText;
    }

    public String getTribeExtraInfo() {
        return mTribeExtraInfo;
    }

    public void setTribeExtraInfo(String tribeExtraInfo) {
        mTribeExtraInfo = tribeExtraInfo;
    }

    /**
     * Also copies the body's content into mContent, so getContent and the content column see it. A
     * null body clears the body but keeps mContent.
     */
    public void setMessageBody(YWMessageBody body) {
        mMessageBody = body;
        if (body != null) {
            mContent = body.getContent();
        }
    }

    /** A body of the SDK's own: kept as it is, the content not taken over. */
    public void setInternalMessageBody(YWMessageBody body) {
        // Unlike setMessageBody, this leaves mContent with its own text.
        mMessageBody = body;
    }

    /**
     * The body that fits the sub type: picture, voice, video and location bodies read this
     * message; custom messages give their own body; others a body with the text.
     */
    @Override
    public YWMessageBody getMessageBody() {
        // Sub types 1 and 4 share the picture view. Each call makes a new view object, and the
        // views read this message's fields when asked, so they reflect later changes.
        switch (mSubType) {
            case 1:
            case 4:
                return new ImageBody();
            case 2:
                return new AudioBody();
            case 3:
                return new VideoBody();
            case 8:
                return new GeoBody();
            default:
                // Any other sub type returns the stored body when one was set. Otherwise it
                // returns a fresh text body that is never kept, so edits to it are lost. Null
                // content becomes empty text.
                if (mMessageBody != null) {
                    return mMessageBody;
                }
                YWMessageBody body = new YWMessageBody();
                body.setContent(mContent == null ? "" : mContent);
                return body;
        }
    }

    private class ImageBody extends YWImageMessageBody {
        private static final long serialVersionUID = 1L;

        @Override
        public String getOriContent() {
            return mContent;
        }

        @Override
        public boolean hasOriginalImageAtServer() {
            // Only ORIGINAL_IMAGE counts; the default BIG_IMAGE gives false.
            return mSendImageResolutionType == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE;
        }

        @Override
        public String getContent() {
            return mContent;
        }

        @Override
        public String getMimeType() {
            return mMimeType;
        }

        @Override
        public String getContent(YWEnum.ShowImageResolutionType type) {
            // A thumbnail request gets the preview URL when there is one. Any other type, or a
            // missing preview, gets mContent.
            if (type == YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE && mPreviewUrl != null) {
                return mPreviewUrl;
            }
            return mContent;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public int getFileSize() {
            return mFileSize;
        }

        @Override
        public int getDownloadProgress() {
            return mDownloadProgress;
        }

        @Override
        public YWMessageType.DownloadState getDownloadState() {
            return getHasDownload();
        }

        @Override
        public void setHasDownload(YWMessageType.DownloadState downloadState) {
            // Writes through to the message, so the state persists after this view is dropped.
            Message.this.setHasDownload(downloadState);
        }
    }

    private class AudioBody extends YWAudioMessageBody {
        private static final long serialVersionUID = 1L;

        @Override
        public int getPlayTime() {
            return mPlayTime;
        }

        @Override
        public YWMessageType.ReadState getHasRead() {
            return Message.this.getHasRead();
        }

        @Override
        public void setHasRead(YWMessageType.ReadState read) {
            // Marks the message itself, in the same field the hasRead column stores.
            Message.this.setHasRead(read);
        }

        @Override
        public String getContent() {
            return mContent;
        }

        @Override
        public int getFileSize() {
            return mFileSize;
        }

        @Override
        public int getDownloadProgress() {
            return mDownloadProgress;
        }

        @Override
        public YWMessageType.DownloadState getDownloadState() {
            return getHasDownload();
        }

        @Override
        public void setHasDownload(YWMessageType.DownloadState downloadState) {
            Message.this.setHasDownload(downloadState);
        }
    }

    private class VideoBody extends YWVideoMessageBody {
        private static final long serialVersionUID = 1L;

        @Override
        public String getContent() {
            // Uses the message's fallback getters, so video values read correctly whether the
            // message came from a row or from the video setters.
            return getResource();
        }

        @Override
        public String getFramePic() {
            return mPic;
        }

        @Override
        public int getPlayTime() {
            return getDuration();
        }

        @Override
        public int getWidth() {
            return getPicW();
        }

        @Override
        public int getHeight() {
            return getPicH();
        }

        @Override
        public YWMessageType.ReadState getHasRead() {
            return Message.this.getHasRead();
        }

        @Override
        public int getFileSize() {
            return getSize();
        }

        @Override
        public int getDownloadProgress() {
            return mDownloadProgress;
        }

        @Override
        public YWMessageType.DownloadState getDownloadState() {
            return getHasDownload();
        }

        @Override
        public void setHasDownload(YWMessageType.DownloadState downloadState) {
            Message.this.setHasDownload(downloadState);
        }
    }

    private class GeoBody extends YWGeoMessageBody {
        private static final long serialVersionUID = 1L;

        @Override
        public String getContent() {
            return mContent;
        }

        @Override
        public double getLongitude() {
            return mLongitude;
        }

        @Override
        public double getLatitude() {
            return mLatitude;
        }

        @Override
        public String getAddress() {
            // Address and content are the same text; WXUtil.convertGeoMsg leaves the address part
            // of a location text in the content.
            return mContent;
        }
    }
}
