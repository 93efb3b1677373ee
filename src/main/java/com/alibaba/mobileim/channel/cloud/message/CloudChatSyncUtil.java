/*
 * Converts JSON message records from cloud sync responses into IMsg lists made of MessageItem or
 * TemplateMsg objects, for single conversations, batches grouped by sender, recent-message batches
 * and @ messages. The list-level parsers pick a sender id for each record and convert any id
 * accepted by AccountUtils.isCnTaobaoUserId with tbIdToHupanId. They then hand each record to
 * parseOneCloudMsgContent or parseOneCloudAtMsgContent, which turn the record's msg into either
 * one item from an object body or a sequence of items from tagged segments. Text segments pass
 * through setTextMessage, which reads URL query parameters through parseQueryString to turn links
 * into picture, gif or other media items. The URL patterns and the protocol type filter are static
 * state shared by every call; initDomainCache and setProcotolTypeParser replace them for all later
 * parses.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import android.util.Base64;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the only state is the set of static fields shared by every caller.
 */
public class CloudChatSyncUtil {

    /**
     * Regular expression used with String.matches, so it must match the whole URL; the trailing .*
     * lets any path and query follow the host, and the optional http: prefix also accepts
     * scheme-relative URLs starting with //.
     */
    private static final String CDNDOMAIN ="^(http:)?//img[0-9][0-9]\\.((taobaocdn\\.com)|(daily\\.taobaocdn\\.net)).*";
    /**
     * Same shape as CDNDOMAIN for a second host family; setTextMessage treats URLs matching it as
     * group pictures and reads their size from the query.
     */
    private static final String TRIBEDOMAIN = "^(http:)?//ftsproxy\\.wangxin\\.((taobao\\.com)|(daily\\.taobao\\.net)).*";
    /**
     * In setTextMessage a link with type=4 becomes a gif item only when it matches the cached copy
     * of this pattern.
     */
    public static final String MOBILEIMWEBDOMAIN = "^(http:)?//interface\\.((im\\.taobao\\.com)|(im\\.daily\\.taobao\\.net)).*";
    /**
     * setTextMessage swaps this path segment for IMAGE_THUMB in type=1 URLs, so the preview points
     * at the thumbnail endpoint instead of the full file.
     */
    private static final String IMAGE_DOWNLOAD_PRI_FILE = "downloadPriFile";
    private static final String IMAGE_THUMB = "getThumbnail";
    /**
     * Substring checked by setImageMessage: a picture URL containing it and ending in gif becomes
     * subtype 4.
     */
    public static final String IMAGE_CDN = "taobaocdn";

    /**
     * Working copies of the three patterns. They start at the defaults, change only through
     * initDomainCache, and every later parseQueryString and setTextMessage call reads them.
     */
    private static String sCDNDomainCache = CDNDOMAIN;
    private static String sTribeDomainCache = TRIBEDOMAIN;
    private static String sMobileIMDomainCache = MOBILEIMWEBDOMAIN;

    /**
     * Each argument replaces its pattern only when non-empty, so null or an empty string keeps the
     * current value; values are used as regexes and must match whole URLs.
     */
    public static void initDomainCache(String CDNDomain, String tribeDomain, String MobileIMDomain){
        if (!TextUtils.isEmpty(CDNDomain)){
            sCDNDomainCache = CDNDomain;
        }
        if (!TextUtils.isEmpty(tribeDomain)){
            sTribeDomainCache =  tribeDomain;
        }
        if (!TextUtils.isEmpty(MobileIMDomain)){
            sMobileIMDomainCache = MobileIMDomain;
        }
    }

