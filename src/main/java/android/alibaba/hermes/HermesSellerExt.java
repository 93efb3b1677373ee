/*
 * Defines the abstract bridge through which the messaging module reaches seller-side services:
 * push-message traces, business cards, feedback folders, account profile and privacy data, and
 * account binding. One implementation is registered through init and fetched through getInstance.
 * Most operations return their result directly and declare Exception, while the listener-taking
 * methods deliver results through a callback instead.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.hermes.im.sdk.pojo.AccountCardInfo;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

public abstract class HermesSellerExt {

    /**
     * Holds the registered implementation; stays null until init receives a non-null argument.
     */
    private static HermesSellerExt instance ;


    /**
     * Only the first non-null implementation is kept. Later calls are ignored without error, and a
     * null argument leaves the slot empty so a later call can still fill it.
     */
    public static void init(HermesSellerExt sellerExt){
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        if(instance == null){
            instance = sellerExt ;
        }
    }

    /**
     * Returns null before init has stored an implementation, so callers that may run earlier must
     * check for null.
     */
    public static HermesSellerExt getInstance(){
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        return instance ;
    }

    /**
     * Operations that declare Exception leave error handling to each caller. This one returns a
     * boxed Boolean, which may be null, unlike the primitive boolean of readPushedMessageTrace.
     */
    public abstract Boolean deletePushMessageTrace(String traceId , String token) throws Exception;

    public abstract MessageList getPushedMessageTraceList(int msgTypeCode, String token) throws Exception;

    public abstract boolean readPushedMessageTrace(String traceId,String token,String notifyId) throws Exception;

    public abstract SupportCardTypeList getHermesSupportCardTypeList() throws Exception;

    public abstract boolean requestBusinessCard(String cardRequestId,String cardType) throws Exception;
    public abstract ArrayList<MessageTypeGroup> getMessageTypeGroup() throws Exception ;

    public abstract IListFeedbackMsg getListFeedbackMessage() ;

    public abstract void saveAccountInfo(AccountInfo accountInfo) throws Exception;

    /**
     * This overload returns the profile directly; the next one delivers it through
     * IGetAccountProfileListener.
     */
    public abstract ContactInfo getAccountProfile(String accountId);

    public abstract void getAccountProfile(final String accountId ,
                                                  final IGetAccountProfileListener getAccountProfileListener);

    public abstract AccountCardInfo getAccountCardInfo(String accountId ,
                                    String companyId ,
                                    String accountId1,String cardType) throws Exception;

    public abstract boolean jump2PluginDetail(String nodeId) throws Exception;

    public abstract boolean sendBusinessCard(String text, String cardType) throws Exception;

    public abstract boolean isIcbuAccountLogin();

    public abstract void bindIcbuAccount(Activity activity);

    public abstract FeedbackMessageFolders getFeedBackMessageFolderList() throws Exception;

    public abstract boolean feedbackMessageDelete(String ret, SubjectInquiry subjectInquiry) throws Exception;

    public abstract void getListMessageBoxInfo(final IGetListMsgBoxInfoListener getListMessageBoxInfoListener);

    public abstract void getListServiceAccount(final IGetListServiceAccountListener listServiceAccountListener);

    public abstract AccountPrivacyInfo getAccountPrivacyInfo(String leaveMessageId) throws Exception;

    public abstract BusinessCardInfoList parseCardMessages(String content) throws Exception;

    public abstract void displayEditMyprofileName(TextView displayNameTextView) throws Exception;

}
