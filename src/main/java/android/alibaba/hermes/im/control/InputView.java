/*
 * Implements a chat input bar with several parts: a text field with a remaining-length hint, paged
 * emoji keys, a quick-reply list, hold-to-talk voice recording, image picking, a translation
 * switch and a paged grid of action cards. Finished content leaves through the OnSendCallback the
 * host supplies, and card actions open pages through AliSourcingHermesRouteImpl. The constructor
 * builds the card map and views. The host then sets the page info and callback, calls initSelfId
 * to create the quick-reply presenter, and calls initTargetId to prune the cards and build their
 * pager. The quick-reply, emoji, voice and card panels are exclusive: opening one closes the
 * others and hides the keyboard.
 */
package android.alibaba.hermes.im.control;

import android.Manifest;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterChatCard;
import android.alibaba.hermes.im.adapter.AdapterFastReply;
import android.alibaba.hermes.im.adapter.AdapterGridViewPager;
import android.alibaba.hermes.im.model.CardParam;
import android.alibaba.hermes.im.model.ChatCardInfo;
import android.alibaba.hermes.im.model.FastReplyModel;
import android.alibaba.hermes.im.presenter.PresenterFastReply;
import android.alibaba.hermes.im.presenter.PresenterFastReplyImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.view.PageControlView;
import android.alibaba.hermes.im.view.ViewScroller;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.SmilyUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.activity.toolbox.ActivityMultiImagePicker;
import android.alibaba.support.base.adapter.VolumnAdapter;
import android.alibaba.support.base.ctrl.VolumnView;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.dialog.DialogInput;
import android.alibaba.support.base.dialog.DialogMultiChoiceList;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.language.LanguageEnum;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.AudioFunc;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ImageTools;
import android.alibaba.support.util.RateHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.nirvana.core.cache.DiskManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Listens to its own child widgets and to the fast-reply presenter, the translation presenter and
 * the audio recorder. Many handlers call mPageTrackInfo.getPageName() without a null check, so
 * setPageTrackInfo must run before the user can interact.
 */
