package android.alibaba.hermes;

import android.alibaba.hermes.email.activity.ActivityInquiryDetail;
import android.alibaba.hermes.email.activity.ActivityInquiryEditor;
import android.alibaba.hermes.email.activity.ActivityInquiryGLPResult;
import android.alibaba.hermes.email.activity.ActivityInquiryList;
import android.alibaba.hermes.email.activity.ActivityInquirySubList;
import android.alibaba.hermes.email.activity.ActivityInquiryTargetSupplierList;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.freecall.activity.CallWaitingActivity;
import android.alibaba.hermes.freecall.activity.GetSupportedCountryListActivity;
import android.alibaba.hermes.freecall.activity.GetUserVerifiedPhoneActivity;
import android.alibaba.hermes.freecall.activity.PhoneRecordsActivity;
import android.alibaba.hermes.freecall.activity.PhoneRecordsDetailActivity;
import android.alibaba.hermes.freecall.activity.ReservationActivity;
import android.alibaba.hermes.freecall.activity.VerificationActivity;
import android.alibaba.hermes.im.ActivityBusinessCardInfo;
import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivityContactSearch;
import android.alibaba.hermes.im.ActivityContactTagList;
import android.alibaba.hermes.im.ActivityFavoriteCardInfo;
import android.alibaba.hermes.im.ActivityFavoriteCardIntroduce;
import android.alibaba.hermes.im.ActivityGroupContactList;
import android.alibaba.hermes.im.ActivityGroupMembers;
import android.alibaba.hermes.im.ActivityGroupMembersSearch;
import android.alibaba.hermes.im.ActivityGroupProfile;
import android.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.hermes.im.ActivityPrivacyContent;
import android.alibaba.hermes.im.ActivityPublicServiceList;
import android.alibaba.hermes.im.ActivitySysFriendRequest;
import android.alibaba.hermes.im.ActivityTemplateWithIconsCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceHybrid;
import android.alibaba.hermes.im.ActivityUserActionCard;
import android.alibaba.hermes.im.ActivityUserActionHistory;
import android.alibaba.hermes.im.AtmLoginActivity;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.msgbox.activity.ActMessageBoxSettings;
import android.alibaba.hermes.msgbox.activity.ActivityQuickQuotationList;
import android.alibaba.hermes.msgbox.activity.ActNotificationList;
import android.alibaba.hermes.msgbox.activity.ActNotificationTradeAssuranceList;
import android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceInfo;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

import unnamed.JsonUtil;
import unnamed.StringUtil;

public class AliSourcingHermesRouteImpl extends SchemeRouteImpl {

    private static AliSourcingHermesRouteImpl sInstanceRouteImpl = null;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static AliSourcingHermesRouteImpl getInstance() {
        Exist.mark(Exist.check() ? 1 : 0);
        if (sInstanceRouteImpl == null) {
            sInstanceRouteImpl = new AliSourcingHermesRouteImpl();
        }
        return sInstanceRouteImpl;
    }

