/*
 * Builds outgoing and local chat messages as Message objects through static factory methods. Most
 * give the message a fresh UUID id from WXUtil.getUUID(), a numeric sub type that marks its kind,
 * and the fields that kind needs. The image factories share buildImageMessage. The @-message
 * factories start from createTextMessage and attach @ data only when atFlag and the target list
 * allow it. cloneMessage reads a message's sub type and rebuilds it through the matching create
 * method, so a clone gets a new id but keeps content and media fields. No state is kept between
 * calls.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.card.CardMessagPacker;
import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.CardMessage;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息的创建工厂。用来创建各种各样类型的消息对象比如：图片消息
 */

public class MessageFactory2 {

    /**
     * Every factory method is static, so with a protected constructor instances can only come from
     * subclasses or code in this package.
     */
    protected MessageFactory2() {

    }

    /**
     * 创建文字消息
     *
     * @param text 文字
     */
    public static YWMessage createTextMessage(String text) {
        // Sub type 0 marks plain text; createAtMessage, createAtMessageWithMap, the other @
        // factories and cloneMessage all start from this method.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(0);
        msg.setContent(text);
        return msg;
    }

    /**
     * 创建本地消息
     *
     * @param text 文字
     */
    public static YWMessage createLocalMessage(String text) {
        // Sub type -1 and a from value of "local" set this apart from an ordinary text message
        // made by createTextMessage.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(-1);
        msg.setContent(text);
        msg.setFrom("local");
        return msg;
    }

    /**
     * 创建gif消息
     *
     * @param gifUrl          网络gif图片的地址
     * @param previewImageUrl 预览图的地址
     * @param width           图片宽度
     * @param height          图片高度
     * @param fileSize        图片大小
     */
    public static YWMessage createGifMessage(String gifUrl, String previewImageUrl,
                                             int width, int height, int fileSize) {
        // Unlike createGifMessageByUrl, this keeps the caller's size, file size and preview url,
        // and it pins the resolution type to ORIGINAL_IMAGE whatever the caller has.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setWidth(width);
        msg.setHeight(height);
        msg.setSubType(4);
        msg.setMimeType("gif");
        msg.setFileSize(fileSize);
        msg.setContent(gifUrl);
        msg.setPreviewUrl(previewImageUrl);
        msg.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
        return msg;
    }


    /**
     * 创建图片消息，可以通过 sendImageType 参数指定发送原图还是缩略图。
     *
     * @param imageFileUrl       图片文件地址
     * @param previewImageUrl    预览图的地址
     * @param width              图片宽度
     * @param height             图片高度
     * @param fileSize           图片大小
     * @param sendImageTypeValue 图片的MIME类型
     * @param sendImageType      发送原图/缩略图
     */
    public static YWMessage createImageMessageWithResolution(String imageFileUrl, String previewImageUrl,
                                                             int width, int height, int fileSize, String sendImageTypeValue, YWEnum.SendImageResolutionType sendImageType) {
        // The shared builder never sets the resolution type, so it is set here afterward. This is
        // the only image factory that lets the caller choose it, and cloneMessage relies on it to
        // carry the source's value across.
        Message message = buildImageMessage(imageFileUrl, previewImageUrl, width, height, fileSize, sendImageTypeValue);
        message.setSendImageResolutionType(sendImageType);
        return message;
    }

    /**
     * 创建图片消息
     *
     * @param imageFileUrl    图片文件地址
     * @param previewImageUrl 预览图的地址
     * @param width           图片宽度
     * @param height          图片高度
     * @param fileSize        图片大小
     */
    public static YWMessage createImageMessage(String imageFileUrl, String previewImageUrl,
                                               int width, int height, int fileSize, String subtypeAndImageTpye) {
        // Gives the same result as createPreviewImageMessage; the last argument ends up as the
        // mime type, not as a sub type.
        return createPreviewImageMessage(imageFileUrl, previewImageUrl, width, height, fileSize, subtypeAndImageTpye);
    }


