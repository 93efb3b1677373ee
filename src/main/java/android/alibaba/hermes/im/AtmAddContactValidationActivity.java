/*
 * Screen where the user writes a verification message, or answers the other user's question,
 * before adding an IM contact. onCreate reads the target id, validation type and question from the
 * intent extras, builds the views, creates the relation presenter with this activity as its view,
 * and then fetches the contact's profile for the header. Tapping send disables the menu item and
 * passes the typed text and the static mContactInfo to the presenter. The presenter replies
 * through verifyAndQuestionSuccess, which returns RESULT_OK, or through showToast, which turns
 * send back on for most messages. A counter under the input shows the characters left: 30 for a
 * message and 100 for an answer.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.hermes.im.util.StringUtil;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * IM发送验证信息
 *
 */
public class AtmAddContactValidationActivity extends ActivityAtmBase implements PresenterRelationImpl.IVerifyAndQuestionView {

    private TextView validationNumber; // 验证信息可输入的字符
    private EditText validationValue; // 验证输入框
    public static final String VALIDATION_TYPE_KEY = "validationTypeKey";
    public static final int VALIDATION_TYPE_SEND_MSG = 1;
    public static final int VALIDATION_TYPE_ANSWER_QUESTION = 2;
    /**
     * -1 means no type was given. If the extra is absent, getInt returns 0, which passes the
     * negative check in onCreate but matches neither type, so no tip, counter or send branch
     * applies.
     */
    private int validationType = -1;
    private StateCircleImageView head;
    private TextView name;
    private TextView selfDesc;
    private TextView needAuthTip;
    private TextView authQuestion;