    public void jumpToPageByScheme(Context context, String pageScheme) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, pageScheme);
    }

    public void jumpToPageInquiryList(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The hook runs only for ActivityParentBase contexts and always before the new page
        // starts. Other contexts skip it and still navigate.
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("FeedbackList");
        }
        Intent intent = new Intent();
        intent.setClass(context, ActivityInquiryList.class);
        context.startActivity(intent);
    }

    /**
     * The caller's intent is reused. setClass overrides any component already set, while its
     * extras and flags are kept. A null intent throws NullPointerException.
     */
    public void jumpToPageInquiryList(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("FeedbackList");
        }
        intent.setClass(context, ActivityInquiryList.class);
        context.startActivity(intent);
    }

    public void jumpToPageBuyingRequestList(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, "enalibaba://rfqList?");
    }

    public void jumpToPageBuyingRequestList(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The Host variant keeps the caller's intent, unlike the overload above, which sends only
        // the scheme.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, "enalibaba://rfqList?", intent);
    }

    public void jumpToTAOpenIntroducation(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, "enalibaba://ta_open_introducation?");
    }

    public void jumpToPageBuyingRequestDetail(Context context, String buyingRequestUUID) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The id is concatenated as-is. A null id becomes "rfqId=null".
        String scheme = "enalibaba://rfqDetail?rfqId=" + buyingRequestUUID;
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme);
    }

    public void jumpToPageBuyingRequestDetail(Context context, String buyingRequestUUID, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        String scheme = "enalibaba://rfqDetail?rfqId=" + buyingRequestUUID;
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme, intent);
    }

    public void jumpToPageWholesaleOrderDetail(Context context, String orderId, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://wholesaleOrderDetail?");
        scheme.append("orderId=").append(orderId);

        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme.toString(), intent);
    }

    public void jumpToPageBuyingRequestQuotationDetail(Context context,
                                                        String quotationUUID, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        String scheme = "enalibaba://quotationDetail?quotationId=" + quotationUUID;
        // The quotation id travels twice: in the scheme query and as the "_name_rfq_quotation_id"
        // extra.
        intent.putExtra("_name_rfq_quotation_id", quotationUUID);
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme, intent);
    }

    /**
     * This returns the Intent without starting it. The caller decides how and when to launch it.
     */
    public Intent jumpToPageKnockMessageDetail(Context context, final String knockId, ActionParam actionParam) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityKnockMessageDetail.class);
        intent.putExtra("_name_knock_id", knockId);
        intent.putExtra("_name_action_param", (Parcelable) actionParam);
        return intent;
    }

    public void jumpToPageHermesChatting(Context context, String contactInfo, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("Chat");
        }
        // setFlags replaces every flag already on the caller's intent with CLEAR_TOP alone; other
        // methods here use addFlags, which keeps existing flags. Any flag the caller set before
        // this call is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // contactInfo is used as the whole scheme, not just a parameter, so it must already be a
        // complete scheme URL.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, contactInfo, intent);
    }

    public void jumpToPageHistoryList(Context context, String targetId) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://po_history?");
        sb.append("_name_target_id=").append(targetId);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, sb.toString());
    }

    public void jumpToPageInquirySublist(Context context, String encryFeedbackId, String encryTradeId) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("FeedbackDetail");
        }
        // %s formats a null id as the literal text "null", for example "encryFeedbackId=null". The
        // values are not URL-encoded.
        String scheme = String.format("enalibaba://myMessageDetail?encryFeedbackId=%s&encryTradeId=%s", encryFeedbackId, encryTradeId);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme);
    }

    public void jumpToPageInquirySublist(Context context, Session session) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("FeedbackDetail");
        }
        // session.latestMessage is dereferenced, so a session without a latest message throws
        // NullPointerException before any jump. Null ids inside the session are formatted as the
        // text "null".
        String scheme = String.format("enalibaba://myMessageDetail?encryFeedbackId=%s&encryTradeId=%s&feedbackId=%s", session.encryFeedbackId, session.encryTradeId, session.latestMessage.feedbackId);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme);
    }

    public void jumpToPageInquiryDetail(Fragment fragment, int position, String subject,
                                         String feedbackId, String tradeId, String tradeNo, String encryFeedbackId, String encryTradeId, Chargement chargement, int requestCodePage) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_item_position", position);
        intent.putExtra("_subject_info", subject);
        intent.putExtra("_chargement_info", chargement);
        intent.putExtra("_feedback_id", feedbackId);
        intent.putExtra("_encry_trade_id", tradeId);
        intent.putExtra("_trade_id", tradeNo);
        intent.putExtra("_mobile_encry_feedback_id", encryFeedbackId);
        intent.putExtra("_mobile_encry_trade_id", encryTradeId);

        // The fragment must be attached, because it supplies the activity used as the Intent
        // context. The result is delivered to the fragment's onActivityResult with
        // requestCodePage.
        intent.setClass(fragment.getActivity(), ActivityInquiryDetail.class);
        fragment.startActivityForResult(intent, requestCodePage);
    }


    public void jumpToPageInquiryTargetSupplierList(Context context, String feedbackMessageFormList) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_name_feedback_message_form_list", feedbackMessageFormList);
        intent.setClass(context, ActivityInquiryTargetSupplierList.class);
        context.startActivity(intent);
    }

    public void jumpToPageInquiryMain(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityInquiryList.class);
        // NEW_TASK lets this be called from a non-Activity context. CLEAR_TOP means that if the
        // list is already in the task, the pages above it are closed instead of a second copy
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void jumpToPageSellerPlugin(Context context, String order_type_key, String type_name) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://seller_plugin?");
        sb.append("type_key=").append(order_type_key);
        sb.append("&type_name=").append(type_name);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, sb.toString());
    }

    public void jumpToPagePromotionList(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, ActNotificationList.class);
        context.startActivity(intent);
    }

    public void jumpToPagePromotionDetail(Context context, String imagePath,
                                           String noticeName, String uniqueId, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        HybridFacade.getInstance().jump2Url(context, imagePath,
                noticeName, new PageTrackInfo("notification"), intent);
    }

    public void jumpToPageTradeAssuranceList(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, ActNotificationTradeAssuranceList.class);
        context.startActivity(intent);
    }


    public void jumpToPageProductDetail(Context context, String productId) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://detail?");
        sb.append("id=").append(productId);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, sb.toString());
    }

    public void jump2HybridH5(Context ctx, String url) {
        Exist.mark(Exist.check() ? 1 : 0);
        // The title comes from a string resource. The trailing literal " app-seller
        // platform-android", leading space included, is identical in every jump2HybridH5 overload.
        HybridFacade.getInstance().jump2Url(ctx, url, ctx.getString(R.string
                .str_route_over_view), null, " app-seller platform-android");
    }

    public void jump2HybridH5(Context ctx, String title, String url) {
        Exist.mark(Exist.check() ? 1 : 0);
        HybridFacade.getInstance().jump2Url(ctx, url, title, null, " app-seller platform-android");
    }

    public void jump2HybridH5(Context ctx, String title, String url, boolean backfinish) {
        Exist.mark(Exist.check() ? 1 : 0);
        jump2HybridH5(ctx, title, url, backfinish, null);
    }

    public void jump2HybridH5(Context ctx, String title, String url, boolean backfinish, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        // A null intent is replaced so the back-finish extra has somewhere to go. The extra is
        // added only when backfinish is true, so the page must treat its absence as false.
        if (null == intent) {
            intent = new Intent();
        }
        if (backfinish) {
            intent.putExtra("_extra_back_finish", true);
        }
        HybridFacade.getInstance().jump2Url(ctx, url, title, null, " app-seller platform-android", intent);
    }

    public void jumpToPageContactSearch(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActivityContactSearch.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageContactTagsList(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActivityContactTagList.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageMsgBoxSetting(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActMessageBoxSettings.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageSysFrdReq(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(ctx, ActivitySysFriendRequest.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageQrProfile(Context ctx, String scanedStr) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://qr_profile?");
        sb.append("loginId=").append(scanedStr);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(ctx, sb.toString());
    }

    public void jumpToPageContactProfile(Context ctx, ImUser imUser) {
        Exist.mark(Exist.check() ? 1 : 0);
        // imUser must be non-null, because its id is read before delegating. It is then also
        // passed along as the "_im_user_p" extra.
        jumpToPageMemberProfile(ctx, imUser.getId(), imUser);
    }

    public void jumpToPageContactChatting(Context ctx, String aliId, String aliName,
                                           String defaultMsg, String hookMsg, boolean startChatByCard, ImUser imUser) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(ctx, ActivityChatting.class);

        intent.putExtra("_target_id", aliId);
        intent.putExtra("_target_name", aliName);
        intent.putExtra("_default_msg", defaultMsg);
        intent.putExtra("_hook_msg", hookMsg);

        // The user extra is added only when present, so the chat page sees the key missing rather
        // than mapped to null.
        if (imUser != null) {
            intent.putExtra("_im_user_p", imUser);
        }
        ctx.startActivity(intent);
    }

    public void jumpToPageContactChatting(Context ctx, String aliId, String aliName,
                                           String defaultMsg, String productId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(ctx, ActivityChatting.class);
        // Unlike the overload above, this one clears any chat page above an existing one in the
        // task before showing it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("_target_id", aliId);
        intent.putExtra("_target_name", aliName);
        intent.putExtra("_default_msg", defaultMsg);
        intent.putExtra("_product_id", productId);
        ctx.startActivity(intent);
    }

    public void jumpToPageContactChattingByMemberId(Context ctx, String memberId, String aliName,
                                                     String defaultMsg, String productId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(ctx, ActivityChatting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("_member_id", memberId);
        intent.putExtra("_target_name", aliName);
        intent.putExtra("_default_msg", defaultMsg);
        intent.putExtra("_product_id", productId);
        ctx.startActivity(intent);
    }

    public void jumpToPagePublicServiceList(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActivityPublicServiceList.class);
        ctx.startActivity(intent);
    }


    public void jumpToPageGroupContactList(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActivityGroupContactList.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageAddNewContactList(Context ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(ctx, ActivitySysFriendRequest.class);
        ctx.startActivity(intent);
    }

    /**
     * The long id is appended in decimal, for example 42 gives "companyId=42".
     */
    public void jumpToPageCompanyMinisite(Context ctx, long companyId) {
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://minisite?");
        sb.append("companyId=").append(companyId);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(ctx, sb.toString());
    }

    public void jumpToPagePurposeOrderTracking(Context ctx, MessageBoxTradeAssuranceInfo info) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (info != null) {
            StringBuilder scheme = new StringBuilder();
            scheme.append("enalibaba://po_tracking?");
            if (!TextUtils.isEmpty(info.orderId)) {
                scheme.append("&").append("_name_id").append("=").append(info.orderId);
            }
            if (!TextUtils.isEmpty(info.orderStatus)) {
                scheme.append("&").append("_name_state").append("=").append(info.orderStatus);
            }
            if (!TextUtils.isEmpty(info.tradeAssuranceMessageId)) {
                scheme.append("&").append("_message_id").append("=").append(info.tradeAssuranceMessageId);
            }
            if (!TextUtils.isEmpty(info.messageContent)) {
                scheme.append("&").append("_message_info").append("=").append(info.messageContent);
            }
            // "_name_from=notifybox" is always appended last, even when no other field is set.
            // That leaves at least one parameter after the "?".
            scheme.append("&").append("_name_from").append("=").append("notifybox");

            getRouteBus().jumpToPageByAnnotationSchemeUrl(ctx, scheme.toString());
        }
    }

    public void jumpToPagePurposeOrderDetail(Context ctx, String orderId) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://orderDetail?orderId=");
        if (!TextUtils.isEmpty(orderId)) {
            scheme.append(orderId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeUrl(ctx, scheme.toString());
    }

    public void jumpToPagePurposeOrderTracking(Context ctx, String orderId, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://po_tracking?");
        if (!TextUtils.isEmpty(orderId)) {
            scheme.append("&").append("_name_id").append("=").append(orderId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeHost(ctx, scheme.toString(), intent);
    }

    public void jumpToPageImageGalleryBrowserExt(Context context, ArrayList<CacheFile> cacheFiles, int currentIndex) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, ActivityGalleryBrowserExt.class);
        intent.putExtra("CacheFileList", cacheFiles);
        intent.putExtra("PictureIndex", currentIndex);
        ((Activity) context).startActivityForResult(intent, 9004);
    }

    public void jumpToPageReservationUpdate(Context context, String update, String fromHeadNumber, String fromHeadCode, String callback) {
        Intent intent = new Intent();
        intent.putExtra("_name_phone_update", update);
        intent.putExtra("_name_phone_number", fromHeadNumber);
        intent.putExtra("_name_phone_code", fromHeadCode);
        intent.putExtra("_name_phone_callback", callback);

        intent.setClass(context, ReservationActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageReservation(Context context, String fromHeadNumber, String fromHeadCode, String toHeadNumber, String toHeadCode, String toLoginId,
                                       String toMemberSeq, String callback, String toPortraitPath, String toFirstName, String toLastName, String toCountryAbbr) {
        Intent intent = new Intent();
        intent.putExtra("_name_phone_number", fromHeadNumber);
        intent.putExtra("_name_phone_code", fromHeadCode);
        intent.putExtra("_name_phone_called_number", toHeadNumber);
        intent.putExtra("_name_phone_caller_number", toHeadCode);
        intent.putExtra("_name_phone_number_called_loginid", toLoginId);
        intent.putExtra("_name_phone_number_called_memberseq", toMemberSeq);
        intent.putExtra("_name_phone_callback", callback);
        intent.putExtra("_name_phone_number_called_portraitpath", toPortraitPath);
        intent.putExtra("_name_phone_number_called_firstname", toFirstName);
        intent.putExtra("_name_phone_number_called_lastname", toLastName);
        intent.putExtra("_name_phone_number_called_countryabbr", toCountryAbbr);

        intent.setClass(context, ReservationActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageMemberProfile(final Context ctx, final String memberLoginId) {
        Exist.mark(Exist.check() ? 1 : 0);
        jumpToPageMemberProfile(ctx, memberLoginId, null);
    }

    public void jumpToPageMemberProfile(final Context ctx, final String memberLoginId, final ImUser ImUser) {
        Exist.mark(Exist.check() ? 1 : 0);

        if (ctx instanceof ActivityParentBase) {
            ((ActivityParentBase) ctx).onNextPageStart("BusinessCard");
        }

        Intent intent = new Intent();
        // The profile page gets two forms of the same member: "_target_id" holds the id with the
        // prefix added by ImUtils, and "_account_id" holds the id exactly as passed. Both keys are
        // set on every member-profile entry.
        intent.putExtra("_target_id", ImUtils.addEnAliIntPrefix(memberLoginId));
        intent.putExtra("_account_id", memberLoginId);
        if (ImUser != null)
            intent.putExtra("_im_user_p", ImUser);
        intent.setClass(ctx, ActivityMemberProfile.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageMemberProfile4Self(final Context ctx, String myId, String targetId) {
        Exist.mark(Exist.check() ? 1 : 0);

        if (ctx instanceof ActivityParentBase) {
            ((ActivityParentBase) ctx).onNextPageStart("BusinessCard");
        }

        Intent intent = new Intent();
        intent.putExtra("_target_id", myId);
        // In the self variant, "_target_id" is myId unchanged. The account id and the send target
        // are reduced with AccountUtils.getShortUserID.
        intent.putExtra("_account_id", AccountUtils.getShortUserID(myId));
        intent.putExtra("_send_target_id", AccountUtils.getShortUserID(targetId));
        intent.setClass(ctx, ActivityMemberProfile.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageMemberProfile4Card(final Context ctx, final String memberLoginId, boolean isVer, String target) {
        Exist.mark(Exist.check() ? 1 : 0);

        if (ctx instanceof ActivityParentBase) {
            ((ActivityParentBase) ctx).onNextPageStart("BusinessCard");
        }

        Intent intent = new Intent();
        intent.putExtra("_target_id", ImUtils.addEnAliIntPrefix(memberLoginId));
        intent.putExtra("_account_id", memberLoginId);
        intent.putExtra("_name_business_card_send", true);
        intent.putExtra("_name_business_card_send_ver", isVer);
        intent.putExtra("_send_target_id", AccountUtils.getShortUserID(target));
        intent.setClass(ctx, ActivityMemberProfile.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageMemberProfile4Ali(final Context ctx, final String memberId) {
        Exist.mark(Exist.check() ? 1 : 0);

        if (ctx instanceof ActivityParentBase) {
            ((ActivityParentBase) ctx).onNextPageStart("BusinessCard");
        }

        Intent intent = new Intent();
        intent.putExtra("_target_id", AccountUtils.addEnAliIntPrefix(memberId));
        intent.putExtra("_account_id", memberId);
        // Same flag pair as jumpToPageInquiryMain, so this works from a non-Activity context. An
        // existing profile page in the task is brought forward with everything above it cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(ctx, ActivityMemberProfile.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageGroupProfile(Context ctx, String groupId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_target_id", groupId);
        intent.setClass(ctx, ActivityGroupProfile.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageGroupMembers(Context ctx, String groupId, int memberCount) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_target_id", groupId);
        intent.putExtra("_name_group_member_count", memberCount);
        intent.setClass(ctx, ActivityGroupMembers.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageGroupMembersSearch(Context ctx, String groupId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_target_id", groupId);
        intent.setClass(ctx, ActivityGroupMembersSearch.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageMemberProfileByMessageDetail(Context ctx, String memberLoginId) {
        Exist.mark(Exist.check() ? 1 : 0);
        jumpToPageMemberProfile(ctx, memberLoginId);
    }

    public void jumpToMyFreeCallEnter(Context ctx, String action) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Only the cached value "n", in any letter case, opens the phone-records page. Any other
        // value, including a missing one, is treated as a page address and opened in the hybrid
        // view. The literal comes first, so a null cache value falls to the else branch without
        // throwing.
        String myALiComURL = AppCacheSharedPreferences.getCacheString(ctx, "myAliComUrl");
        if ("n".equalsIgnoreCase(myALiComURL)) {
            // The event name records which branch ran: "alicall" for the records page,
            // "alicallsurvey" for the survey page.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(action, "alicall", "", 0);
            StringBuilder sb = new StringBuilder();
            sb.append("enalibaba://freecall_phonerecords?");
            getRouteBus().jumpToPageByAnnotationSchemeUrl(ctx, sb.toString());
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(action, "alicallsurvey", "", 0);
            // The cache is read again here with the same key, so this is the same value that just
            // failed the "n" test.
            HybridFacade.getInstance().jump2Url(ctx, AppCacheSharedPreferences.getCacheString
                    (ctx, "myAliComUrl"), ctx.getString(R.string.alicall_questionare_title)
                    , new PageTrackInfo("MA"));
        }
    }

    public void jumpToPageHermsVerification(Context ctx, String fromChat, String callerCountryCode,
                                             String calledCountryCode, String callerNumber, String calledNumber, String calledLoginId, String calledMemberSeq, String calledPortraitPath,
                                             String calledFirstName, String calledLastName, String calledCountryAbbr, String callerCountryAbbr) {
        Intent intent = new Intent();
        intent.putExtra("_name_free_call_from_chat", fromChat);
        intent.putExtra("_name_free_call_caller_countrycode", callerCountryCode);
        intent.putExtra("_name_free_call_called_countrycode", calledCountryCode);
        intent.putExtra("_name_free_call_caller_number", callerNumber);
        intent.putExtra("_name_free_call_called_number", calledNumber);
        intent.putExtra("_name_free_call_called_loginid", calledLoginId);
        intent.putExtra("_name_free_call_called_memberseq", calledMemberSeq);

        intent.putExtra("_name_free_call_called_portraitpath", calledPortraitPath);
        intent.putExtra("_name_free_call_called_firstname", calledFirstName);
        intent.putExtra("_name_free_call_called_lastname", calledLastName);
        intent.putExtra("_name_free_call_called_countryAbbr", calledCountryAbbr);
        intent.putExtra("_name_free_call_caller_countryAbbr", callerCountryAbbr);

        intent.setClass(ctx, VerificationActivity.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageHermsFromVeUpdate(Context ctx, String fromVeUpdate,
                                             String fromVeUpdateCountryCode, String fromVeUpdateNumber, String fromVeUpdateCountryAbbr) {
        Exist.mark(Exist.check() ? 1 : 0);

        Intent intent = new Intent();
        intent.putExtra("_name_from_update", fromVeUpdate);
        intent.putExtra("_name_from_update_code", fromVeUpdateCountryCode);
        intent.putExtra("_name_from_update_number", fromVeUpdateNumber);
        intent.putExtra("_name_from_update_countryAbbr", fromVeUpdateCountryAbbr);

        intent.setClass(ctx, VerificationActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 1);
    }

    public void jumpToPageHermsVerifiedPhone(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, GetUserVerifiedPhoneActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageHermsFromSetVerifiedPhone(Context context, String fromSetVeUpdateNumber, String fromSetVeUpdateCountryAbbr) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_name_from_setting", fromSetVeUpdateNumber);
        intent.putExtra("_name_from_update_countryAbbr", fromSetVeUpdateCountryAbbr);
        intent.setClass(context, VerificationActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageMessageNotification(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, ActivityMessageBoxNotification.class);
        context.startActivity(intent);
    }

    public void jumpToPageHermsPhoneRecordsDetail(Context context, String leftTime) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_config_left_time", leftTime);
        intent.setClass(context, PhoneRecordsDetailActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageHermsSupportedCountry(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, GetSupportedCountryListActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    public void jumpToPageHermsFromInner(Context ctx, String fromChat, String callerCountryCode,
                                          String calledCountryCode, String callerNumber, String calledNumber, String calledLoginId, String calledMemberSeq,
                                          String calledPortraitPath, String calledFirstName, String calledLastName, String calledCountryAbbr) {
        Intent intent = new Intent();
        intent.putExtra("_name_free_call_from_chat", fromChat);
        intent.putExtra("_name_free_call_caller_countrycode", callerCountryCode);
        intent.putExtra("_name_free_call_called_countrycode", calledCountryCode);
        intent.putExtra("_name_free_call_caller_number", callerNumber);
        intent.putExtra("_name_free_call_called_number", calledNumber);
        intent.putExtra("_name_free_call_called_loginid", calledLoginId);
        intent.putExtra("_name_free_call_called_memberseq", calledMemberSeq);

        intent.putExtra("_name_free_call_called_portraitpath", calledPortraitPath);
        intent.putExtra("_name_free_call_called_firstname", calledFirstName);
        intent.putExtra("_name_free_call_called_lastname", calledLastName);
        intent.putExtra("_name_free_call_called_countryAbbr", calledCountryAbbr);
        intent.setClass(ctx, CallWaitingActivity.class);
        ctx.startActivity(intent);
    }

    public void jumpToPageHermsFromVerification(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.setClass(context, VerificationActivity.class);
        context.startActivity(intent);
    }

    //兴趣产品
    public void jumpToPageInterestedProducts(Context context,
                                              FeedbackMessageForm feedbackMessageForm, ArrayList<String> imgList,
                                              String rfqContent, String loginId, boolean isDisplayChat) throws Exception {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://interestedProduct?");

        Intent intent = new Intent();

        //添加商品信息
        if (feedbackMessageForm.productInfo != null) {
            intent.putExtra("_product_id", String.valueOf(feedbackMessageForm.productInfo.getId()));
            intent.putExtra("_first_keyword", feedbackMessageForm.productInfo.getFirstKeyWord());
        }

        // A null image list leaves the extra out entirely instead of storing null.
        if (imgList != null) {
            intent.putStringArrayListExtra("_product_image", imgList);
        }
        if (!TextUtils.isEmpty(feedbackMessageForm.mAlgorithmId)) {
            intent.putExtra("algorithm_id", feedbackMessageForm.mAlgorithmId);
        }
        if (!TextUtils.isEmpty(feedbackMessageForm.mSceneryId)) {
            intent.putExtra("scenery_id", feedbackMessageForm.mSceneryId);
        }
        if (!TextUtils.isEmpty(feedbackMessageForm.h5ActivityId)) {
            intent.putExtra("activity_id", feedbackMessageForm.h5ActivityId);
        }
        //添加rfq信息
        if (!TextUtils.isEmpty(rfqContent)) {
            intent.putExtra("_name_rfq_content", rfqContent);
        }
        //添加供应商信息
        if (!TextUtils.isEmpty(loginId)) {
            intent.putExtra("_name_login_id", loginId);
        }

        // The chat flag is written only when true. Readers must default a missing key to false.
        if (isDisplayChat) {
            intent.putExtra("_name_display_chat", isDisplayChat);
        }
        // All data travels in the intent extras. The scheme carries only the host, with an empty
        // query.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme.toString(), intent);
    }

    public void jumpToPageGLPResult(Context context, String topProductId, String loginId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityInquiryGLPResult.class);
        if (!TextUtils.isEmpty(topProductId)) {
            intent.putExtra("_product_id", topProductId);
        }
        if (!TextUtils.isEmpty(loginId)) {
            intent.putExtra("_name_login_id", loginId);
        }
        context.startActivity(intent);
    }

    public void jumpToPickProduct(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        // This method and jumpToSelectProduct share request code 7005. onActivityResult cannot
        // tell the two pages apart by code alone.
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://searchCompanyFinderOrder?", intent, HermesConstants.RequestCodeConstants._REQUEST_SC_SELECT_PRODUCT);
    }

    public void jumpToSelectProduct(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://searchCompanyFinder?", intent, HermesConstants.RequestCodeConstants._REQUEST_SC_SELECT_PRODUCT);

    }

    public void jumpToPagePostOrder(Context context, String companyId, String productId, String productName, String orderId, String activityId) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://po_post?");
        scheme.append("companyId=").append(companyId);
        // The subject is appended only together with a non-null productId. An empty productId
        // still adds both parameters, with empty values.
        if (productId != null) {
            scheme.append("&productId=").append(productId);
            scheme.append("&subject=").append(productName);
        }
        scheme.append("&supplierLogId=").append(orderId);
        scheme.append("&_from_chat=").append("true");
        if (!StringUtil.isEmpty(activityId)) {
            scheme.append("&").append("activity_id").append("=").append(activityId);
        }
        // This overload always sends a fresh Intent, so the target receives only what is in the
        // scheme string.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme.toString(), new Intent());
    }

    /**
     * Same scheme as the overload above, but it carries the caller's intent so that extras already
     * on it reach the target page.
     */
    public void jumpToPagePostOrder(Context context, String companyId, String productId, String productName, String orderId, String activityId, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://po_post?");
        scheme.append("companyId=").append(companyId);
        if (productId != null) {
            scheme.append("&productId=").append(productId);
            scheme.append("&subject=").append(productName);
        }
        scheme.append("&supplierLogId=").append(orderId);
        scheme.append("&_from_chat=").append("true");
        if (!StringUtil.isEmpty(activityId)) {
            scheme.append("&").append("activity_id").append("=").append(activityId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme.toString(), intent);
    }

    public void jumpToPageProductSelect(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://po_product_select?", intent, HermesConstants.RequestCodeConstants._REQUEST_SELECT_PRODUCT);
    }

    public void jumpToPageAssuranceCardSend(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://trade_assurance_card_review?", intent, HermesConstants.RequestCodeConstants._REQUEST_ASSURANCE_CARD);
    }

    public void jumpToUserActionHistorySend(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://user_action_history_card_review?", intent, HermesConstants.RequestCodeConstants._REQUEST_USER_ACTION_HISTORY_CARD);
    }

    public void jumpToPagePrivacyContacts(Context context, PrivacyContent privacyContent) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityPrivacyContent.class);
        // Status 1 here and status 2 in jumpToPagePrivacyBehaivor are how the one privacy activity
        // tells these two entry points apart.
        intent.putExtra("_name_privacy_content_status", 1);
        intent.putExtra("_name_privacy_content_info", privacyContent);
        context.startActivity(intent);
    }

    public void jumpToOneTouchNotifcationListPage(Context context, String messageGroup, String messageGroupName) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://notificationList?").append("messageGroup=").append(messageGroup)
                .append("&messageGroupName=").append(messageGroupName);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme.toString());
    }

    public void jumpToPageNameCard(Context context, String selfId, String fromId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityTemplateWithIconsCard.class);
        intent.putExtra("_name_type_card", BusinessCardInfo.NAME_CARD_TYPE);
        intent.putExtra("_self_id", selfId);
        intent.putExtra("_target_id", fromId);
        ((Activity) context).startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_NAME_CARD);
    }

    public void jumpToPageNameCardInfo(Context context) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityBusinessCardInfo.class);
        context.startActivity(intent);
    }

    /**
     * Request code 7007 is shared by both favorite-select overloads and by
     * jumpToPageMyFavoriteIntroduce. This overload fixes "_from_page" to "fromChatting" and
     * overwrites any value the caller put under that key.
     */
    public void jumpToPageMyFavoriteSelect(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        intent.putExtra("_from_page", "fromChatting");
        intent.putExtra("_name_favorite_type", 1);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://myFavorites?", intent,
                HermesConstants.RequestCodeConstants._REQUEST_MY_FAVORITE);
    }

    public void jumpToPageMyFavoriteSelect(Context context, Intent intent, String fromPage) {
        Exist.mark(Exist.check() ? 1 : 0);
        intent.putExtra("_from_page", fromPage);
        intent.putExtra("_name_favorite_type", 1);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://myFavorites?", intent,
                HermesConstants.RequestCodeConstants._REQUEST_MY_FAVORITE);
    }

    public void jumpToPageMyFavoriteIntroduce(Context context, Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://im_favorite_card_introduce?", intent,
                HermesConstants.RequestCodeConstants._REQUEST_MY_FAVORITE);
    }

    public void jumpToPagePrivacyBehaivor(Context context, PrivacyContent privacyContent, String targetName) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent(context, ActivityPrivacyContent.class);
        intent.putExtra("_name_privacy_content_status", 2);
        intent.putExtra("_name_privacy_content_info", privacyContent);
        intent.putExtra("_target_name", targetName);
        context.startActivity(intent);
    }

    /**
     * The card URL is passed through unchanged. Its scheme and query decide the target page.
     */
    public void jumpToPageBySchemeFromCard(Context context, String url) {
        Exist.mark(Exist.check() ? 1 : 0);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    public void jumpToPageCompanyProductSelect(Context context, String memeberSeq, String loginId) {
        Exist.mark(Exist.check() ? 1 : 0);
        Intent intent = new Intent();
        intent.putExtra("_name_company_id_search_company_product", memeberSeq);
        intent.putExtra("_from_page", "get_latest_price");
        intent.putExtra("_member_id", loginId);
        // Two related keys are set: "_from_page" holds a string and "fromPage" holds the int 9923.
        // The result returns with request code 9901.
        intent.putExtra("fromPage", 9923);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://searchCompanyFinder?" , intent , 9901);
    }

    public void jumpToPageFeedbackMessageSendFromGLP(Context context,
                                                      FeedbackMessageForm feedbackMessageForm,
                                                      String loginId, String activityId) throws Exception {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://message_send?");
        //添加供应商信息
        if (!TextUtils.isEmpty(loginId)) {
            scheme.append("&").append("memberId").append("=").append(loginId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            scheme.append("&").append("activity_id").append("=").append(activityId);
        }

        Intent intent = new Intent();
        if (feedbackMessageForm != null) {
            //添加rfq信息
            intent.putExtra("_name_feedback_message_form", JsonUtil.toJsonString(feedbackMessageForm));
        }
        intent.putExtra("_from_page", "get_latest_price");

        getRouteBus().jumpToPageByAnnotationSchemeHost(context, scheme.toString(), intent);
    }

    /**
     * The intent is optional. Null is replaced by a new one, so the timestamp always has a
     * carrier. The timestamp is stored as a long extra.
     */
    public void jumpToPageSubordinateRemindContent(@Nullable Intent intent, Context context, long timestamp) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("INTENT_PARAM_REMIND_TIMESTAMP", timestamp);
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, "enalibaba://SubordinateRemindMessage", intent);
    }

    public void startLoginActivity(final Activity ctx, boolean isAutoLogin, boolean newTask, int requestCode) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Nothing happens when the user is already logged in; no page opens and no result is
        // delivered.
        if (!AtmLoginActivity.isLogin()) {
            Intent intent = new Intent(ctx, AtmLoginActivity.class);
            intent.putExtra("TOKEN_AUTO", isAutoLogin);
            // Without this flag, starting from an Activity keeps the login page in the caller's
            // task.
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A request code of 0 means start without waiting for a result. A caller that really
            // wants a result with code 0 cannot get one through this method.
            if (requestCode == 0) {
                ctx.startActivity(intent);
            } else {
                ctx.startActivityForResult(intent, requestCode);
            }
        }
    }

    public void startLoginActivity(final Activity ctx, boolean isAutoLogin, boolean newTask) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Delegating with request code 0 means this overload never waits for a result.
        startLoginActivity(ctx, isAutoLogin, newTask, 0);
    }

    /**
     * 启动登陆页面,当需要启动一个无登陆状态的activity时 请调用此方法
     */
    public void startLoginActivity(final Activity ctx, boolean isAutoLogin) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Delegates with newTask false, so the login page joins the caller's task.
        startLoginActivity(ctx, isAutoLogin, false);
    }

    /**
     * 启动登陆页面,当需要启动一个无登陆状态的activity时 请调用此方法
     */
    public void startLoginActivity(final Activity ctx) {
        Exist.mark(Exist.check() ? 1 : 0);
        // Auto-login is off on this path.
        startLoginActivity(ctx, false);
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        Exist.mark(Exist.check() ? 1 : 0);
        // A new list is built on every call, so callers may modify the returned list freely. Only
        // these activity classes are returned; the other pages in this class are started by
        // explicit class or by scheme.
        ArrayList<Class<?>> clazzs = new ArrayList<>();
        clazzs.add(ActivityChatting.class);
        clazzs.add(VerificationActivity.class);
        clazzs.add(CallWaitingActivity.class);
        clazzs.add(PhoneRecordsActivity.class);
        clazzs.add(ActivityInquiryList.class);
        clazzs.add(ActivityInquirySubList.class);
        clazzs.add(ActivityInquiryEditor.class);
        clazzs.add(ActivityMemberProfile.class);
        clazzs.add(ActivityTemplateWithIconsCard.class);
        clazzs.add(ActivityFavoriteCardInfo.class);
        clazzs.add(ActivityFavoriteCardIntroduce.class);
        clazzs.add(ActivityTradeAssuranceCard.class);
        clazzs.add(ActivityUserActionCard.class);
        clazzs.add(ActivityUserActionHistory.class);
        clazzs.add(ActivityTradeAssuranceHybrid.class);
        clazzs.add(ActivityMessageBoxNotification.class);
        clazzs.add(ActivityQuickQuotationList.class);
        return clazzs;
    }

}