    /**
     * 创建图片消息
     *
     * @param imageFileUrl       图片文件地址
     * @param previewImageUrl    预览图的地址
     * @param width              图片宽度
     * @param height             图片高度
     * @param fileSize           图片大小
     * @param sendImageTypeValue 图片的MIME类型
     */
    public static YWMessage createPreviewImageMessage(String imageFileUrl, String previewImageUrl,
                                                      int width, int height, int fileSize, String sendImageTypeValue) {
        // Returns buildImageMessage's result unchanged, so the resolution type is never set on
        // this path.
        return buildImageMessage(imageFileUrl, previewImageUrl, width, height, fileSize, sendImageTypeValue);
    }


    /**
     * Shared body of the image factories. It uses sub type 1, stores the full image url as content
     * and the thumbnail url as preview, and records the original size as a Rect from the origin,
     * so width 640 and height 480 give Rect(0, 0, 640, 480).
     */
    private static Message buildImageMessage(String imageFileUrl, String previewImageUrl,
                                             int width, int height, int fileSize, String sendImageTypeValue) {
        Message imgMsg = new Message();
        imgMsg.setMsgId(WXUtil.getUUID());
        imgMsg.setWidth(width);
        imgMsg.setHeight(height);
        Rect rect = new Rect(0, 0, width, height);
        imgMsg.setOriImageSize(rect);
        imgMsg.setFileSize(fileSize);
        imgMsg.setMimeType(sendImageTypeValue);
        imgMsg.setSubType(1);
        imgMsg.setContent(imageFileUrl);
        imgMsg.setPreviewUrl(previewImageUrl);
        return imgMsg;
    }

    /**
     * 创建音频消息
     *
     * @param playTime  音频播放时长
     * @param fileSize  音频文件大小
     * @param urlOrPath 音频文件地址
     * @param format    音频文件格式
     */
    public static YWMessage createAudioMessage(String urlOrPath, int playTime, int fileSize, String format) {
        // Sub type 2; play time, file size and format are stored as given, with no range check.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(2);
        msg.setContent(urlOrPath);
        msg.setFileSize(fileSize);
        msg.setMimeType(format);
        msg.setPlayTime(playTime);
        return msg;
    }

    /**
     * 创建视频消息
     *
     * @param urlOrPath 视频文件地址
     * @param picUrl    视频第一帧的图片地址
     * @param playTime  播放时长
     * @param fileSize  文件大小
     * @param width     视频宽度
     * @param height    视频高度
     */
    public static YWMessage createVideoMessage(String urlOrPath, String picUrl, int playTime, int fileSize, int width, int height) {
        // All six values go to VideoMessageHelper unchanged; cloneMessage feeds it the source's
        // picW and picH as width and height.
        return VideoMessageHelper.buildVideoMessage(urlOrPath, picUrl, playTime, fileSize, width, height);
    }

    // 创建Gif消息
    public static YWMessage createGifMessageByUrl(String gifUrl) {
        // Only a url is known here, so it serves as both content and preview. The size is fixed at
        // THUMB_SIZE by THUMB_SIZE, and no file size or resolution type is set.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(4);
        msg.setContent(gifUrl);
        msg.setPreviewUrl(gifUrl);
        msg.setMimeType("gif");
        msg.setHeight(THUMB_SIZE);
        msg.setWidth(THUMB_SIZE);
        return msg;
    }



    /**
     * 创建位置消息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param text      具体地址
     */
    public static YWMessage createLocationMessage(double latitude, double longitude, String text) {
        // Sub type 8; the address text goes into content, which cloneMessage later reads back
        // through IGeoMsg.getContent().
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(8);
        msg.setLatitude(latitude);
        msg.setLongitude(longitude);
        msg.setContent(text);
        return msg;
    }

    /**
     * 根据{@link YWMessageBody}创建消息
     *
     * @param messageBody 消息体
     */
    public static YWMessage createMessageFromBody(YWMessageBody messageBody) {
        // This method and createInternalMessage both use sub type 66 and differ only in which body
        // setter receives messageBody.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(66);
        msg.setMessageBody(messageBody);
        return msg;
    }