public class InputView extends RelativeLayout implements PresenterFastReply.FastReplyView,
                                                         PresenterTranslate.OnAutoTranslationStateChangeListener,
                                                         AudioFunc.OnRecordUpdateListener, TextWatcher,
                                                         View.OnClickListener, View.OnTouchListener,
                                                         AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
                                                         TextView.OnEditorActionListener {

    /**
     * Boolean key in the "InputView" preference file; while it is true (the default), turning on
     * translation shows the notice dialog.
     */
    public static final String FLAG_TRANSLATION_DIALOG = "_flag_translation_dialog";
    /**
     * Cached boolean, true by default, that decides whether the favorites introduction page is
     * shown instead of the favorites picker; it is set to false the first time.
     */
    private static final String FLAG_SHOW_FAVORITE_INTRODUCE = "flag_show_favorite_introduce";

    /**
     * Recording limit in milliseconds (60,000 ms, one minute) passed to AudioFunc.startRecord.
     */
    public static final int AUDIO_MAX_LENGTH = 60 * 1000;

    public static final long VOLUMN_ANIMATE_INTERVAL = 65;

    public static final String PERFERENCE_NAME = "InputView";
    /**
     * Together with NOTIF_LENGTH, controls the counter in afterTextChanged: from 3900 characters
     * the hint shows 4000 minus the length, so 3950 characters shows "50".
     */
    private static int MAX_LENGTH = 4000;
    private static int NOTIF_LENGTH = 3900;
    private Context                               mContext;
    private EditText                              mInputEdit;
    private View                                  mEmojControlGroup;
    private ViewScroller                          mEmojScroller;
    private PageControlView                       mEmojControl;
    private CheckBox                              mTranslateView;
    private CheckBox                              mCardBox;
    private View                                  mFastReplyGroup;
    private ListView                              mFastReplyListView;
    private View                                  mRootView;
    /**
     * Measured soft keyboard height in pixels, stored once by getSoftKeyboardHeight; it sizes the
     * emoji and card panels so they take the keyboard's place. It stays 0 until the keyboard has
     * been seen, and setters ignore 0.
     */
    private int                                   mKeyboardHeight;
    private boolean                               isInputMethodActive;
    private OnSendCallback                        mOnSendCallback;
    private CheckBox                              mAudioRecordBox;
    private View                                  mCardViewArea;
    private View                                  mCardContralGroup;
    private View                                  mAudioControl;
    private View                                  mAudioOccupy;
    /**
     * Window Y of the record button's top edge, computed lazily on the first touch;
     * handleAudioRecording compares the finger's raw Y against it to choose between send and
     * cancel.
     */
    private int                                   mCancelBoundY;
    private VolumnView                            mAudioVolumn;
    private TextView                              mAudioHint;
    private TextView                              mAudioLengthHint;
    /**
     * File of the recording in progress; onRecorderEnd reads it to send or delete it, and
     * cancelRecording deletes it and clears the field.
     */
    private File                                  mAudioFile;
    private SmilyUtils                            mSmilyManager;
    private AudioFunc                             mAudioFunc;
    private VolumnAdapter                         mVolumnAdapter;
    private AdapterFastReply                      mAdapterFastReply;
    private PresenterFastReply                    mPresenterFastReply;
    private PageTrackInfo                         mPageTrackInfo;
    /**
     * Emoji page last reported by the page control, so a rebuilt emoji scroller reopens at that
     * page.
     */
    private int                                   mSelectedEmojPage;
    /**
     * Handler made when the view is built; callbacks from other threads post UI work through it,
     * and it drives the repeating delete runnable.
     */
    private Handler                               mEventHandler = new Handler();
    private String                                mCompanyId;
    private String                                mTargetId;
    private String                                mSelfId;
    private PresenterTranslate                    mPresenterTranslate;
    private TextView                              mLengthHint;
    private ViewPager                             mCardPager;
    private int[]                                 mChatCardIconRes;
    private int[]                                 mChatCardNameRes;
    /*
    是否能发送我的交易活动
     */
    private boolean                               mIfCanSendMyActionHistory                      = false;
    /**
     * Cards keyed by their name string resource id. The key lets later steps remove or reorder a
     * card by resource id, and the insertion order is the order before getOrderList is applied.
     */
    private LinkedHashMap<Integer, ChatCardInfo> mChatCardInfoLinkedHashMap;
    private HermesModuleOptions                   mHermesModuleOptions;
    /**
     * Long-pressing a quick reply opens an Edit/Delete menu. Edit reopens the input dialog
     * prefilled, and Delete asks for confirmation before the presenter removes the entry.
     */
    private AdapterView.OnItemLongClickListener fastReplyItemLongClickListener                = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final FastReplyModel fReply = (FastReplyModel) parent.getItemAtPosition(position);
            if (null == fReply) {
                return false;
            }
            DialogContextMenu dialogContextMenu = new DialogContextMenu(mContext);
            ArrayList<String> menuArray = new ArrayList<String>();
            menuArray.add(mContext.getString(R.string.message_list_edit));
            menuArray.add(mContext.getString(R.string.common_delete));
            dialogContextMenu.setMenuArray(menuArray);
            dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The menu is dismissed first so the edit dialog or the confirm dialog opens
                    // on top of a clean screen. The chosen item is then recognised by its
                    // localized label text.
                    dialogContextMenu.dismiss();
                    String menuString = dialogContextMenu.getItem(i);
                    if (menuString.equals(mContext.getString(R.string.message_list_edit))) {
                        showFastMsgInputDialog(true, fReply);
                    } else if (menuString.equals(mContext.getString(R.string.common_delete))) {
                        DialogConfirm dialogConfirm = new DialogConfirm(mContext);
                        dialogConfirm.setTextContent(mContext.getString(R.string.fastreply_confirm));
                        dialogConfirm.setCancelLabel(mContext.getString(R.string.common_cancel));
                        dialogConfirm.setConfirmLabel(mContext.getString(R.string.common_ok));
                        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Only the positive button deletes; cancel and dismiss leave
                                    // the list unchanged.
                                    mPresenterFastReply.removeFastReply(fReply);
                                }
                            }
                        });
                        dialogConfirm.show();
                    }
                }
            });
            dialogContextMenu.show();
            return true;
        }
    };
    /**
     * Tapping a quick reply replaces the whole input text with the reply's resolved content; it
     * does not send.
     */
    private AdapterView.OnItemClickListener fastReplyItemClickListener                    = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FastReplyModel fReply = (FastReplyModel) parent.getItemAtPosition(position);
            String message = fReply.getRealMessageContent(mContext);
            mInputEdit.setText(message);
            // The cursor goes to the end only when the field has focus.
            if (mInputEdit.hasFocus()) {
                mInputEdit.setSelection(message.length());
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "QuickmessageClick", "", 0);
        }
    };
    /**
     * Deletes one character and reposts itself every 50 ms, so holding the emoji delete key keeps
     * erasing. It stops only when the touch listener removes it on finger up or cancel.
     */
    private Runnable deleteSmilyRunnable = new Runnable() {
        @Override
        public void run() {
            deleteSmily();
            mEventHandler.postDelayed(deleteSmilyRunnable, 50);
        }
    };

    /**
     * Routes a card tap by comparing the card's display name with localized strings. This works
     * because each card's name was set from the same resource, so a card whose name matches none
     * of these strings does nothing.
     */
    private ChatCardInfo.OnGridViewItemClickListener mOnCardClickedListener = new ChatCardInfo.OnGridViewItemClickListener() {
        @Override
        public void onItemClickListener(View view, ChatCardInfo chatCardInfo) {

            if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.messenger_chatlist_lastbusiness))) {
                onNameCardAction();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_start_order))) {
                onStartOrder();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_quick_message))) {
                onDisplayQuickReplyControl(true);
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_trade_record))) {
                onPickTradeRecord();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_favorites))) {
                onMyFavoriteSelectAction();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_voice))) {
                // Voice input opens only after RECORD_AUDIO is granted, and only when the host
                // context is an ActivityParentBase; a denied or blocked permission leaves the
                // panel closed.
                if (mContext instanceof ActivityParentBase) {
                    ((ActivityParentBase) mContext).checkPermission(new OnPermissionResultListener() {
                        @Override
                        public void onSucceed(String[] permissions) {
                            onDisplayVoiceControl(true);
                        }

                        @Override
                        public void onFailed(String[] permissions) {

                        }

                        @Override
                        public void onNotAskAgain(String[] permissions) {

                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.str_my_products))) {
                onPickProduct();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.messenger_chatlist_lastassurance))) {
                onPickTradeAssurance();
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.messenger_inputview_emoji))) {
                onInsertEmoj(true);
            } else if (TextUtils.equals(chatCardInfo.getName(), mContext.getString(R.string.detail_get_latest_price))) {
                onGetLatestPrice();
            }
        }
    };

    /**
     * All three constructors share init, so a view inflated from XML gets the same setup.
     */
    public InputView(Context context) {
        super(context);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Registers this view for auto-translation state changes so the switch follows the presenter.
     * Passing null only clears the field and does not unregister an earlier presenter.
     */
    public void setPresenterTranslate(PresenterTranslate p) {
        mPresenterTranslate = p;
        if (null != mPresenterTranslate) {
            mPresenterTranslate.addAutoTranslationStateChangeListener(this);
        }
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    public PageTrackInfo getPageInfo() {
        return mPageTrackInfo;
    }

    public void setOnSendCallback(OnSendCallback onSendCallback) {
        this.mOnSendCallback = onSendCallback;
    }

    /**
     * Builds the card map before inflating, prunes it for seller or buyer style and module
     * options, then wires widgets, quick reply, emoji pages and the recorder. The card pager
     * itself is built later by initTargetId.
     */
    private void init(Context context) {
        mContext = context;
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();
        initChatCardInfo();
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_input_content, this);
        mInputEdit = (EditText) findViewById(R.id.id_edit_view_input);
        CharSequence s = mInputEdit.getHint();
        // A leading space is put in front of the existing hint, so a hint "Type" becomes " Type".
        // The builder is sized for that one extra character.
        StringBuilder sb = new StringBuilder(1 + s.length());
        mInputEdit.setHint(sb.append(" ").append(s));
        mInputEdit.setOnClickListener(this);
        mInputEdit.addTextChangedListener(this);
        mInputEdit.setOnEditorActionListener(this);

        //seller
        if (HermesConstants.isSellerAppStyle()) {
            // Seller style moves "my products" to order 2 and trade assurance to order 4, in place
            // of the buyer-only cards it removes next. The null checks cover the reduced map made
            // when input cards are disabled.
            if (mChatCardInfoLinkedHashMap.get(R.string.str_my_products) != null) {
                mChatCardInfoLinkedHashMap.get(R.string.str_my_products).setOrder(3 - 1);
            }

            if (mChatCardInfoLinkedHashMap.get(R.string.messenger_chatlist_lastassurance) != null) {
                mChatCardInfoLinkedHashMap.get(R.string.messenger_chatlist_lastassurance).setOrder(5 - 1);
            }

            mChatCardInfoLinkedHashMap.remove(R.string.str_start_order);
            mChatCardInfoLinkedHashMap.remove(R.string.str_trade_record);
            mChatCardInfoLinkedHashMap.remove(R.string.str_favorites);
            mChatCardInfoLinkedHashMap.remove(R.string.detail_get_latest_price);
        } else //buyer
        {
            // Buyer style drops the seller-only product and assurance cards.
            mChatCardInfoLinkedHashMap.remove(R.string.str_my_products);
            mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastassurance);
        }
        // The start-order card is shown only when the module options enable it.
        if (!mHermesModuleOptions.isEnableShowOrder()) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_start_order);
        }

        mFastReplyGroup = findViewById(R.id.id_fast_reply_group);
        mFastReplyListView = (ListView) findViewById(R.id.id_fast_reply_listview);
        findViewById(R.id.quick_send).setOnClickListener(this);
        mAdapterFastReply = new AdapterFastReply(mContext);
        mFastReplyListView.setAdapter(mAdapterFastReply);
        mFastReplyListView.setOnItemClickListener(fastReplyItemClickListener);
        mFastReplyListView.setOnItemLongClickListener(fastReplyItemLongClickListener);
        mTranslateView = (CheckBox) findViewById(R.id.id_translate_info);
        mTranslateView.setOnCheckedChangeListener(this);
        // The translate switch is wired either way but hidden unless the module options enable
        // translation.
        if (mHermesModuleOptions.isEnableTranslate()) {
            mTranslateView.setVisibility(VISIBLE);
        } else {
            mTranslateView.setVisibility(GONE);
        }
        mCardViewArea = findViewById(R.id.id_card_view_area);
        mCardBox = (CheckBox) findViewById(R.id.id_card_view_input);
        mCardBox.setOnCheckedChangeListener(this);

        mEmojControlGroup = findViewById(R.id.emoj_control);
        mCardContralGroup = findViewById(R.id.id_card_grid_view);
        findViewById(R.id.emoj_send).setOnClickListener(this);
        findViewById(R.id.id_photo_view_input).setOnClickListener(this);
        findViewById(R.id.fastreply_layout).setOnClickListener(this);
        mAudioRecordBox = (CheckBox) findViewById(R.id.audio_record);
        // A touch listener rather than a click listener, so press, move and release on the record
        // button can be followed to decide between send and cancel.
        mAudioRecordBox.setOnTouchListener(this);
        mAudioControl = findViewById(R.id.audio_control);
        mAudioOccupy = findViewById(R.id.audio_occupy);
        mSmilyManager = SmilyUtils.getInstance(mContext);
        initEmoji();

        mAudioFunc = new AudioFunc();
        mAudioFunc.setOnRecordUpdateListener(this);
        mAudioVolumn = (VolumnView) findViewById(R.id.audio_volumn);
        // Ten frames for the level animation; VolumnAdapter.getNewPulse turns a recorder level
        // into a position among them.
        int[] volumns = {
                R.drawable.volumn_01, R.drawable.volumn_02, R.drawable.volumn_03, R.drawable.volumn_04, R.drawable.volumn_05,
                R.drawable.volumn_06, R.drawable.volumn_07, R.drawable.volumn_08, R.drawable.volumn_09, R.drawable.volumn_10,
        };
        mVolumnAdapter = new VolumnAdapter(volumns, mContext);
        mAudioVolumn.setAdapter(mVolumnAdapter);

        mAudioHint = (TextView) findViewById(R.id.audio_hint_textview);
        mAudioLengthHint = (TextView) findViewById(R.id.audio_length_hint_textview);
        mLengthHint = (TextView) findViewById(R.id.length_hint);

        // At construction time no presenter has been set, so registration normally happens in
        // setPresenterTranslate.
        if (mPresenterTranslate != null) {
            mPresenterTranslate.addAutoTranslationStateChangeListener(this);
        }
    }

    /**
     * Picks the built-in quick-reply string keys for seller or buyer style and creates the
     * presenter with them and mSelfId. It must run after the self id is known, and before the
     * quick-reply add button or list handlers use mPresenterFastReply.
     */
    private void initFastReply() {
        List<String> stringKeys = new ArrayList<String>();
        if (AppTypeHelper.isSellerAppStyle()) {
            stringKeys.add("messenger_chat_quickmessage4do");
            stringKeys.add("messenger_chat_quickmessage4quantity");
            stringKeys.add("messenger_chat_quickmessage4quo");
        } else {
            stringKeys.add("messenger_chat_quickmessageforprice");
            stringKeys.add("messenger_chat_quickmessageforproduct");
            stringKeys.add("messenger_chat_quickmessageforsample");
            stringKeys.add("messenger_chat_quickmessageforquantity");
        }
        mPresenterFastReply = new PresenterFastReplyImpl(mContext, mSelfId, stringKeys, this);
    }

    /**
     * Makes the emoji panel as tall as the keyboard; a height of 0 (keyboard not yet measured)
     * keeps the layout height.
     */
    public void setEmojLayoutHeight(int h) {
        if (mEmojControlGroup != null && h != 0) {
            ViewGroup.LayoutParams lp = mEmojControlGroup.getLayoutParams();
            lp.height = h;
            mEmojControlGroup.setLayoutParams(lp);
        }
    }

    /**
     * Applies the measured keyboard height to the card grid so it occupies the keyboard's space; 0
     * leaves the layout as it is.
     */
    public void setCardLayoutHeight(int h) {
        if (mEmojControlGroup != null && h != 0) {
            ViewGroup.LayoutParams lp = mCardContralGroup.getLayoutParams();
            lp.height = h;
            mCardContralGroup.setLayoutParams(lp);
        }
    }

    /*
            仅根据服务器接口下发的权限决定要不要展示各项卡片数据
     */
    private void cardDisplayByServerData() {
        // Removes cards the server-side support config turns off. Missing keys are ignored by
        // LinkedHashMap.remove, so running this after earlier pruning is harmless.
        if (!HermesSupportCardConfig.getInstance().ifSupportBusiness()) {
            mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastbusiness);
        }

        // Favorites go only when both product and company cards are unsupported, since the
        // favorites picker can send either kind.
        if (!HermesSupportCardConfig.getInstance().ifSupportProduct() && !HermesSupportCardConfig.getInstance().ifSupportCompany()) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_favorites);
        }

        if (!HermesSupportCardConfig.getInstance().ifSupportTradeRecord()) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_trade_record);
        }

        if (!HermesSupportCardConfig.getInstance().ifSupportTradeAssurance()) {
            mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastassurance);
        }

        // When the app language is not the default language model, start-order and favorites are
        // removed.
        if (!LanguageSettingUtil.ifAppLanguageSetting(LanguageEnum.getInstance().getLangModelDefault())) {
            mChatCardInfoLinkedHashMap.remove(R.string.str_start_order);
            mChatCardInfoLinkedHashMap.remove(R.string.str_favorites);
        }
    }

    /**
     * 默认的开关，卡片存在性
     */
    private void initChatCardInfo() {
        // Runs its body only once per map; when input cards are disabled the map holds just the
        // voice card (order 6) and the emoji card (order 10).
        if (null == mChatCardInfoLinkedHashMap) {
            mChatCardInfoLinkedHashMap = new LinkedHashMap<>();
            if (!mHermesModuleOptions.isEnableInputCard()) {
                addVoiceInputCardView();
                addDefaultInputCardView();
            } else {
                // 添加图片，名字，初始顺序
                mChatCardIconRes = new int[]{
                        R.drawable.ic_chat_name_card, R.drawable.ic_chat_start_order,
                        R.drawable.ic_chat_quick_message, R.drawable.ic_chat_trade_record,
                        R.drawable.ic_chat_favorite, R.drawable.ic_chat_voice,
                        R.drawable.ic_chat_my_product, R.drawable.ic_chat_input_trade_assurance
                };

                // Parallel to mChatCardIconRes: index i pairs an icon with a name and gets order i
                // + 1, so the name card is 1 and trade assurance is 8.
                mChatCardNameRes = new int[]{
                        R.string.messenger_chatlist_lastbusiness, R.string.str_start_order,
                        R.string.str_quick_message, R.string.str_trade_record,
                        R.string.str_favorites, R.string.str_voice,
                        R.string.str_my_products, R.string.messenger_chatlist_lastassurance
                };

                for (int i = 0; i < mChatCardIconRes.length; i++) {
                    ChatCardInfo chatCardInfo = new ChatCardInfo();
                    chatCardInfo.setIconID(mChatCardIconRes[i]);
                    chatCardInfo.setName(mContext.getString(mChatCardNameRes[i]));
                    chatCardInfo.setOrder(i + 1);
                    chatCardInfo.setOnClickListener(mOnCardClickedListener);
                    mChatCardInfoLinkedHashMap.put(mChatCardNameRes[i], chatCardInfo);
                }

                //最新报价增卡
                ChatCardInfo chatCardInfoGLP = new ChatCardInfo();
                // The get-latest-price card takes order 9, between the eight standard cards and
                // the emoji card at 10.
                chatCardInfoGLP.setIconID(R.drawable.ic_chat_glp);
                chatCardInfoGLP.setName(mContext.getString(R.string.detail_get_latest_price));
                chatCardInfoGLP.setOrder(9);
                chatCardInfoGLP.setOnClickListener(mOnCardClickedListener);
                mChatCardInfoLinkedHashMap.put(R.string.detail_get_latest_price, chatCardInfoGLP);

                addDefaultInputCardView();

            }
        }
    }

    /**
     * Voice card with order 6, the same slot it has among the standard eight, keyed like the
     * standard voice entry so later removals find it.
     */
    private void addVoiceInputCardView() {
        ChatCardInfo chatCardInfoGLP = new ChatCardInfo();
        chatCardInfoGLP.setIconID(R.drawable.ic_chat_voice);
        chatCardInfoGLP.setName(mContext.getString(R.string.str_voice));
        chatCardInfoGLP.setOrder(6);
        chatCardInfoGLP.setOnClickListener(mOnCardClickedListener);
        mChatCardInfoLinkedHashMap.put(R.string.str_voice, chatCardInfoGLP);
    }

    /**
     * Emoji card, order 10, added in both modes so emoji can be reached from the card grid.
     */
    private void addDefaultInputCardView() {
        ChatCardInfo chatCardInfoGLP = new ChatCardInfo();
        chatCardInfoGLP.setIconID(R.drawable.ic_chat_input_card_emoj);
        chatCardInfoGLP.setName(mContext.getString(R.string.messenger_inputview_emoji));
        chatCardInfoGLP.setOrder(10);
        chatCardInfoGLP.setOnClickListener(mOnCardClickedListener);
        mChatCardInfoLinkedHashMap.put(R.string.messenger_inputview_emoji, chatCardInfoGLP);
    }

    /**
     * Dialog for adding or editing a quick reply; isEdit picks the title and prefills the current
     * text. editMsg may be null only when isEdit is false.
     */
    private void showFastMsgInputDialog(boolean isEdit, final FastReplyModel editMsg) {
        int title = isEdit ? R.string.fastreply_edit_title : R.string.messenger_chat_add_phrase_shortcut;
        String content = isEdit ? editMsg.getRealMessageContent(mContext) : "";

        new DialogInput(mContext).title(title).input("", content, new DialogInput.InputCallback() {
            @Override
            public void onInput(CharSequence input) {
                // Empty input and input over 300 characters are rejected with a toast and nothing
                // is saved, so 301 characters fails and 300 passes.
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, R.string.msg_cannot_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (input.length() > 300) {
                    Toast.makeText(mContext, R.string.fastreply_too_long, Toast.LENGTH_SHORT).show();
                    return;
                }

                // An edited built-in reply becomes TYPE_CUSTOM so its stored text, not the
                // localized default, is shown from then on.
                if (isEdit) {
                    editMsg.setFastReplyContent(input.toString());
                    editMsg.setType(FastReplyModel.TYPE_CUSTOM);
                    mPresenterFastReply.editFastReply(editMsg);
                } else {
                    mPresenterFastReply.saveFastReply(input.toString());
                }
            }
        }).show();
    }

    /**
     * Consumes every touch on the record button, so the CheckBox's own click handling does not
     * run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (v.getId() == R.id.audio_record) {
            handleAudioRecording(event);
            handled = true;
        }
        return handled;
    }

    private void takePhoto() {
        Intent intent = new Intent(getContext(), ActivityMultiImagePicker.class);
        // The image picker is limited to 5 images per pick; the host starts it so the result comes
        // back to onActivityResult with the library request code.
        intent.putExtra("_name_image_picked_max_size", 5);
        if (null != mOnSendCallback) {
            mOnSendCallback.startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_TAKE_LIBRARY);
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "chat_photo", "", 0);
    }

    private void handleAudioRecording(MotionEvent event) {

        // The bound is measured once, on the first touch, when the button has a real position; a
        // value of 0 or less means not measured yet.
        if (mCancelBoundY <= 0) {
            int[] location = new int[2];
            mAudioRecordBox.getLocationInWindow(location);
            mCancelBoundY = location[1];
        }

        // Text input is disabled while the finger is down and re-enabled on every other action. A
        // Y above the bound marks the cancel zone, and the hint text and style change to match.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                mInputEdit.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getRawY() > mCancelBoundY) {
                    mAudioHint.setBackgroundResource(0);
                    mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
                    mAudioHint.setText(R.string.messenger_chat_audiocancel);
                } else {
                    mAudioHint.setBackgroundResource(R.drawable.shape_audio_hint);
                    mAudioHint.setTextColor(Color.WHITE);
                    mAudioHint.setText(R.string.messenger_chat_releasetocancel);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing with raw Y greater than the bound stops and keeps the recording
                // (onRecorderEnd then sends it); releasing above the bound cancels and deletes it.
                if (event.getRawY() > mCancelBoundY) {
                    stopRecording();
                } else {
                    cancelRecording();
                }
                mInputEdit.setEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                mInputEdit.setEnabled(true);
                break;
            default:
                mInputEdit.setEnabled(true);
                break;
        }
    }

    /**
     * Starts writing to a new random file in the "atm_download_temp" disk area, with a one-minute
     * cap and the AudioFunc arguments 3 and 1. It then switches the UI into recording mode. An
     * IOException shows the unable-to-record dialog instead.
     */
    private void startRecording() {
        try {
            mAudioFile = DiskManager.getInstance().getFile("atm_download_temp", UUID.randomUUID().toString());
            mAudioFunc.startRecord(mAudioFile.getAbsolutePath(), AUDIO_MAX_LENGTH, 3, 1);
            mAudioRecordBox.setPressed(true);
            mAudioHint.setBackgroundResource(0);
            mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
            mAudioHint.setText(R.string.messenger_chat_audiocancel);
            mAudioVolumn.setVisibility(VISIBLE);
            mAudioLengthHint.setVisibility(VISIBLE);
            mAudioLengthHint.setText("0\"");

            // While recording, the audio control is laid out below the input box;
            // stopOrCancelRecording moves it back below the divider.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mAudioControl.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.id_chat_input_box);
            mAudioControl.setLayoutParams(layoutParams);

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Record", "", 0);
        } catch (IOException e) {
            e.printStackTrace();
            showAudioRecorderNotServiceDialog();
        }

    }

    /**
     * Shared UI reset after stop or cancel: clears the level animation, unpresses the button,
     * hides the level and length hints and restores the hold-to-talk text.
     */
    private void stopOrCancelRecording() {
        mVolumnAdapter.cleanUp();
        mAudioRecordBox.setPressed(false);
        mAudioRecordBox.setChecked(false);
        mAudioVolumn.setVisibility(INVISIBLE);
        mAudioLengthHint.setVisibility(INVISIBLE);
        mAudioLengthHint.setText("");
        mAudioHint.setBackgroundResource(0);
        mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
        mAudioHint.setText(R.string.messenger_chat_holdtotalk);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mAudioControl.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.divider);
        mAudioControl.setLayoutParams(layoutParams);
    }

    /**
     * Stops without deleting the file; AudioFunc then reports the length through onRecorderEnd,
     * which decides whether to send.
     */
    private void stopRecording() {
        mAudioFunc.stopRecord();
        stopOrCancelRecording();
    }

    /**
     * Deleting the file and clearing mAudioFile before stopRecord means onRecorderEnd finds no
     * file and sends nothing.
     */
    private void cancelRecording() {

        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
            mAudioFile = null;
        }
        mAudioFunc.stopRecord();
        stopOrCancelRecording();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Recordcancel", "", 0);
    }

    /**
     * Splits the ordered card list into GridView pages of up to 8 cards and hands them to the
     * ViewPager. It runs from initTargetId after the pruning, so only the remaining cards appear.
     */
    private void initCard() {
        mCardPager = (ViewPager) findViewById(R.id.id_image_view_pager);
        AdapterGridViewPager adapterGridViewPager = new AdapterGridViewPager();

        ArrayList<View> viewArrayList = new ArrayList<>();

        Collection<ChatCardInfo> chatCardInfos = mChatCardInfoLinkedHashMap.values();
        ArrayList<ChatCardInfo> chatCardInfoArrayList = new ArrayList<>(chatCardInfos);

        // The list returned by ChatCardInfo.getOrderList is what gets paged; the map's insertion
        // order does not set the display order by itself.
        chatCardInfoArrayList = ChatCardInfo.getOrderList(chatCardInfoArrayList);

        int realSize = chatCardInfoArrayList.size();
        int pageSize = 8; // 每页8个item
        // Ceiling division: 10 cards give (10 + 7) / 8 = 2 pages, and 0 cards give 0 pages and an
        // empty pager.
        int viewSize = (realSize + pageSize - 1) / pageSize;

        for (int i = 0; i < viewSize; i++) {
            // 划分每页的子集大小
            int fromIndex = i * pageSize; // 开始索引
            // The last page ends at realSize and every other page at fromIndex + 8, so 10 cards
            // split into indices 0–8 and 8–10.
            int toIndex = viewSize - 1 == i ? realSize : fromIndex + pageSize; // 结束索引

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_view_pager_grid_view, null);
            GridView gridViewPage = (GridView) rootView.findViewById(R.id.id_gridview_chat_card);
            AdapterChatCard adapterChatCard = new AdapterChatCard(mContext);
            gridViewPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatCardInfo chatCardInfo = (ChatCardInfo) parent.getItemAtPosition(position);
                    if (chatCardInfo.getOnClickListener() != null) {
                        chatCardInfo.getOnClickListener().onItemClickListener(view, chatCardInfo);
                    }
                }
            });
            // A copy is made, so each page's adapter holds its own list rather than a view into
            // the shared list.
            adapterChatCard.setArrayList(new ArrayList<ChatCardInfo>(chatCardInfoArrayList.subList(fromIndex, toIndex)));
            gridViewPage.setAdapter(adapterChatCard);
            viewArrayList.add(gridViewPage);
        }

        adapterGridViewPager.setArrayList(viewArrayList);
        mCardPager.setAdapter(adapterGridViewPager);
    }

    /**
     * Builds the emoji pages once, when the scroller is first looked up. Each page holds 20 emoji
     * plus a delete key, set out as 3 rows of 7. Missing bitmaps or shortcuts leave the scroller
     * empty, but the page control is still bound.
     */
    private void initEmoji() {
        if (mEmojScroller == null) {
            mEmojScroller = (ViewScroller) findViewById(R.id.emoj_scroller);
            final String[] shortCuts = mSmilyManager.getShortCuts();
            Bitmap[] smilies = mSmilyManager.getSmilies();
            if (smilies != null && shortCuts != null) {
                final int count = shortCuts.length;
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int padding = DensityUtil.dip2px(mContext, 10);
                // Each emoji ImageView's id is its index, which this listener uses to look up the
                // shortcut text to insert.
                OnClickListener emotionListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        appendTextToInputText(shortCuts[v.getId()], mInputEdit);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                "Emojiclick", "", 0);
                    }
                };
                // Pressing the delete key erases one character straight away, and lifting or
                // cancelling stops the repeat. Returning false lets the long-click listener still
                // fire.
                OnTouchListener smilyDeleteListener = new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event != null) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                deleteSmily();
                            } else if (event.getAction() == MotionEvent.ACTION_UP
                                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                mEventHandler.removeCallbacks(deleteSmilyRunnable);
                            }
                        }
                        return false;
                    }
                };
                // A long press starts the 50 ms repeating delete until the finger lifts.
                OnLongClickListener smilyLongClickListener = new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mEventHandler.post(deleteSmilyRunnable);
                        return false;
                    }
                };
                LinearLayout global = null;
                LinearLayout gridLayout = null;
                // page counts finished pages and offsets the row arithmetic by one per page,
                // because each page's delete key takes a grid cell. That makes each later page's
                // rows start at a multiple of 7 once shifted.
                int page = 0;
                for (int i = 0; i < count; i++) {
                    // A new vertical page container starts every 20 emoji, at i = 0, 20, 40 and so
                    // on.
                    if (i % 20 == 0) { // 3 rows and 7 columns
                        global = new LinearLayout(mContext);
                        global.setOrientation(LinearLayout.VERTICAL);
                        global.setWeightSum(3);
                    }
                    // A page is added to the scroller at its last emoji (i = 19, 39, … or the
                    // final emoji) and page is increased before the row checks below. Its rows are
                    // added afterwards, which the container allows.
                    if (i + 1 == count || (i + 1) % 20 == 0) {
                        mEmojScroller.addView(global, lp2);
                        page++;
                    }
                    // Opens a new row when (i + page) is a multiple of 7. On page 0 that is i = 0,
                    // 7, 14; on page 1, with page = 1, it is i = 20, 27, 34, and so on.
                    if ((i + page) % 7 == 0) {
                        gridLayout = new LinearLayout(mContext);
                        gridLayout.setOrientation(LinearLayout.HORIZONTAL);
                        gridLayout.setWeightSum(7);
                        gridLayout.setGravity(Gravity.CENTER);
                    }
                    // Closes a row on its seventh cell or at the final emoji. For i = 19 the
                    // increased page makes (19 + 1 + 1) % 7 == 0, so the third row ends with 6
                    // emoji plus the delete key.
                    if ((i + 1 + page) % 7 == 0 || i + 1 == count) {
                        global.addView(gridLayout, lp11);
                    }
                    ImageView imageView = new ImageView(mContext);
                    imageView.setId(i);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setImageBitmap(smilies[i]);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setOnClickListener(emotionListener);
                    gridLayout.addView(imageView, lp1);
                    // The delete key closes every page, including a short last page: with 45
                    // emoji, page 3 holds 5 emoji followed by the delete key.
                    if (i + 1 == count || (i + 1) % 20 == 0) {
                        imageView = new ImageView(mContext);
                        imageView.setPadding(padding, padding, padding, padding);
                        imageView.setImageResource(R.drawable.atm_smily_delete_bg);
                        imageView.setOnTouchListener(smilyDeleteListener);
                        imageView.setOnLongClickListener(smilyLongClickListener);
                        gridLayout.addView(imageView, lp1);
                    }
                }
                // Restores the last selected emoji page.
                mEmojScroller.scrollToScreen(mSelectedEmojPage);
            }
        }
        if (mEmojControl == null) {
            mEmojControl = (PageControlView) findViewById(R.id.scrollerControl);
            mEmojControl.setScrollToScreenCallback(new PageControlView.scrollSreenCallback() {

                @Override
                public void callback(int position) {
                    mSelectedEmojPage = position;
                }
            });
        }
        // Binding runs on every call, so the page control tracks the current scroller.
        mEmojControl.bindScrollViewGroup(mEmojScroller);
    }

    /**
     * Sends a single DEL key-down to the field, which erases one character before the cursor, or
     * one emoji span, as the editor handles it.
     */
    private void deleteSmily() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mInputEdit.dispatchKeyEvent(event);
    }

    /**
     * Replaces the current selection with the emoji span, or inserts at the cursor when the
     * selection is empty. Nothing happens if any argument is null.
     */
    private void appendTextToInputText(final String emotionName, EditText mInputET) {
        if (mInputET != null && mSmilyManager != null && emotionName != null) {

            int start = mInputET.getSelectionStart();
            int end = mInputET.getSelectionEnd();
            CharSequence smilySpan = mSmilyManager.getSmilySpan(emotionName);
            Editable edit = mInputET.getText();
            edit.replace(start, end, smilySpan);
        }
    }

    /**
     * Empty or null text leaves the field untouched; otherwise the text replaces the field's
     * contents and the field takes focus.
     */
    public void initDefaultMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mInputEdit.setText(message);
            mInputEdit.requestFocus();
        }
    }

    public void initCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    /**
     * Stores the conversation target and prunes the cards for group ("tribe") chats. It then
     * applies the server support flags, builds the card pager and starts the privacy lookup. Call
     * it once per view, after construction.
     */
    public void initTargetId(String targetId) {
        mTargetId = targetId;
        // Group chats lose voice and get-latest-price. Sellers also lose name card and assurance;
        // buyers lose name card, start order and trade record, with favorites moved to order 1.
        if (ImUtils.isTribe(targetId)) {//Tribe Chatting
            mChatCardInfoLinkedHashMap.remove(R.string.str_voice);
            mChatCardInfoLinkedHashMap.remove(R.string.detail_get_latest_price);

            if (HermesConstants.isSellerAppStyle()) {
                ChatCardInfo tmpCardInfo = mChatCardInfoLinkedHashMap.get(R.string.str_voice);
                if (tmpCardInfo != null) {
                    tmpCardInfo.setOrder(1);
                }
                mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastbusiness);
                mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastassurance);
            } else {
                ChatCardInfo biz = mChatCardInfoLinkedHashMap.get(R.string.str_favorites);
                if (biz != null) {
                    biz.setOrder(1);
                }

                ChatCardInfo assurance = mChatCardInfoLinkedHashMap.get(R.string.str_voice);
                if (assurance != null) {
                    assurance.setOrder(2);
                }

                mChatCardInfoLinkedHashMap.remove(R.string.messenger_chatlist_lastbusiness);
                mChatCardInfoLinkedHashMap.remove(R.string.str_start_order);
                mChatCardInfoLinkedHashMap.remove(R.string.str_trade_record);
            }
        }

        cardDisplayByServerData();
        initCard();
        // Fetches whether the target's action history may be sent; the result only sets
        // mIfCanSendMyActionHistory, which the trade-record card reads.
        new GetUserPrivacyAsyncTask().execute(2);


    }

    /**
     * initFastReply needs mSelfId, so this must be called before quick replies are used.
     */
    public void initSelfId(String selfId) {
        mSelfId = selfId;
        initFastReply();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case HermesConstants.RequestCodeConstants._REQUEST_TAKE_LIBRARY:
                    // Each picked image path is compressed and sent on its own in the background,
                    // so several images give several separate onSendImage calls.
                    ArrayList<String> images = data.getStringArrayListExtra("_name_image_picked");
                    if (null != images && images.size() > 0) {
                        Iterator<String> iterator = images.iterator();
                        while (iterator.hasNext()) {
                            String imagePath = iterator.next();
                            onPickedImage(imagePath);
                        }
                    }
                    break;

                // A product chosen for an order goes to onSendOrder, with mTargetId as the
                // main-domain argument.
                case HermesConstants.RequestCodeConstants._REQUEST_SC_SELECT_PRODUCT: {
                    String productId = data.getStringExtra("product_id");
                    String productName = data.getStringExtra("product_name");
                    onSendOrder(productId, productName, mTargetId);
                }
                    break;

                // A product pick is sent through the callback only when both the callback and the
                // "productId" extra are present.
                case HermesConstants.RequestCodeConstants._REQUEST_SELECT_PRODUCT:
                    if (null != mOnSendCallback) {
                        String order = data.getStringExtra("productId");
                        if (null != order) {
                            mOnSendCallback.onSendProduct(order);
                        }
                    }
                    break;
                // All four card pickers return a card type. Product cards carry a product id,
                // company cards carry company and member ids, and other types send a CardParam
                // with just the type.
                case HermesConstants.RequestCodeConstants._REQUEST_NAME_CARD:
                case HermesConstants.RequestCodeConstants._REQUEST_MY_FAVORITE:
                case HermesConstants.RequestCodeConstants._REQUEST_ASSURANCE_CARD:
                case HermesConstants.RequestCodeConstants._REQUEST_USER_ACTION_HISTORY_CARD:
                    if (data != null && data.hasExtra("_name_type_card")) {
                        int typeCard = data.getIntExtra("_name_type_card", BusinessCardInfo.NAME_CARD_TYPE);
                        CardParam cardParam = new CardParam();
                        cardParam.mType = typeCard;
                        switch (typeCard) {

                            case BusinessCardInfo.PRODUCT_CARD_TYPE: {

                                String productId = data.getStringExtra("_product_id");

                                cardParam.mProductId = productId;
                            }
                            break;
                            case BusinessCardInfo.COMPANY_CARD_TYPE: {

                                String companyId = data.getStringExtra("_company_id");
                                String memberId = data.getStringExtra("_member_id");
                                cardParam.mCompanyId = companyId;
                                cardParam.mAliMemberId = memberId;

                            }
                            break;

                            default:
                                break;
                        }


                        if (mOnSendCallback != null) {
                            mOnSendCallback.onSendCard(cardParam);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the picked image into the "app_temp" disk area and shrinks it there. It then reads
     * the size and dimensions and, on the UI thread, passes paths, size and extension to
     * onSendImage. Any failure leaves mPreviewPath null, so nothing is sent.
     */
    protected void compressImage(final File imageFile) {
        new AsyncTask<String, Integer, String>() {
            String mPreviewPath;
            String mPath;
            long mSize;
            int mWidth, mHeight;
            String mMimeType = "jpg";

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Working on a copy keeps the picked original as it is while the copy is
                    // rescaled and sent.
                    File saveFile = DiskManager.getInstance().createFile("app_temp", imageFile.getName(), new FileInputStream(imageFile));

                    ImageTools.zoomAndSaveImg(saveFile, 1000000);
                    mPreviewPath = saveFile.getAbsolutePath();
                    mPath = mPreviewPath;

                    //read image size
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so
                    // the dimensions are read without loading the bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPath, options);
                    mWidth = options.outWidth;
                    mHeight = options.outHeight;
                    mSize = new File(mPath).length();

                    // Uses the file extension in place of a MIME type, keeping "jpg" when no
                    // extension can be taken from the path.
                    String mime = MimeTypeMap.getFileExtensionFromUrl(mPath);
                    if (!TextUtils.isEmpty(mime)) {
                        mMimeType = mime;
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                super.onPostExecute(aVoid);
                // Sending needs both a non-empty path and a callback; a failed copy or a missing
                // callback drops the image silently.
                if (!TextUtils.isEmpty(mPreviewPath) && mOnSendCallback != null) {
                    mOnSendCallback.onSendImage(mPath, mPreviewPath, mWidth, mHeight, mSize, mMimeType);
                }
            }
        }.execute(1);
    }

    /**
     * Every picked image logs its own "chat_photo" event here, on top of the one logged when the
     * picker opened.
     */
    protected void onPickedImage(String path) {
        compressImage(new File(path));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "chat_photo", "", 0);
    }

    public void onSendTextMsg() {

        String msg = mInputEdit.getText().toString();
        // The field is cleared only when the callback accepts the text; a rejected or missing
        // callback keeps the draft. The "Send" event is logged either way.
        if (mOnSendCallback != null && mOnSendCallback.onSendText(msg)) {
            mInputEdit.getEditableText().clear();
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Send", "", 0);
    }

    /**
     * Closes every panel; unchecking the card box closes the card grid through onCheckedChanged.
     */
    public void hideAllControl() {
        onDisplayQuickReplyControl(false);
        onInsertEmoj(false);
        onDisplayVoiceControl(false);
        mCardBox.setChecked(false);
    }

    /**
     * Hides the keyboard using the input field's window token; the field does not need focus.
     */
    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
    }

    /**
     * Showing quick replies closes the keyboard, card grid, emoji and voice panels; hiding affects
     * only this panel.
     */
    protected void onDisplayQuickReplyControl(boolean visible) {
        if (visible) {
            hideKeyboard();
            mFastReplyGroup.setVisibility(VISIBLE);
            mCardBox.setChecked(false);
            onInsertEmoj(false);
            onDisplayVoiceControl(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Quickmessage", "", 0);
        } else {
            mFastReplyGroup.setVisibility(GONE);
        }
    }

    /**
     * Start order needs the target to pass isEnAliIntAccount and then a server permission check,
     * which runs asynchronously in CheckAuthPermissionAsyncTask.
     */
    public void onStartOrder() {
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }

        onCheckAuthPermissionAction();

    }

    /**
     * Runs task on the UI thread only when every locally stored group member passes the account
     * check. The first failing member, or an error loading the members, shows the no-permission
     * toast instead.
     */
    private void checkTribeCardPermission(final Runnable task) {
        ImContext.getInstance().getContactsService().getTribeMembersFormLocal(mTargetId, new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(List<ImUser> data) {
                for (ImUser imUser : data) {
                    if (!isEnIntlAccount(imUser)) {
                        mEventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNoCardPermissionTips();
                            }
                        });
                        return;
                    }
                }
                // An empty member list runs the task, since no member fails.
                mEventHandler.post(task);
            }

            @Override
            public void onError(Throwable throwable, String msg) {
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoCardPermissionTips();
                    }
                });
            }
        });
    }

    private boolean isEnIntlAccount(String userId) {
        return ImUtils.isEnAliIntAccount(userId);
    }

    private boolean isEnIntlAccount(ImUser user) {
        return ImUtils.isEnAliIntAccount(user);
    }

    private void showNoCardPermissionTips() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_card_no_authority), Toast.LENGTH_LONG).show();
    }

    /**
     * Group chats check every member asynchronously; one-to-one chats check the target
     * synchronously. The picker opens only if the check passes.
     */
    protected void onMyFavoriteSelectAction() {

        if (ImUtils.isTribe(mTargetId)) {
            checkTribeCardPermission(new Runnable() {
                @Override
                public void run() {
                    doMyFavoriteSelectAction();
                }
            });
        } else {
            if (!isEnIntlAccount(mTargetId)) {
                showNoCardPermissionTips();
                return;
            }
            doMyFavoriteSelectAction();
        }
    }

    protected void doMyFavoriteSelectAction() {
        Intent intent = addCardDefaultIntentParam();
        // The first visit sends the user to the introduction page and clears the flag, so later
        // taps go straight to the picker; both pages receive the self and target ids.
        if (getShowIntroduceViewFlag(mContext)) {

            persistShowIntroduceFlag(mContext, false);
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMyFavoriteIntroduce(mContext, intent);
        } else {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMyFavoriteSelect(mContext, intent);
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_my_favorite", "", 0);

    }

    /**
     * Base intent for card pages, carrying the self and target ids under "_self_id" and
     * "_target_id".
     */
    private Intent addCardDefaultIntentParam() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        return intent;
    }

    private void persistShowIntroduceFlag(final Context context, boolean flagValue) {
        AppCacheSharedPreferences.putCacheBoolean(context, FLAG_SHOW_FAVORITE_INTRODUCE, flagValue);
    }

    /**
     * Defaults to true, so on a fresh install the introduction is shown once.
     */
    private boolean getShowIntroduceViewFlag(final Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, FLAG_SHOW_FAVORITE_INTRODUCE, true);
    }

    private void onCheckAuthPermissionAction() {
        new CheckAuthPermissionAsyncTask().execute(2);
    }

    /**
     * One-button dialog showing the server's refusal message; it cannot be cancelled by back or
     * outside touch, and confirming only closes it.
     */
    private void onDisplayDialogNeedPermission(final String content) {
        DialogConfirm dialogConfirm = new DialogConfirm(mContext);
        dialogConfirm.setConfirmLabel(mContext.getResources().getString(R.string.common_confirm));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(content);
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {


                    }
                    break;
                    default:
                        break;
                }
            }
        });

        dialogConfirm.show();
    }

    /**
     * Opens the order form for the chosen product once the target passes the account check. It
     * records that a chat happened and passes the activity id when the host is an
     * ActivityParentBase (null otherwise).
     */
    protected void onSendOrder(String productId, String productName, String mainDomain) {
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }
        RateHelper.saveHaveChat(mContext, true);
        String tradeId = null;
        if (mContext instanceof ActivityParentBase) {
            tradeId = ((ActivityParentBase) mContext).getActivityId();
        }
        Intent intent = new Intent();
        intent.putExtra("_from_page", "_chatting_page");
        AliSourcingHermesRouteImpl.getInstance().jumpToPagePostOrder(mContext, mCompanyId, productId, productName,
                mainDomain, tradeId, intent);
    }

    /**
     * Same group/one-to-one permission split as favorites, then the product picker opens with the
     * self and target ids.
     */
    protected void onPickProduct() {

        if (ImUtils.isTribe(mTargetId)) {
            checkTribeCardPermission(new Runnable() {
                @Override
                public void run() {
                    doPickProduct();
                }
            });
        } else {
            if (!isEnIntlAccount(mTargetId)) {
                showNoCardPermissionTips();
                return;
            }
            doPickProduct();
        }
    }

    protected void doPickProduct() {

        Intent intent = addCardDefaultIntentParam();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageProductSelect(mContext, intent);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_my_product", "", 0);

    }

    /**
     * Assurance cards skip the group-member check and test only the target id.
     */
    protected void onPickTradeAssurance() {
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }
        Intent intent = addCardDefaultIntentParam();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageAssuranceCardSend(mContext, intent);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_trade_assurance", "", 0);
    }

    /**
     * 获得最新报价
     */
    protected void onGetLatestPrice() {
        // Without a callback the request is dropped and no event is logged.
        if (null == mOnSendCallback) {
            return;
        }
        mOnSendCallback.onGetLatestPrice();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_get_latest_price", "", 0);
    }

    /**
     * After the account check, the result depends on the privacy flag fetched at setup: allowed
     * opens the action-history page, otherwise a toast explains it cannot be sent. Both outcomes
     * log the flag as havePrivacy.
     */
    protected void onPickTradeRecord() {
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }
        String havePri = ((mIfCanSendMyActionHistory) ? "yes" : "no");
        if (mIfCanSendMyActionHistory) {
            Intent intent = addCardDefaultIntentParam();
            AliSourcingHermesRouteImpl.getInstance().jumpToUserActionHistorySend(mContext, intent);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.hermes_chatting_can_not_send_actions_card_notice), Toast.LENGTH_LONG).show();
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_past_activity", "havePrivacy=" + havePri, 0);

    }

    /**
     * Opens the name-card page for self and target after the account check.
     */
    protected void onNameCardAction() {
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }
        AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCard(mContext, mSelfId, mTargetId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_business", "", 0);
    }

    /**
     * Showing emoji hides the keyboard and the other panels and sizes the panel to the measured
     * keyboard height.
     */
    protected void onInsertEmoj(boolean visible) {
        if (visible) {
            hideKeyboard();
            mEmojControlGroup.setVisibility(VISIBLE);
            onDisplayQuickReplyControl(false);
            onDisplayVoiceControl(false);
            mCardBox.setChecked(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "chat_emoji", "", 0);
            setEmojLayoutHeight(mKeyboardHeight);
        } else {
            mEmojControlGroup.setVisibility(GONE);
        }
    }

    /**
     * Driven by the card box: checked shows the grid at keyboard height and closes the others,
     * unchecked hides it.
     */
    protected void onInsertCard(boolean visible) {
        if (visible) {
            hideKeyboard();
            mCardContralGroup.setVisibility(VISIBLE);
            setCardLayoutHeight(mKeyboardHeight);
            onInsertEmoj(false);
            onDisplayQuickReplyControl(false);
            onDisplayVoiceControl(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "chat_plus", "", 0);
        } else {
            mCardContralGroup.setVisibility(GONE);
        }
    }

    /**
     * Opening voice resets the recorder UI to hold-to-talk with the level and length hints hidden,
     * and closes the other panels.
     */
    protected void onDisplayVoiceControl(boolean visible) {
        if (visible) {
            hideKeyboard();
            mAudioOccupy.setVisibility(VISIBLE);
            mAudioControl.setVisibility(VISIBLE);
            mAudioHint.setText(mContext.getString(R.string.messenger_chat_holdtotalk));
            mAudioVolumn.setVisibility(INVISIBLE);
            mAudioLengthHint.setVisibility(INVISIBLE);
            onDisplayQuickReplyControl(false);
            onInsertEmoj(false);
            mCardBox.setChecked(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Audio", "", 0);
        } else {
            mAudioControl.setVisibility(GONE);
            mAudioOccupy.setVisibility(GONE);
        }
    }

    /**
     * Informational dialog with only an OK button, shown when recording cannot start.
     */
    private void showAudioRecorderNotServiceDialog() {
        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setCustomTitle(mContext.getString(R.string.messenger_chat_option_unablerecord));
        dialog.setTextContent(mContext.getString(R.string.messenger_chat_option_unablerecordnotice));
        dialog.setCancelLabel(null);
        dialog.setConfirmLabel(mContext.getString(R.string.common_ok));
        dialog.show();
    }

    private void showTranslateNotice() {
        // Read from the "InputView" preference file with a default of true, so the notice appears
        // until the user ticks "don't show again".
        if (AppCacheSharedPreferences.getCacheBoolean(mContext, PERFERENCE_NAME, FLAG_TRANSLATION_DIALOG, true)) {
            StringBuilder sb = new StringBuilder();
            sb.append(mContext.getString(R.string.messenger_translation_notice1)).append("\n\n");
            sb.append(mContext.getString(R.string.messenger_translation_notice2)).append("\n\n");
            sb.append(mContext.getString(R.string.messenger_translation_notice3));
            DialogMultiChoiceList dialog = new DialogMultiChoiceList(mContext);
            dialog.title(mContext.getString(R.string.messenger_translation_notification));
            dialog.setTextContent(sb.toString());
            dialog.setConfirmLabel(mContext.getString(R.string.messenger_translation_aware_notice));
            dialog.setCancelLabel("");
            // The single checkbox item is index 0; picking it stores false and logs donotshow=Y,
            // and any other outcome logs N.
            dialog.items(new String[]{mContext.getString(R.string.messenger_translation_no_notice)});
            dialog.setOnMultiChoiceListener(new DialogMultiChoiceList.OnMultiChoiceListener() {
                @Override
                public void onSelected(Dialog dialog, Integer[] indexList, CharSequence[] itemList) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("donotshow=");
                    if (indexList != null && indexList.length > 0) {
                        if (indexList[0] == 0) {
                            sb.append("Y");
                            AppCacheSharedPreferences.putCacheBoolean(mContext, PERFERENCE_NAME, FLAG_TRANSLATION_DIALOG, false);
                        } else {
                            sb.append("N");
                        }
                    } else {
                        sb.append("N");
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TranslationTipsConfirm", sb.toString(), 0);
                }
            });
            dialog.show();
        }
    }

    /**
     * Routes clicks from the photo button, the text field, the add-quick-reply button and both
     * send buttons. The emoji panel's and quick-reply panel's send buttons both send the current
     * text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_photo_view_input) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Takephoto", "", 0);
            takePhoto();
        } else if (id == R.id.id_edit_view_input) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Input", "", 0);
        } else if (id == R.id.fastreply_layout) {
            // Once the presenter reports the quick-reply list full, adding is refused with a
            // toast.
            if (mPresenterFastReply.isCapacityFull()) {
                Toast.makeText(mContext, R.string.messenger_chat_add_phrase_max_hint, Toast.LENGTH_SHORT).show();
            } else {
                showFastMsgInputDialog(false, null);
            }
        } else if (id == R.id.emoj_send) {
            onSendTextMsg();
        } else if (id == R.id.quick_send) {
            onSendTextMsg();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The card box opens or closes the card grid. The translate switch tells the presenter the
        // new state, logs it with the target language, and shows the notice when turned on.
        if (id == R.id.id_card_view_input) {
            onInsertCard(isChecked);
        } else if (id == R.id.id_translate_info) {
            Map<String, String> map = new HashMap<String, String>(3);
            map.put("open", isChecked ? "Y" : "N");
            if (mPresenterTranslate != null) {
                String targetLang = mPresenterTranslate.getTargetLanguage();
                map.put("targetLang", targetLang);
                mPresenterTranslate.setEnableAutoTranslation(mContext, isChecked);
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "AutoTranslationBtn", map, 0);
            if (isChecked) {
                showTranslateNotice();
            }
        }
    }

    /**
     * Keyboard height is the display height minus the visible window frame. For example, 1920 −
     * 1100 = 820 px. It is stored only while still 0 and the difference is positive, so the first
     * measurement is kept.
     */
    private void getSoftKeyboardHeight() {
        final Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = ScreenSizeUtil.getDisplayHeight((Activity) mContext);
        int heightDifference = screenHeight - (rect.bottom - rect.top);
        if (mKeyboardHeight == 0 && heightDifference > 0) {
            mKeyboardHeight = heightDifference;
        }
    }

    /**
     * Called by the host on size changes. A shrinking height (oldh > h) means the keyboard opened,
     * which triggers the one-time height measurement; oldh of 0 is the first layout and is
     * ignored.
     */
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (oldh != 0) {
            isInputMethodActive = oldh > h;
            if (isInputMethodActive) {
                if (mKeyboardHeight == 0) {
                    getSoftKeyboardHeight();
                }
            }
        }
    }

    /**
     * Any editor action from the input field sends the text and is consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        if (v.getId() == R.id.id_edit_view_input) {
            onSendTextMsg();
            handle = true;
        }
        return handle;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // Below 3900 characters the hint is blank. Each change also forwards the full text to the
        // callback as a draft update.
        if (length >= NOTIF_LENGTH) {
            mLengthHint.setText("" + (MAX_LENGTH - s.length()));
        } else {
            mLengthHint.setText("");
        }
        if (mOnSendCallback != null) {
            mOnSendCallback.onEditText(s.toString());
        }
    }

    /**
     * Same dispatch as the card pages' own item listener: the item's listener handles the tap when
     * set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatCardInfo chatCardInfo = (ChatCardInfo) parent.getItemAtPosition(position);
        if (chatCardInfo.getOnClickListener() != null) {
            chatCardInfo.getOnClickListener().onItemClickListener(view, chatCardInfo);
        }
    }

    @Override
    public void onAutoTranslationStateChanged(boolean enable) {
        // The listener is removed during setChecked so a state pushed by the presenter does not
        // run onCheckedChanged. That would otherwise send the state back, log it and reopen the
        // notice.
        mTranslateView.setOnCheckedChangeListener(null);
        mTranslateView.setChecked(enable);
        mTranslateView.setOnCheckedChangeListener(this);
    }

    /**
     * Unregisters from the translation presenter and frees the recorder; the host calls this when
     * the view is torn down.
     */
    public void destroy() {
        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeAutoTranslationStateChangeListener(this);
        }
        if (mAudioFunc != null) {
            mAudioFunc.releaseRecorder();
        }
    }

    /**
     * Resets the level animation to level 0 on the UI thread when recording begins.
     */
    @Override
    public void onRecorderStart() {
        mEventHandler.post(new Runnable() {

            @Override
            public void run() {
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(0));
            }
        });
    }

    /**
     * Recordings of 1000 ms or less are deleted with a "too short" toast. Longer ones are sent
     * with the length rounded to whole seconds: 2600 ms gives (2600 + 500) / 1000 = 3. A file
     * deleted by cancel fails the exists check and is not sent.
     */
    @Override
    public void onRecorderEnd(int length) {
        long audioLength = length;
        File audio = mAudioFile;
        if (audio != null && audio.exists() && audio.canRead()) {
            if (audioLength <= 1000) {
                Toast.makeText(mContext, R.string.messenger_chat_audioshort,
                        Toast.LENGTH_SHORT).show();
                audio.delete();
            } else {
                mOnSendCallback.onSendVoice(audio, (int) ((audioLength + 500) / 1000), audio.length(), "amr");
            }
        }
    }

    @Override
    public void onRecorderUpdate(int length, final int db) {
        // The counter shows whole seconds rounded down, so 2600 ms shows 2". The level update is
        // posted to the UI thread.
        long audioLength = length / 1000;
        mAudioLengthHint.setText(audioLength + "\"");
        mEventHandler.post(new Runnable() {

            @Override
            public void run() {
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(db));
            }
        });
    }

    /**
     * A copy is given to the adapter, so later changes to the presenter's list do not reach the
     * adapter directly.
     */
    @Override
    public void showFastReplyMessages(List<FastReplyModel> fastReplyMessageList) {
        mAdapterFastReply.setArrayList(new ArrayList<FastReplyModel>(fastReplyMessageList));
    }

    /**
     * Host side of the input bar: receives finished text, images, voice, products and cards, draft
     * edits and latest-price requests, and starts activities whose results come back to
     * onActivityResult.
     */
    public interface OnSendCallback {
        boolean onSendProduct(String productId);

        boolean onSendImage(String path, String perviewPath, int with, int height, long size, String mime);

        boolean onSendVoice(File voiceFile, int voiceSeconds, long size, String fileExtension);

        boolean onEditText(String editMsg);

        boolean onSendText(CharSequence text);

        boolean onSendCard(CardParam cardParam);


        /**
         * 发送获取最新报价
         */
        void onGetLatestPrice();

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * 校验权限
     */
    class CheckAuthPermissionAsyncTask extends AsyncTask<Void, Integer, OceanServerResponse<String>> {

        /**
         * Shows the host's loading dialog while the permission request runs, when the host is an
         * ActivityParentBase.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext instanceof ActivityParentBase) {
                ((ActivityParentBase) mContext).showDialogLoading();
            }
        }

        @Override
        protected OceanServerResponse<String> doInBackground(Void... params) {
            OceanServerResponse<String> result = null;
            try {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                String companyIdToCheck = mCompanyId;
                String tokenToCheck = "";
                // With no company id no request is made and result stays null; otherwise the login
                // access token, or "" when logged out, goes with the company id to
                // checkPurposeOrderAuth. Exceptions also leave null.
                if (TextUtils.isEmpty(companyIdToCheck)) {
                    Toast.makeText(mContext, mContext.getString(R.string.tips_notalibabamember), Toast.LENGTH_LONG).show();
                } else {
                    tokenToCheck = loginAccountInfo != null ? loginAccountInfo.accessToken : "";
                    result = BizMember.getInstance().checkPurposeOrderAuth("", "", companyIdToCheck, tokenToCheck);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(OceanServerResponse<String> result) {
            // Nothing happens if the activity is finishing. Otherwise the loading dialog is closed
            // and the outcome decided: no company id gives the not-a-member toast and a null
            // result the server-error toast.
            if (!((Activity) mContext).isFinishing()) {
                if (mContext instanceof ActivityParentBase) {
                    ((ActivityParentBase) mContext).dismissDialogLoading();
                }

                //目标用户不是算家用户
                if (TextUtils.isEmpty(mCompanyId)) {
                    Toast.makeText(mContext, mContext.getString(R.string.tips_notalibabamember), Toast.LENGTH_LONG).show();
                } else {
                    if (result == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.str_server_status_err), Toast.LENGTH_LONG).show();
                    } else {
                        boolean isFinePermission = false;
                        // HTTP 200 opens the order form for the company with the target's short
                        // user id. Any other code shows the server's errorMsg in the permission
                        // dialog. Either way the start-order event records havePrivacy.
                        if (result.responseCode == HttpURLConnection.HTTP_OK) {
                            isFinePermission = true;
                            Intent intent = new Intent();
                            intent.putExtra("_from_page", "_chatting_page");
                            AliSourcingHermesRouteImpl.getInstance().jumpToPagePostOrder(mContext, mCompanyId, "", "", AccountUtils.getShortUserID(mTargetId), "", intent);
                        } else {
                            onDisplayDialogNeedPermission(result.errorMsg);
                        }

                        String havePrivacy = isFinePermission ? "yes" : "no";
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "send_card_start_order", "havePrivacy=" + havePrivacy, 0);

                        super.onPostExecute(result);
                    }
                }
            }
        }
    }

    /**
     * 用户行为隐私控制数据
     */
    class GetUserPrivacyAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Looks up the target user's privacy info and keeps its b2a "can view action data" flag;
         * lookup errors are printed and the flag stays false.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The user id is taken from the conversation id in mTargetId before the lookup.
                AccountPrivacyInfo privacyInfo = BizChat.getInstance().getAccountPrivacyInfo(ImUtils.getUserIdByConversationId(mTargetId));
                if (privacyInfo != null && privacyInfo.getCanViewActionData() != null) {
                    mIfCanSendMyActionHistory = privacyInfo.getCanViewActionData().b2a; //B2A的隐私开关
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