    private PageTrackInfo mPageTrackInfo;
    private Handler mHandler = new Handler();
    public static final String QUESTION_VALUE_KEY = "validQuestion";
    /**
     * Bound to the main looper, so the profile callback's view updates run on the UI thread
     * whatever thread the callback uses.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private PresenterRelationImpl mPresenterRelation;
    private static final String TAG = AtmAddContactValidationActivity.class.getSimpleName();
    private String targetId;
    private String validQuestion;
    private MenuItem mSendItem;
    /**
     * Static and read when send is tapped, not in onCreate, so it must hold the contact before the
     * user taps send.
     */
    public static Object mContactInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            targetId = bundle.getString("targetId");
            validationType = bundle.getInt(VALIDATION_TYPE_KEY);
            validQuestion = bundle.getString(QUESTION_VALUE_KEY);
        }

        // Returning before initControl means the views and the presenter are never created, which
        // is why onDestroy null-checks the presenter.
        if (StringUtil.isBlank(targetId) || validationType < 0) {
            finish();
            return;
        }

        initControl();

        mPresenterRelation = new PresenterRelationImpl(this, this);

        loadProfile();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.atm_add_contact_send_validation;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_addcontacttitle);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            // send after disabling , to avoid send twice
            item.setEnabled(false);
            // Kept so showToast can enable the item again after a failed request.
            mSendItem = item;
            if (VALIDATION_TYPE_SEND_MSG == validationType) {
                if (null != mPresenterRelation) {
                    mPresenterRelation.addUserNeedVerify(mContactInfo, validationValue.getText().toString());
                }
            } else if (VALIDATION_TYPE_ANSWER_QUESTION == validationType) {
                if (null != mPresenterRelation) {
                    mPresenterRelation.addUserAnswerQuestion(mContactInfo, validationValue.getText().toString());
                }
            }
            // Both events fire on every tap of send, whatever the type; "Fill" carries the typed
            // text.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Confirm", "", 0);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Fill", "info=" + validationValue.getText().toString(), 0);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initControl() {
        head = (StateCircleImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        selfDesc = (TextView) findViewById(R.id.self_desc);
        needAuthTip = (TextView) findViewById(R.id.need_auth_tip);
        authQuestion = (TextView) findViewById(R.id.auth_question);
        validationValue = (EditText) findViewById(R.id.validation_value);
        //添加文本框监听器
        textChange mytextChange = new textChange();
        validationValue.addTextChangedListener(mytextChange);
        validationNumber = (TextView) findViewById(R.id.validation_number);
        // The field starts empty, so the counter starts at the full allowance.
        if (validationType == VALIDATION_TYPE_SEND_MSG) {
            needAuthTip
                    .setText(R.string.messenger_contacts_addcontactmessage);
            validationNumber.setText(30 + " " + getString(R.string.common_how_many_characters_remaining));
        } else if (validationType == VALIDATION_TYPE_ANSWER_QUESTION) {
            needAuthTip
                    .setText(R.string.im_pro_add_need_answer);
            validationNumber.setText(100 + " " + getString(R.string.common_how_many_characters_remaining));
            authQuestion.setText(validQuestion);
            authQuestion.setVisibility(View.VISIBLE);
            //设置字符最大长度
            InputFilter filters[] = {new InputFilter.LengthFilter(100)};
            validationValue.setFilters(filters);
        }
    }

    /**
     * 加载联系人的profile
     */
    private void loadProfile() {
        // When not logged in, nothing is fetched and the header keeps its layout defaults.
        if (!ImContext.getInstance().isLogin()) {
            return;
        }
        // The user id is taken from targetId, that user is looked up in the IM service, and its
        // full profile is then fetched from the contacts service.
        ImContext.getInstance().getContactsService().fetchImUser(ImContext.getInstance().getImService().getUser(ImUtils.getUserIdByConversationId(targetId)), new ImCallback<List<ImUser>>() {

            @Override
            public void onSuccess(List<ImUser> result) {
                // An empty or null result leaves the header unchanged.
                if (result == null || result.size() <= 0){
                    return;
                }
                // Only the first user in the list is shown.
                final ImUser user = result.get(0);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Avatar fallback order: the avatar URL, then a letter drawn from the
                        // trimmed full name, then the default drawable.
                        String desc = null;
                        if (null != user.getUserProfile()) {
                            desc = user.getUserProfile().getFullName();
                            // 设置头像
                            if (!TextUtils.isEmpty(user.getUserProfile()
                                    .getAvatar())) {
                                head.load(user.getUserProfile()
                                        .getAvatar());
                            } else if (!TextUtils.isEmpty(desc)) {
                                // Clears any loaded image before the letter is drawn.
                                head.load(null);
                                head.setDrawLetter(desc.trim());
                            } else {
                                head.setImageResource(R.drawable.ic_avatar_defaulta_icon);
                            }

                            // 设置昵称
                            if (TextUtils.isEmpty(desc)){
                                // A blank full name falls back to the user id taken from the
                                // user's own id, so a name is still shown.
                                desc = ImUtils.getUserIdByConversationId(user.getId());
                            }

                            selfDesc.setText(user.getUserProfile().getRemark());
                        }

                        // With no profile, desc stays null and the name view keeps its current
                        // text.
                        if (!TextUtils.isEmpty(desc)) {
                            name.setText(desc);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error, String source) {

            }
        });
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and reused by both analytics events.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("ATM_AddFriendsConfirm");
        }
        return mPageTrackInfo;
    }

    class textChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Reads the field instead of s. Example: 12 characters in message mode show "18"
            // followed by the remaining-characters text.
            Editable editable = validationValue.getText();
            if (validationType == AtmAddContactValidationActivity.VALIDATION_TYPE_SEND_MSG) {
                // Above 30 characters the counter is clamped to 0 instead of going negative.
                if (editable.length() <= 30)
                    validationNumber.setText((30 - editable.length()) + " " + getString(R.string.common_how_many_characters_remaining));
                else
                    validationNumber.setText("0 " + getString(R.string.common_how_many_characters_remaining));
            } else if (validationType == AtmAddContactValidationActivity.VALIDATION_TYPE_ANSWER_QUESTION) {
                if (editable.length() <= 100)
                    validationNumber.setText((100 - editable.length()) + " " + getString(R.string.common_how_many_characters_remaining));
                else
                    validationNumber.setText("0 " + getString(R.string.common_how_many_characters_remaining));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void verifyAndQuestionSuccess() {
        // Tells the caller the request went through before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showToast(String msg) {
        // Every string message enables send again, so the user can retry.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (null != mSendItem) {
            mSendItem.setEnabled(true);
        }
    }

    @Override
    public void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
        // A request the server took keeps send disabled, so it is not sent twice.
        if (null != mSendItem && msgId != R.string.common_message_sent_successfully) {
            mSendItem.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and clears the reference; the null check covers the early finish
        // in onCreate.
        if (null != mPresenterRelation) {
            mPresenterRelation.onDestroy();
            mPresenterRelation = null;
        }
        super.onDestroy();
    }
}