    /**
     * 根据内部消息体创建消息
     *
     * @param messageBody 消息体
     */
    public static YWMessage createInternalMessage(YWMessageBody messageBody) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(66);
        msg.setInternalMessageBody(messageBody);
        return msg;
    }

    /**
     * 根据{@link YWMessageBody}创建消息
     *
     * @param messageBody 消息体
     * @return 由YWMessageBody构建的消息
     */
    public static YWMessage createCustomMessage(YWMessageBody messageBody) {
        // Same shape as createMessageFromBody, but with sub type 17.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(17);
        msg.setMessageBody(messageBody);
        return msg;
    }

    /**
     * @param itemId 商品ID
     */
    public static YWMessage createItemMessage(String itemId) {
        // Items and orders share sub type 9 and differ only by content prefix: id 123 gives
        // "itemsId=123" here and "$bizOrder.itemID:123" from createOrderMessage.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(9);
        msg.setContent("itemsId=" + itemId);
        return msg;
    }

    /**
     * @param orderId 订单ID
     */
    public static YWMessage createOrderMessage(String orderId) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(9);
        msg.setContent("$bizOrder.itemID:" + orderId);
        return msg;
    }

    /**
     * 创建服务类消息
     *
     * @param serviceType 服务消息的类型
     * @param data        服务消息的data
     * @param fromId      发送者id
     * @param toId        接收者id
     */


    public static YWMessage createServiceMessage(String serviceType, JSONObject data, String fromId, String toId) {
        // No message id is assigned here. The four fields are packed into one JSON object whose
        // string becomes the content; a null argument leaves its key out, since JSONObject.put
        // removes a key given a null value.
        Message msg = new Message();
        JSONObject in = new JSONObject();
        try {
            in.put("serviceType", serviceType);
            in.put("data", data);
            in.put("fromId", fromId);
            in.put("toId", toId);
            msg.setSubType(67);
            msg.setContent(in.toString());
        } catch (JSONException e) {
            // If a put throws, the error is logged and msg is still returned, but without sub type
            // or content, because both setters come after the puts inside the try.
            WxLog.e("WxException", e.getMessage(), e); //$NON-NLS-1$
        }
        return msg;
    }




    /**
     * 创建名片消息。
     *
     * @param uid         名片所属用户UID
     * @param imageUrl    头像地址
     * @param signature   个性签名
     * @param companyName 显示名
     * @param title       店铺id
     * @param type        名片类型
     */
    public static YWMessage createProfileCardMessage(String uid, String imageUrl, String signature, String companyName, String title, int type) {
        // Sub type 52. The companyName argument is stored as the show name and the title argument
        // as the shop id, so callers must pass values by position, not by parameter name.
        Message msg = new ProfileCardMessage();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(52);
        ((ProfileCardMessage) msg).setProfileCardUserId(uid);
        ((ProfileCardMessage) msg).setProfileCardAvatarUrl(imageUrl);
        ((ProfileCardMessage) msg).setProfileCardSignature(signature);
        ((ProfileCardMessage) msg).setProfileCardShowName(companyName);
        ((ProfileCardMessage) msg).setShopId(title);
        ((ProfileCardMessage) msg).setProfileType(type);
        return msg;
    }

    /**
     * 创建卡片消息
     *
     * @param cardId           名片ID
     * @param cardMessage      名片说明
     * @param audioUrl         音频地址
     * @param imageUrl         图片地址
     * @param headUrl          用户头像地址
     * @param cardAudioPlaytTime 播放时长
     */
    public static YWMessage createCardMessage(String cardId, String cardMessage, String audioUrl, String imageUrl, String headUrl, int cardAudioPlaytTime) {
        // Sub type 20, built on a CardMessage whose download state is marked success at creation.
        Message msg = new CardMessage();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(20);
        ((CardMessage) msg).setCardId(cardId);
        ((CardMessage) msg).setCardMessage(cardMessage);
        ((CardMessage) msg).setCardAudioUrl(audioUrl);
        ((CardMessage) msg).setCardImageUrl(imageUrl);
        ((CardMessage) msg).setCardHeadUrl(headUrl);
        ((CardMessage) msg).setCardAudioTime(cardAudioPlaytTime);
        ((CardMessage) msg).setHasDownload(YWMessageType.DownloadState.success);
        // Content is packed last, from a message whose card fields are already set; a field
        // changed after this line would not appear in the packed content string.
        msg.setContent(new CardMessagPacker(((CardMessage) msg)).packData());
        return msg;
    }

    /**
     * 创建分享类消息
     *
     * @param shareMsg 分享消息
     * @return 分享类消息
     */
    public static YWMessage createShareMessage(IShareMsg shareMsg) {
        // Sub type 55. Each field is copied one by one from shareMsg, so a null shareMsg fails
        // with NullPointerException at getText; the returned shareMessage is the same object as
        // msg.
        Message msg = new ShareMessage();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(55);
        ShareMessage shareMessage = (ShareMessage) msg;
        shareMessage.setText(shareMsg.getText());
        shareMessage.setTitle(shareMsg.getTitle());
        shareMessage.setShareMsgSubtype(shareMsg.getShareMsgSubtype());
        shareMessage.setImage(shareMsg.getImage());
        shareMessage.setLink(shareMsg.getLink());
        shareMessage.setShareMsgItems(shareMsg.getShareMsgItems());
        shareMessage.setImgHeight(shareMsg.getImgHeight());
        shareMessage.setImgWidth(shareMsg.getImgWidth());
        shareMessage.setFeedId(shareMsg.getFeedId());
        shareMessage.setSnsId(shareMsg.getSnsId());
        shareMessage.setOriginalType(shareMsg.getOriginalType());
        return shareMessage;
    }



    /**
     * 创建本地系统消息
     */
    public static Message createSystemMessage(String shortName,
                                              String authorId, String conversationId, int type, long req) {
        // Unlike the other factories, the caller picks the sub type through type, and req becomes
        // the message time. It sets from to "local" as createLocalMessage does, and returns the
        // concrete Message type.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(type);
        msg.setContent(shortName);
        msg.setAuthorId(authorId);
        msg.setConversationId(conversationId);
        msg.setFrom("local");
        msg.setTime(req);
        return msg;
    }

    /**
     * 创建@功能消息
     */
    public static YWMessage createAtMessage(String text, List<String> atIds, int atFlag) {
        // 如果atList不是null，自动加入appKey
        List<String> atList = null;
        // A null atIds leaves atList null, which later keeps the @ fields off. Otherwise each id
        // gets the app key in front: an app key of abc and ids u1, u2 give abcu1, abcu2.
        if (atIds != null) {
            atList = new ArrayList<String>(atIds.size());
            ImApiFacade.ensureInitialized();
            String appKey = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
            for (int i = 0; i < atIds.size(); i++) {
                atList.add(appKey + atIds.get(i));
            }
        }
        YWMessage ywMessage = createTextMessage(text);
        if (ywMessage != null) {
            // atFlag 2 sets only the flag, with no list or counts, and needs no ids. atFlag 1 also
            // needs a non-empty atList, then records read count 0, unread count equal to the list
            // size, and the prefixed list; two ids give unread count 2. Any other atFlag, or flag
            // 1 with no ids, leaves a plain text message.
            if (atFlag == 2) {
                if (ywMessage instanceof Message) {
                    ((Message) ywMessage).setAtFlag(atFlag);
                }
            } else if (atList != null && atList.size() > 0) {
                if (atFlag == 1) {
                    if (ywMessage instanceof Message) {
                        ((Message) ywMessage).setAtFlag(atFlag);
                        ((Message) ywMessage).setReadCount(0);
                        ((Message) ywMessage).setUnreadCount(atList.size());
                        ((Message) ywMessage).setAtUserList(atList);
                    }
                }
            }
        }
        return ywMessage;
    }

    /**
     * Unlike createAtMessage, this rewrites the caller's maps in place, replacing each "uid" with
     * the app key plus the old uid. Passing the same maps twice therefore prefixes them twice, and
     * a map with no "uid" gets the app key followed by "null".
     */
    public static YWMessage createAtMessageWithMap(String text, List<HashMap<String, String>> atIds, int atFlag) {
        if (atIds != null) {
            String appKey = AccountInfoTools.getAppKey(ImApiFacade.getAppKey());
            for (int i = 0; i < atIds.size(); i++) {
                HashMap<String, String> choice = atIds.get(i);
                choice.put("uid", appKey + choice.get("uid"));
            }
        }
        YWMessage ywMessage = createTextMessage(text);
        if (ywMessage != null) {
            // Same atFlag rules as createAtMessage, but the unread count is the number of maps,
            // and setAtMemberList receives the rewritten maps themselves.
            if (atFlag == 2) {
                if (ywMessage instanceof Message) {
                    ((Message) ywMessage).setAtFlag(atFlag);
                }
            } else if (atIds != null && atIds.size() > 0) {
                if (atFlag == 1) {
                    if (ywMessage instanceof Message) {
                        ((Message) ywMessage).setAtFlag(atFlag);
                        ((Message) ywMessage).setReadCount(0);
                        ((Message) ywMessage).setUnreadCount(atIds.size());
                        ((Message) ywMessage).setAtMemberList(atIds);
                    }
                }
            }
        }
        return ywMessage;
    }


    /**
     * 构造@群成员消息 message
     */
    public static YWMessage createAtTribeMembersMessage(List<YWTribeMember> selectUser, String strText, int atFlag) {
        // A null member list returns null instead of a message, while an empty list still yields a
        // text message, with @ data only when atFlag is 2.
        if (selectUser == null) {
            return null;
        }
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (YWTribeMember user : selectUser) {
            // Null members are skipped. Each map gets the member's tribe nick as displayName and a
            // uid built from an app key plus user id, using the member's own app key and falling
            // back to the channel app key only when that one is empty.
            if (user != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("displayName", user.getTribeNick());

                String appKey = AccountInfoTools.getAppKey(user.getAppKey());
                if (TextUtils.isEmpty(appKey)) {
                    ImApiFacade.ensureInitialized();
                    appKey = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
                }

                map.put("uid", appKey + user.getUserId());
                list.add(map);
            }
        }
        YWMessage msg = createTextMessage(strText);
        if (msg != null) {
            // Same atFlag rules as createAtMessage, but the unread count is selectUser.size(),
            // which also counts null members skipped above; [m1, null] gives unread count 2 with
            // one map.
            if (atFlag == 2) {
                if (msg instanceof Message) {
                    ((Message) msg).setAtFlag(atFlag);
                }
            } else if (selectUser != null && selectUser.size() > 0) {
                if (atFlag == 1) {
                    if (msg instanceof Message) {
                        ((Message) msg).setAtFlag(atFlag);
                        ((Message) msg).setReadCount(0);
                        ((Message) msg).setUnreadCount(selectUser.size());
                        ((Message) msg).setAtMemberList(list);
                    }
                }
            }
        }
        return msg;
    }

    /**
     * 构造@用户消息 message
     */
    public static YWMessage createAtUserMessage(String strText, List<String> selectUser, int atFlag) {

        // Same atFlag rules as createAtMessage, but the ids are passed on as given, with no app
        // key added.
        YWMessage msg = createTextMessage(strText);
        if (msg != null) {
            if (atFlag == 2) {
                if (msg instanceof Message) {
                    ((Message) msg).setAtFlag(atFlag);
                }
            } else if (selectUser != null && selectUser.size() > 0) {
                if (atFlag == 1) {
                    if (msg instanceof Message) {
                        ((Message) msg).setAtFlag(atFlag);
                        ((Message) msg).setReadCount(0);
                        ((Message) msg).setUnreadCount(selectUser.size());
                        ((Message) msg).setAtUserList(selectUser);
                    }
                }
            }
        }
        return msg;
    }

    /**
     * 构造@群成员消息 message
     */
    public static YWMessage createAtMembersMessage(String strText, List<HashMap<String, String>> selectUser, int atFlag) {

        // Same atFlag rules again, with the maps passed on as given and no uid rewriting.
        YWMessage msg = createTextMessage(strText);
        if (msg != null) {
            if (atFlag == 2) {
                if (msg instanceof Message) {
                    ((Message) msg).setAtFlag(atFlag);
                }
            } else if (selectUser != null && selectUser.size() > 0) {
                if (atFlag == 1) {
                    if (msg instanceof Message) {
                        ((Message) msg).setAtFlag(atFlag);
                        ((Message) msg).setReadCount(0);
                        ((Message) msg).setUnreadCount(selectUser.size());
                        ((Message) msg).setAtMemberList(selectUser);
                    }
                }
            }
        }
        return msg;
    }

    /**
     * 创建文件消息
     *
     * @param filePath 文件路径
     * @param mimeType 文件类型
     */
    public static YWMessage createFileMessage(String filePath, String mimeType) {
        // Sub type 65 with the local path as content and the given mime type; no message id is set
        // here.
        Message msg = new Message();
        msg.setSubType(65);
        msg.setContent(filePath);
        msg.setMimeType(mimeType);
        return msg;
    }

    /**
     * 克隆一条消息，消息的类型必须已经得到支持才能够克隆
     *
     * @param srcMessage 原始消息
     * @return 克隆后的消息
     */
    public static YWMessage cloneMessage(YWMessage srcMessage) {
        // retMsg stays null for unsupported sub types outside debug builds, so callers must handle
        // a null result. A null srcMessage fails at getSubType.
        YWMessage retMsg = null;
        if (srcMessage.getSubType() == 0) {
            retMsg = MessageFactory2.createTextMessage(srcMessage.getContent());
        } else if (srcMessage.getSubType() == 1) {
            // Messages of sub type 1 or 4 must implement IImageMsg, otherwise the cast throws
            // ClassCastException.
            IImageMsg oldImageMsg = (IImageMsg) srcMessage;
            // The source's resolution type is carried over, which is why this branch uses
            // createImageMessageWithResolution rather than createImageMessage.
            retMsg = MessageFactory2.createImageMessageWithResolution(oldImageMsg.getContent(),
                    oldImageMsg.getImagePreUrl(),
                    oldImageMsg.getWidth(),
                    oldImageMsg.getHeight(),
                    oldImageMsg.getFileSize(),
                    oldImageMsg.getMimeType(),
                    oldImageMsg.getSendImageResolutionType());
        } else if (srcMessage.getSubType() == 4) {
            IImageMsg oldImageMsg = (IImageMsg) srcMessage;
            // createGifMessage takes no resolution argument, so a cloned gif always comes back as
            // ORIGINAL_IMAGE whatever the source held.
            retMsg = MessageFactory2.createGifMessage(oldImageMsg.getContent(),
                    oldImageMsg.getImagePreUrl(),
                    oldImageMsg.getWidth(),
                    oldImageMsg.getHeight(),
                    oldImageMsg.getFileSize());
        } else if (srcMessage.getSubType() == 3) {
            // Sub type 3 is rebuilt as video: resource becomes the url, pic the first-frame url,
            // duration the play time, size the file size, and picW and picH the width and height.
            IVideoMsg oldVideoMsg = (IVideoMsg) srcMessage;
            retMsg = MessageFactory2.createVideoMessage(oldVideoMsg.getResource(),
                    oldVideoMsg.getPic(),
                    oldVideoMsg.getDuration(),
                    oldVideoMsg.getSize(),
                    oldVideoMsg.getPicW(),
                    oldVideoMsg.getPicH());
        } else if (srcMessage.getSubType() == 8) {
            IGeoMsg oldVideoMsg = (IGeoMsg) srcMessage;
            // Latitude, longitude and the address text in content are copied from the IGeoMsg view
            // of the source.
            retMsg = MessageFactory2.createLocationMessage(oldVideoMsg.getLatitude(), oldVideoMsg.getLongitude(), oldVideoMsg.getContent());
        } else {
            // Outside debug builds this branch does nothing, so the method returns null.
            if (SysUtil.isDebug()) {
                throw new RuntimeException("currently don't support clone msg of type:" + srcMessage.getSubType());
            }
        }
        return retMsg;
    }

    /**
     * Used only by createGifMessageByUrl, as both width and height, giving 80 by 80.
     */
    private static final int THUMB_SIZE = 80;

}