    /**
     * Returns a new map of decoded query parameters, or an empty map when the string is empty, has
     * no '?', or does not fully match any of the three cached patterns. Example: a CDN-matching
     * URL ending in ?type=1&width=120 gives {type=1, width=120}; a repeated key keeps its last
     * value.
     */
    public static final Map<String, String> parseQueryString(String queryString) {
        Map<String, String> queryMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(queryString) && (queryString.matches(sCDNDomainCache) || queryString.matches(sTribeDomainCache) || queryString.matches(sMobileIMDomainCache) )) {
            int pos = queryString.indexOf('?');
            if (pos >= 0) {
                // Everything after the first '?' is taken as the query, so a fragment, if present,
                // stays attached to the last value.
                queryString = queryString.substring(pos + 1);
                StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
                while (tokenizer.hasMoreTokens()) {
                    String parameter = tokenizer.nextToken();
                    // Parameters without '=' are ignored.
                    if (parameter.contains("=")) {
                        // Splitting on '=' reads only the first two tokens, so a=b=c yields a ->
                        // b. StringTokenizer skips empty tokens, so a= or =b has one token and the
                        // second nextToken throws NoSuchElementException, which is logged and the
                        // parameter dropped.
                        StringTokenizer tokenizerPair = new StringTokenizer(parameter, "=");
                        try {
                            String name = URLDecoder.decode(tokenizerPair.nextToken(), "UTF-8");
                            String value = URLDecoder.decode(tokenizerPair.nextToken(), "UTF-8");
                            queryMap.put(name, value);
                        } catch (NoSuchElementException e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        } catch (UnsupportedEncodingException e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }catch (IllegalArgumentException e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return queryMap;
    }

    /**
     * Groups the records of obj's msgs array by sender id, appending to the existing list when two
     * records share a sender. A JSONException stops the scan but the map built so far is still
     * returned; a null obj yields an empty map.
     */
    public static Map<String, List<IMsg>> parseMulCloudMsgContent(JSONObject obj, String selfId) {
        Map<String, List<IMsg>> resList = new HashMap<String, List<IMsg>>();
        if (obj != null) {
            try {
                JSONArray array = obj.getJSONArray("msgs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cloudMsgObj = array.getJSONObject(i);
                    String  senderId = null;
                    if (cloudMsgObj.has("fromid")) {
                        senderId = Base64Util.fetchDecodeLongUserId(cloudMsgObj.getString("fromid"));
                    }
                    // When a record has both keys, uid overrides fromid because it is read last.
                    if (cloudMsgObj.has("uid")){
                        senderId = Base64Util.fetchDecodeLongUserId(cloudMsgObj.getString("uid"));
                    }
                    // Records without a decodable sender are skipped; the id is converted before
                    // use, so the map key and the parsed items share the converted form.
                    if (!TextUtils.isEmpty(senderId)){
                        if (AccountUtils.isCnTaobaoUserId(senderId)) {
                            senderId = AccountUtils.tbIdToHupanId(senderId);
                        }
                        // selfId is passed through unconverted here, unlike in
                        // parseCloudMsgContent.
                        List<IMsg> list = parseOneCloudMsgContent(cloudMsgObj, selfId, senderId);
                        List<IMsg> temp = resList.get(senderId);
                        if (temp != null) {
                            temp.addAll(list);
                        } else {
                            resList.put(senderId, list);
                        }
                    }
                }
            } catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
        return resList;
    }

    /**
     * Flattens every record of obj's msgs array into one list for a single conversation. authorId
     * lives outside the loop, so a record lacking fromid and uid reuses the previous record's
     * author, or senderId for the first record.
     */
    static List<IMsg> parseCloudMsgContent(JSONObject obj, String selfId,
                                                  String senderId) {
        List<IMsg> list = new ArrayList<IMsg>();
        if (obj != null) {
            try {
                JSONArray array = obj.getJSONArray("msgs");
                String authorId = senderId;
                String userId = selfId;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cloudMsgObj = array.getJSONObject(i);
                    if (cloudMsgObj.has("fromid")) {
                        authorId = Base64Util.fetchDecodeLongUserId(cloudMsgObj.getString("fromid"));
                    }
                    if (cloudMsgObj.has("uid")){
                        authorId = Base64Util.fetchDecodeLongUserId(cloudMsgObj.getString("uid"));
                    }
                    if (!TextUtils.isEmpty(authorId)){
                        String hupanAuthorId;
                        if (AccountUtils.isCnTaobaoUserId(authorId)) {
                            hupanAuthorId = AccountUtils.tbIdToHupanId(authorId);
                        }else {
                            hupanAuthorId = authorId;
                        }
                        // userId is overwritten with its converted form, and that value is what
                        // later records see.
                        if (AccountUtils.isCnTaobaoUserId(userId)) {
                            userId = AccountUtils.tbIdToHupanId(userId);
                        }
                        List<IMsg> temp = parseOneCloudMsgContent(cloudMsgObj,
                                userId, hupanAuthorId);
                        list.addAll(temp);
                    }
                }
            } catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * 解析 at消息
     */
    static List<IMsg> parseAtCloudMsgContent(JSONObject obj, String authorId, String selfId) {
        // Like parseCloudMsgContent, but only uid names the author and fromid is not read. The
        // authorId parameter is reassigned inside the loop, so a record without uid keeps the
        // author of the record before it.
        List<IMsg> list = new ArrayList<IMsg>();
        if (obj != null) {
            try {
                JSONArray array = obj.getJSONArray("msgs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cloudMsgObj = array.getJSONObject(i);
                    
                    if (cloudMsgObj.has("uid")){
                        authorId = Base64Util.fetchDecodeLongUserId(cloudMsgObj.getString("uid"));
                    }
                    if (!TextUtils.isEmpty(authorId)){
                        String hupanAuthorId;
                        if (AccountUtils.isCnTaobaoUserId(authorId)) {
                            hupanAuthorId = AccountUtils.tbIdToHupanId(authorId);
                        }else {
                            hupanAuthorId = authorId;
                        }
                        // selfId is replaced by its converted form, which
                        // parseOneCloudAtMsgContent then compares with the author to derive the
                        // direction.
                        if (AccountUtils.isCnTaobaoUserId(selfId)) {
                            selfId = AccountUtils.tbIdToHupanId(selfId);
                        }
                        List<IMsg> temp = parseOneCloudAtMsgContent(cloudMsgObj,hupanAuthorId,selfId);
                        list.addAll(temp);
                    }
                }
            } catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
        return list;
    }
    
 

    /**
     * Parses one @ record into a list of items. Control takes one of three exits: a filtered or
     * template record returns early, a msg object becomes a single item, and a msg array is walked
     * as [tag, value] segments. Throws JSONException when uuid is missing or a segment has the
     * wrong shape.
     */
    static List<IMsg> parseOneCloudAtMsgContent(JSONObject msgObj, String senderId,  String selfId) throws JSONException {
        List<IMsg> list = new ArrayList<IMsg>();
        MessageItem messageItem = null;
        JSONObject singleMsgObj = null;
        int msgType=-1;
        // uuid is required; every item id is uuid plus the list size at the moment the item is
        // created.
        long uuid = msgObj.getLong("uuid");
        long time = 0;// 消息发送时间

        if (msgObj.has("time")) {
            time = msgObj.getLong("time");
        }
        
        int direction = -1;
        if (msgObj.has("direction")) {
            direction = msgObj.getInt("direction");
        }
        // Without an explicit direction, 0 is used for the user's own message and 1 for others;
        // selfId must be non-null here or equals throws.
        if (direction == -1){
            if(selfId.equals(senderId)){
                direction=0;
            }else{
                direction=1;
            }
        }

        int atFlag = 0;
        if (msgObj.has("atflag")) {
            atFlag = msgObj.getInt("atflag");
        }

        if (msgObj.has("type")) {
            int rawType = msgObj.getInt("type");
            if(_procotolTypeParser != null){
                int parsedType = _procotolTypeParser.parseProcotolType(rawType);
                // The default parser returns 0 for every type, so nothing is filtered unless
                // setProcotolTypeParser installs another; a nonzero result returns an empty list.
                if(parsedType != 0){
                    //需要根据协议类型进行过滤，此消息不是Wangx protocol,跳过
                    return list;
                }
            }
            // The message kind sits in the top byte of the raw type, since >> binds tighter than
            // &: rawType 0x02000005 yields 2, so the record is parsed as a template.
            msgType = rawType >> 24 & 0x00FF;
            msgType = msgType & 0xFFFF;
            if (msgType == 2) {// 模板消息
                // The template body is the msg object; its text is stored as content and also
                // handed to TemplateMsgPacker.unpackData.
                JSONObject temMentObj = msgObj.optJSONObject("msg");
                TemplateMsg templateMsg = new TemplateMsg(uuid);
                long timeTemp = time;
                templateMsg.setTime(timeTemp);
                templateMsg.setAuthorId(senderId);
                templateMsg.setDirection(direction);
                templateMsg.setAtFlag(atFlag);
                templateMsg.setContent(temMentObj.toString());
                templateMsg.setSubType(65);
                TemplateMsgPacker packer = new TemplateMsgPacker(templateMsg,new ImageMsgPacker(IMChannel.getApplication()));
                int describeContent = packer.unpackData(temMentObj.toString());
                // A zero result keeps the message with its blob cleared; any other result replaces
                // it with null, and that null is still added, so callers can receive a list
                // holding a null element.
                if (describeContent == 0){
                    templateMsg.setBlob(null);
                }else{
                    templateMsg = null;
                }
                list.add(templateMsg);
                return list;
            }
        } else {
            // Without a type field, a msg object is taken directly as the single item, and msgType
            // stays -1, which becomes that item's subtype.
            singleMsgObj = msgObj.optJSONObject("msg");
        }

        JSONArray array = null;
        if (msgObj.has("msg")) {
            // Kind 4 carries an object body; its subtype becomes 66 when the record has a from
            // field and 17 otherwise.
            if (msgType == 4) {
                singleMsgObj = msgObj.getJSONObject("msg");
                if (msgObj.has("from")){
                    msgType = 66;
                }else{
                    msgType = 17;
                }
            } else if (singleMsgObj == null) {
                array = msgObj.getJSONArray("msg");
                if (array.length() <= 0) {
                    return list;
                }
            }

            if (singleMsgObj != null) {
                if (null == messageItem) {
                    messageItem = new MessageItem();
                }
                messageItem.setSubType(msgType);
                // The list is still empty on this path, so the id equals uuid.
                messageItem.setMsgId(uuid + list.size());
                long timeTemp = time;
                messageItem.setTime(timeTemp);
                messageItem.setContent(singleMsgObj.toString());
                messageItem.setAuthorId(senderId);
                messageItem.setDirection(direction);
                messageItem.setAtFlag(atFlag);
                list.add(messageItem);
            } else {
                // Set by an A segment whose value is 0, and consumed by the next plain text item,
                // which gets one warning item placed after it.
                boolean hasLinks = false;
                for (int j = 0; j < array.length(); j++) {
                    JSONArray innerArray = array.getJSONArray(j);
                    // Segments that do not hold exactly two elements are skipped.
                    if (innerArray.length() != 2) {
                        continue;
                    }
                    String type = innerArray.getString(0);
                    if ("T".equals(type) || "P".equals(type) || "G".equals(type)) {
                        String aa = innerArray.getString(1);
                        // Values are trimmed and blank ones dropped, so in this @ path the leading
                        // and trailing spaces of each text piece are lost.
                        String content = aa.trim();
                        if (TextUtils.isEmpty(content)) {
                            continue;
                        }

                        // Subtype for a new item: 0 for text, 1 for a picture, 8 for a location.
                        int imgType = 0;

                        if ("P".equals(type)) {//@消息图片
                            imgType = 1;
                        } else if ("G".equals(type)) {//@消息的地理位置
                            imgType = 8;
                        }


                        boolean canAppend = true;
                        // Only a text segment can merge, and only into a previous item that is
                        // still subtype 0; if setTextMessage turned that item into a media type, a
                        // new item starts. Example: T "hi " then T "there" gives one item with
                        // content hithere.
                        if (imgType != 0 || messageItem == null || messageItem.getSubType() != imgType) {
                            canAppend = false;
                        }

                        if (canAppend) {//@消息文本内容追加
                            messageItem
                                    .setContent(messageItem.getContent() + content);
                            messageItem.setAtFlag(atFlag);
                            messageItem.setDirection(direction);
                            // setTextMessage re-reads the whole merged content, so the joined text
                            // can turn into a media item once the second piece is added.
                            setTextMessage(messageItem);
                        } else {
                            messageItem = new MessageItem();
                            messageItem.setSubType(imgType);
                            // Example: with uuid 500, a text item gets 500, its warning item 501
                            // and a following picture 502.
                            long msgId = uuid + list.size();
                            messageItem.setMsgId(msgId);
                            long timeTemp = time;
                            messageItem.setTime(timeTemp);
                            messageItem.setContent(content);
                            messageItem.setAuthorId(senderId);
                            messageItem.setAtFlag(atFlag);
                            messageItem.setDirection(direction);
                            // A location segment discards everything parsed so far and ends the
                            // loop, so the result holds only this item, with id uuid;
                            // WXUtil.convertGeoMsg fills it from the segment value.
                            if (imgType == 8) {
                                list.clear();
                                messageItem.setMsgId(uuid);
                                WXUtil.convertGeoMsg(content, messageItem);
                                list.add(messageItem);
                                break;
                            } else if (imgType == 0) {
                                setTextMessage(messageItem);
                            } else if (imgType == 1) {
                                setImageMessage(messageItem);
                            }
                            list.add(messageItem);
                        }
                        // Runs for merged and new items alike; after a warning the item's security
                        // is set to 1, so later appends to the same item do not repeat the warning
                        // while the flag reads 1.
                        int securityWarningFlag = messageItem.getSecurity();
                        if (hasLinks && securityWarningFlag == 0
                                && imgType == 0) {
                            // The warning item takes subtype -3, a fixed text, and the same time
                            // and author, but no direction or at flag.
                            MessageItem warningItem = new MessageItem(uuid + list.size());
                            long timeTemp = time;
                            warningItem.setTime(timeTemp);
                            warningItem.setAuthorId(senderId);
                            warningItem.setSubType(-3);
                            warningItem.setContent("对方消息中包含的链接安全性未知，请谨慎访问");
                            list.add(warningItem);
                            hasLinks = false;
                            securityWarningFlag = 1;
                            messageItem.setSecurity(securityWarningFlag);
                        }

                    } else if ("A".equals(type)) {
                        String aa = innerArray.getString(1);
                        // Only a value of 0, ignoring case and surrounding spaces, marks the
                        // following text as holding links.
                        if (aa.trim().equalsIgnoreCase("0")) {
                            hasLinks = true;
                        }
                    }else if ("Z".equals(type)){
                        String aa = innerArray.getString(1);
                        aa = aa.trim();
                        if (TextUtils.isEmpty(aa)) {
                            continue;
                        }
                        try {
                            // Flag 0 is Base64.DEFAULT; the bytes become a String in the platform
                            // default charset.
                            String cont = new String(Base64.decode(aa, 0));
                            JSONObject obj = new JSONObject(cont);
                            if (obj.has("imgSize")){
                                JSONObject size = obj.getJSONObject("imgSize");
                                int w = size.getInt("w");
                                int h = size.getInt("h");
                                // imgSize is applied only when an item exists; otherwise the size
                                // is dropped.
                                if (messageItem != null){
                                    messageItem.setWidth(w);
                                    messageItem.setHeight(h);
                                }
                            }
                            
                            // Each member becomes a map holding uid and displayName when present,
                            // kept in array order.
                            if (obj.has("atmembers")){
                                JSONArray atMembers = obj.getJSONArray("atmembers");
                                List<HashMap<String,String>> atMemberList = new ArrayList<HashMap<String,String>>(atMembers.length());
                                for (int k = 0; k < atMembers.length(); k++) {
                                    HashMap<String,String> map = new HashMap<String,String>();
                                    JSONObject atMemberObj = atMembers.getJSONObject(k);
                                    if (atMemberObj.has("uid")) {
                                        String atml = atMemberObj.getString("uid");
                                        map.put("uid", atml);
                                    }
                                    if (atMemberObj.has("displayName")){
                                        String atml = atMemberObj.getString("displayName");
                                        map.put("displayName", atml);
                                    }
                                    atMemberList.add(map);
                                }
                                messageItem.setAtMemberList(atMemberList);
                            }
                            
                        } catch (Exception e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }
                    }
                }

            }

        }
        return list;
    }

    /**
     * Parses one chat record into items with the same control flow as parseOneCloudAtMsgContent,
     * but it also records the read flag, resolves group and sender ids, and hands Z segments to
     * OriginalImageRelatedBasicProcesser. Called by parseMulCloudMsgContent, parseCloudMsgContent
     * and parseCloudRecentMsgContent. Throws JSONException when uuid is missing or a msg body that
     * is not kind 4 is not an array.
     */
    public static List<IMsg> parseOneCloudMsgContent(JSONObject msgObj, String selfId,
                                                  String senderId) throws JSONException {
        List<IMsg> list = new ArrayList<IMsg>();
        MessageItem messageItem = null;
        JSONObject singleMsgObj = null;
        int msgType = -1;
        int atFlag = 0;
        if (msgObj.has("atflag")) {
            atFlag = msgObj.getInt("atflag");
        }
        int direction = 0;
        long uuid = msgObj.getLong("uuid");

        // A group id accepted by AccountUtils.isCnTaobaoUserId replaces selfId for the rest of
        // this record, so direction 0 then names the converted group id as author.
        if (msgObj.has("groupId")){
            String groupId = msgObj.getString("groupId");
            groupId = Base64Util.fetchDecodeLongUserId(groupId);
            if (AccountUtils.isCnTaobaoUserId(groupId)) {
                selfId = AccountUtils.tbIdToHupanId(groupId);
            }
        }
        String authorId = senderId;
        // An explicit from overrides senderId as the author and is converted like the other ids.
        if (msgObj.has("from")) {
            authorId = Base64Util.fetchDecodeLongUserId(msgObj.getString("from"));
            if (AccountUtils.isCnTaobaoUserId(authorId)) {
                authorId = AccountUtils.tbIdToHupanId(authorId);
            }

        }
        // An explicit direction of 0 makes selfId the author. Without the field, the message is
        // incoming (1) only when senderId differs from selfId, comparing senderId rather than the
        // author read from from; senderId must be non-null in that case.
        if (msgObj.has("direction")){
            direction = msgObj.getInt("direction");
            if (direction==0){
                authorId = selfId;
            }
        }else{
            if (!senderId.equals(selfId)) {
                direction = 1;
            }
        }

        long time = 0;// 消息发送时间
        if (msgObj.has("time")) {
            time = msgObj.getLong("time");
        }
        // Read status defaults to 1 and is copied onto every item, including templates and warning
        // items.
        int readFlag = 1;
        if (msgObj.has("readflag")) {
            readFlag = msgObj.getInt("readflag");
        }
        if (msgObj.has("type")) {


            int rawType = msgObj.getInt("type");
            if(_procotolTypeParser != null){
                int parsedType = _procotolTypeParser.parseProcotolType(rawType);
                if(parsedType != 0){
                    //需要根据协议类型进行过滤，此消息不是Wangx protocol,跳过
                    return list;
                }
            }
            // Same top-byte extraction as in parseOneCloudAtMsgContent.
            msgType = rawType >> 24 & 0x00FF;
            msgType = msgType & 0xFFFF;
            if (msgType == 2) {// 模板消息
                JSONObject temMentObj = msgObj.optJSONObject("msg");
                TemplateMsg templateMsg = new TemplateMsg(uuid);
                long timeTemp = time;
                templateMsg.setTime(timeTemp);
                templateMsg.setAuthorId(authorId);
                templateMsg.setContent(temMentObj.toString());
                templateMsg.setAtFlag(atFlag);
                templateMsg.setDirection(direction);
                templateMsg.setSubType(65);
                templateMsg.setMsgReadStatus(readFlag);
                TemplateMsgPacker packer = new TemplateMsgPacker(templateMsg,new ImageMsgPacker(IMChannel.getApplication()));
                int describeContent = packer.unpackData(temMentObj.toString());
                if (describeContent == 0){
                    templateMsg.setBlob(null);
                }else{
                    templateMsg = null;
                }
                list.add(templateMsg);
                return list;
            }
        
        }

        JSONArray array = null;
        if (msgObj.has("msg")) {
            // Unlike the @ parser, every kind other than 4, including a record with no type, needs
            // msg to be an array; getJSONArray throws JSONException otherwise.
            if (msgType == 4) {
                singleMsgObj = msgObj.getJSONObject("msg");
                if (msgObj.has("from")){
                    msgType = 66;
                }else{
                    msgType = 17;
                }
            } else {
                array = msgObj.getJSONArray("msg");
                if (array.length() <= 0) {
                    return list;
                }
            }
            if (singleMsgObj != null) {
                if (null == messageItem) {
                    messageItem = new MessageItem();
                }
                messageItem.setSubType(msgType);
                messageItem.setMsgId(uuid + list.size());
                long timeTemp = time;
                messageItem.setTime(timeTemp);
                messageItem.setContent(singleMsgObj.toString());
                messageItem.setAtFlag(atFlag);
                messageItem.setDirection(direction);
                messageItem.setAuthorId(authorId);
                messageItem.setMsgReadStatus(readFlag);
                list.add(messageItem);
            } else {
                boolean hasLinks = false;
                for (int j = 0; j < array.length(); j++) {
                    JSONArray innerArray = array.getJSONArray(j);
                    if (innerArray.length() != 2) {
                        continue;
                    }
                    String type = innerArray.getString(0);
                    if ("T".equals(type) || "P".equals(type) || "G".equals(type)) {
                        String aa;
                        // Text is trimmed only when atFlag is 0. With a nonzero atFlag the pieces
                        // keep their spaces, so T "hi " and T "there" merge to "hi there" instead
                        // of "hithere".
                        if(atFlag == 0){
                            aa = innerArray.getString(1);
                            aa = aa.trim();
                        }else{
                            aa = innerArray.getString(1);
                        }
                        if (TextUtils.isEmpty(aa)) {
                            continue;
                        }

                        
                        int imgType = 0;
                        
                        
                        if ("P".equals(type)) {//消息图片
                            imgType = 1;
                        } else if ("G".equals(type)) {//消息的地理位置
                            imgType = 8;
                        }
                        
                        
                        boolean canAppend = true;
                        // Same merge rule as the @ parser: only text, and only into a previous
                        // item still at subtype 0.
                        if (imgType != 0 || messageItem == null
                                || messageItem.getSubType() != imgType) {
                            canAppend = false;
                        }

                        if (canAppend) {//消息文本内容追加
                            messageItem
                                    .setContent(messageItem.getContent() + aa);
                            messageItem.setAtFlag(atFlag);
                            messageItem.setDirection(direction);
                            messageItem.setMsgReadStatus(readFlag);
                            setTextMessage(messageItem);
                        } else {
                            messageItem = new MessageItem();
                            messageItem.setMsgReadStatus(readFlag);
                            messageItem.setSubType(imgType);
                            long msgId = uuid + list.size();
                            messageItem.setMsgId(msgId);
                            long timeTemp = time;
                            messageItem.setTime(timeTemp);
                            messageItem.setAtFlag(atFlag);
                            messageItem.setDirection(direction);
                            messageItem.setContent(aa);
                            messageItem.setAuthorId(authorId);
                            // A location segment again replaces everything parsed so far and ends
                            // the loop.
                            if (imgType == 8) {
                                list.clear();
                                messageItem.setMsgId(uuid);
                                WXUtil.convertGeoMsg(aa, messageItem);
                                list.add(messageItem);
                                break;
                            } else if (imgType == 0) {
                                setTextMessage(messageItem);
                            } else if (imgType == 1) {
                                setImageMessage(messageItem);
                            }
                            list.add(messageItem);
                        }
                        // Runs after both branches; a merged item that already carries security 1
                        // gets no second warning.
                        int securityWarningFlag = messageItem.getSecurity();
                        if (hasLinks && securityWarningFlag == 0
                                && imgType == 0) {
                            MessageItem warningItem = new MessageItem(uuid + list.size());
                            long timeTemp = time;
                            warningItem.setTime(timeTemp);
                            warningItem.setAuthorId(authorId);
                            warningItem.setSubType(-3);
                            warningItem.setContent("对方消息中包含的链接安全性未知，请谨慎访问");
                            warningItem.setMsgReadStatus(readFlag);
                            list.add(warningItem);
                            hasLinks = false;
                            securityWarningFlag = 1;
                            messageItem.setSecurity(securityWarningFlag);

                            
                        }

                    } else if ("A".equals(type) && !TextUtils.equals(selfId, authorId)) {
                        String aa = innerArray.getString(1);
                        if (aa.trim().equalsIgnoreCase("0")) {
                            hasLinks = true;
                        }
                    }else if ("Z".equals(type)){
                        String aa = innerArray.getString(1);
                        aa = aa.trim();
                        if (TextUtils.isEmpty(aa)) {
                            continue;
                        }
                        try {
                            String cont = new String(Base64.decode(aa, 0));
                            // The decoded JSON and the most recent item go to
                            // useExtDataToProcessCloudSyncPicMessage; messageItem can still be
                            // null if Z comes first, and any exception is logged without ending
                            // the loop.
                            OriginalImageRelatedBasicProcesser.useExtDataToProcessCloudSyncPicMessage( messageItem, new JSONObject(cont));
                        } catch (Exception e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }
                        
                    }
                }

            }

        }
        return list;
    }

    /**
     * 处理device消息
     */
    private static MessageItem processDeviceMsg(JSONObject ref,
                                                long deviceId,
                                                long time,
                                                String senderId) {
        MessageItem item = null;
        String content = null;
        if (ref != null) {
            if (ref.has("msg")) {
                int subType = 0;
                int serviceType = 0;
                try {
                    JSONObject msg = ref.getJSONObject("msg");
                    subType = msg.getInt("subType");
                    serviceType = msg.getInt("serviceType");
                    content = msg.getString("data");
                } catch (Exception e) {
                    WxLog.e(CloudChatSyncUtil.class.getSimpleName(), e.toString());
                }

                item = new MessageItem(deviceId);
                item.setSubType(subType);
                item.setMsgId(deviceId);
                item.setContent(content);
                item.setAuthorId(senderId);
                item.setAuthorName(AccountUtils.getShortUserID(senderId));
                item.setTime(time);
                item.setServiceType(serviceType);
            }
        }
        return item;
    }

    /**
     * Classifies a text item by its content. When the content is a URL matching one of the cached
     * patterns, the type query parameter and the host choose the subtype, size and preview URL;
     * any other content stays plain text. The checks run in order, so a handled type value wins
     * over the host-only CDN and group branches.
     */
    private static void setTextMessage(MessageItem item){
        String content = item.getContent();
        // Parameters are read from the content before whitespace is stripped; content that matches
        // no cached pattern yields an empty map, so msgType is null.
        Map<String, String> valueMap = parseQueryString(item.getContent());
        String msgType = valueMap.get("type");
        // type=1 gives subtype 1, or 4 for a gif suffix. The size defaults to the packer's
        // original image size and is replaced by the preview size when width and height are both
        // digit strings.
        if (msgType != null && msgType.equals("1")){
            item.setSubType(1);
            String mediaSize = valueMap.get("mediaSize");
            String suffix = valueMap.get("suffix");

            String pattern = "\\s";
            // All whitespace is removed, so a URL broken across lines or padded with spaces is
            // stored as one link.
            content = content.replaceAll(pattern, "");
            item.setContent(content);
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            Rect rect = packer.getOriImageSize();
            int width = rect.width();
            int height = rect.height();
            int oriimageWidth = width;
            int oriimageHeight = height;
            String strOriimageWidth = valueMap.get("width");
            String strOriimageHeight = valueMap.get("height");
            if (strOriimageWidth != null && TextUtils.isDigitsOnly(strOriimageWidth)
                    && strOriimageHeight != null && TextUtils.isDigitsOnly(strOriimageHeight)){
                oriimageWidth = Integer.parseInt(strOriimageWidth);
                oriimageHeight = Integer.parseInt(strOriimageHeight);
                // Example: width=800 and height=600 set an 800x600 rect, and getPreImageSize turns
                // it into the displayed size used for the item and the thumbnail URL.
                rect.set(0, 0, oriimageWidth, oriimageHeight);
                rect = packer.getPreImageSize(rect);
                width = rect.width();
                height = rect.height();

            }

            item.setHeight(height);
            item.setWidth(width);
            int fileSize;
            if (mediaSize != null && TextUtils.isDigitsOnly(mediaSize)){
                fileSize = Integer.parseInt(mediaSize);
                item.setFileSize(fileSize);
            }

            if (suffix != null && suffix.equals("gif")){
                item.setSubType(4);
            }

            // The preview uses the thumbnail endpoint, and a size is added through
            // generateNewSizeThumnailImageUrl only when the URL has no thumb_width.
            String url = content.replace(IMAGE_DOWNLOAD_PRI_FILE, IMAGE_THUMB);
            String width_thumb =valueMap.get("thumb_width");
            if( width_thumb == null){
                url = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(url, width, height);
            }
            item.setPreviewUrl(url);
        }else if(!TextUtils.isEmpty(content) && msgType != null && msgType.equals("4") && content.matches(sMobileIMDomainCache)){
            item.setSubType(4);
            String mediaSize = valueMap.get("mediaSize");
            String strWidth = valueMap.get("width");
            String strHeight = valueMap.get("height");
            String pattern = "\\s";
            content = content.replaceAll(pattern, "");
            item.setContent(content);
            int fileSize;
            if (mediaSize != null && TextUtils.isDigitsOnly(mediaSize)){
                fileSize = Integer.parseInt(mediaSize);
                item.setFileSize(fileSize);
            }

            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            Rect rect = packer.getOriImageSize();
            int width = rect.width();
            int height = rect.height();

            if (strWidth != null && TextUtils.isDigitsOnly(strWidth)
                    && strHeight != null && TextUtils.isDigitsOnly(strHeight)){
                width = Integer.parseInt(strWidth);
                height = Integer.parseInt(strHeight);
            }

            item.setHeight(height);
            item.setWidth(width);

            rect.set(0, 0, width, height);
            Rect preRect = packer.getPreImageSize(rect);
            String url = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(content, preRect.width(), preRect.height());
            item.setPreviewUrl(url);
        }else if(msgType != null && msgType.equals("2")){
            item.setSubType(2);
            String fileSize = valueMap.get("mediaSize");
            if (!TextUtils.isEmpty(fileSize)){
                try {
                    item.setFileSize(Integer.parseInt(fileSize));
                }catch (NumberFormatException e){

                }
            }
            content = content.replaceAll("\\s", "");
            item.setContent(content);
            String duration  =valueMap.get("duration");
            if (!TextUtils.isEmpty(duration)){
                try {
                    item.setPlayTime(Integer.parseInt(duration));
                }catch (NumberFormatException e){

                }
            }

        }else if(!TextUtils.isEmpty(content) && content.matches(sCDNDomainCache)){
            item.setSubType(1);
            String pattern = "\\s";
            content = content.replaceAll(pattern, "");
            item.setContent(content);
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            Rect rect = packer.getOriImageSize();
            int width = rect.width();
            int height = rect.height();

            item.setHeight(height);
            item.setWidth(width);

            String url = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(content, width, height);
            item.setPreviewUrl(url);
        }else if(!TextUtils.isEmpty(content) && content.matches(sTribeDomainCache)){//群
            String width_thumb =valueMap.get("width");
            String height_thumb =valueMap.get("height");
            if(width_thumb == null || height_thumb == null){
                width_thumb =valueMap.get("thumb_width");
                height_thumb =valueMap.get("thumb_height");
            }
            ImageMsgPacker imgPackManager = new ImageMsgPacker(IMChannel.getApplication());

            Rect imgSize = imgPackManager.getOriImageSize();
            int w = imgSize.width();
            int h = imgSize.height();
            try {
                if(width_thumb != null)
                    w = Integer.valueOf(width_thumb);
                if(height_thumb != null)
                    h = Integer.valueOf(height_thumb);
            } catch (NumberFormatException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
            String postfix = valueMap.get("suffix");
            // The suffix check ignores case here, unlike the type=1 branch, which needs exactly
            // gif.
            if (!TextUtils.isEmpty(postfix) && postfix.equalsIgnoreCase("gif")){
                item.setSubType(4);
            }else{
                item.setSubType(1);
            }
            String pattern = "\\s";
            content = content.replaceAll(pattern, "");

            item.setContent(content);
            item.setHeight(h);
            item.setWidth(w);
            String url = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(content, w, h);
            item.setPreviewUrl(url);
        }else{
            // Anything else stays plain text with its content unchanged.
            item.setSubType(0);
            item.setContent(content);
        }
    }

    /**
     * Sets the preview URL and display size for a picture segment. A URL containing IMAGE_CDN and
     * ending in gif becomes subtype 4; a gif item gets the packer's default gif size and a gif
     * thumbnail URL, any other item the default picture size and a reworked thumbnail URL. In the
     * @ parser a later Z segment's imgSize can override these sizes.
     */
    private static void setImageMessage(MessageItem item){
        String content = item.getContent();
        if ((content != null) && content.contains(IMAGE_CDN) && content.endsWith("gif")){
            item.setSubType(4);
        }
        if (item.getSubType() == 4) {
            item.setPreviewUrl(OriginalImageRelatedBasicProcesser.reworkGifThumnailUrl(content));
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            int width = packer.getDefaultGifWidth();
            int height = packer.getDefaultGifHeight();
            item.setWidth(width);
            item.setHeight(height);
        } else {
            item.setPreviewUrl(OriginalImageRelatedBasicProcesser.reworkImageThumnailUrl(content));
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            int width = packer.getDefaultWidth();
            int height = packer.getDefaultHeight();
            item.setWidth(width);
            item.setHeight(height);
        }
    }


    /**
     * Parses a batch of recent messages that share one author. The sender comes from the
     * batch-level fromid or uid, with uid winning, else senderId; records come from data, else
     * msgs, else none. It catches every Exception, so one failing record ends the loop while
     * earlier items are returned.
     */
    static List<IMsg> parseCloudRecentMsgContent(JSONObject obj, String selfId,
                                                 String senderId) {
        List<IMsg> list = new ArrayList<IMsg>();
        if (obj != null) {
            try {
                String authorId = senderId;
                String authorId2 = senderId;
                if (obj.has("fromid")) {
                    authorId2 = Base64Util.fetchDecodeLongUserId(obj.getString("fromid"));
                }
                if (obj.has("uid")){
                    authorId2 = Base64Util.fetchDecodeLongUserId(obj.getString("uid"));
                }
                JSONArray array = new JSONArray();
                if (obj.has("data")) {
                    array = obj.getJSONArray("data");
                }else if(obj.has("msgs")){
                    array = obj.getJSONArray("msgs");
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject msgObj = array.getJSONObject(i);
                    // authorId2 never changes inside the loop, so either every record is parsed
                    // with the same converted author or none is.
                    if (!TextUtils.isEmpty(authorId2)){
                        if (AccountUtils.isCnTaobaoUserId(authorId2)) {
                            authorId = AccountUtils.tbIdToHupanId(authorId2);
                        }else {
                            authorId = authorId2;
                        }
                        if (AccountUtils.isCnTaobaoUserId(selfId)) {
                            selfId = AccountUtils.tbIdToHupanId(selfId);
                        }
                        List<IMsg> temp = parseOneCloudMsgContent(msgObj,
                                selfId, authorId);
                        list.addAll(temp);
                    }
                }

            } catch (Exception e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * The default filter accepts every raw type by returning 0; both single-record parsers drop a
     * record when the installed parser returns anything else.
     */
    private static ProcotolTypeParser _procotolTypeParser = new ProcotolTypeParser() {
        @Override
        public int parseProcotolType(int type) {
            return 0;
        }
    };
    /**
     * Replaces the filter for all later parses; passing null turns filtering off, because both
     * parsers check for null before use.
     */
    public static  void setProcotolTypeParser(ProcotolTypeParser paser){
        _procotolTypeParser = paser;
    }
    /**
     * Return 0 to keep a record with this raw type value; any other value makes the parser return
     * an empty list for it.
     */
    public static  interface  ProcotolTypeParser{
        public int parseProcotolType(int type);
    }

}
