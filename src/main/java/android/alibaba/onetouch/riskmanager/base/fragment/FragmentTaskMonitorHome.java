/*
 * Base fragment for a task monitor screen: a recycler list of sections, a submit button, optional
 * tips and remark lines, and two confirmation dialogs. onCreate builds the adapter and the context
 * before onCreateView wires the views, so initBodyControl depends on initRuntimeEnv having run.
 * Subclasses supply the sections, texts, tracking object and task id, and override the hooks that
 * are empty here. Each submit press first saves data, then acts on the upload state set through
 * setUploadSate.
 */
package android.alibaba.onetouch.riskmanager.base.fragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.adapter.AdapterTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public abstract class FragmentTaskMonitorHome extends FragmentParentBase implements View.OnClickListener, OnItemClickListener {
  /**
   * Created in onCreate with the list from getTaskMonitorSection.
   */
  public AdapterTaskMonitorHome mAdapterTaskMonitorHome;
  private RecyclerViewExtended mRecyclerViewExtended;
  private TextView mSubmitButton;
  private TextView mTipsText;
  private TextView mRemarkText;
  /**
   * Upload states read by doSubmitButtonAction; any other value makes the submit button do
   * nothing.
   */
  public static final int _STATE_NONE = 0;
  public static final int _STATE_UPLOADING = 1;
  public static final int _STATE_PAUSED = 2;
  public static final int _STATE_UPLOAD_COMPLETED = 3;

  private DialogConfirm mDialogConfirmUploadNotice;
  private DialogConfirm mDialogConfirmSubmitNotice;
  private SimpleTaskMonitorContext mTaskMonitorContext;
  /**
   * Starts at _STATE_NONE and changes only through setUploadSate.
   */
  private int mUploadSate = _STATE_NONE;
  private ITrackGoodsTaskMonitorHome mITrackGoodsTaskMonitorHome;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before onCreateView, so the adapter and the context exist when the views are wired.
    initRuntimeEnv();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutContent(), container, false);
    initBodyControl(view);
    return view;
  }

  public void setUploadSate(int mUploadSate) {
    this.mUploadSate = mUploadSate;
  }

  public int getUploadSate() {
    return mUploadSate;
  }

  public SimpleTaskMonitorContext getTaskMonitorContext() {
    return mTaskMonitorContext;
  }

  public void initRuntimeEnv() {
    mAdapterTaskMonitorHome = new AdapterTaskMonitorHome(getActivity());
    mAdapterTaskMonitorHome.setArrayList(getTaskMonitorSection());
    mAdapterTaskMonitorHome.setOnItemClickListener(this);
    // Built through an overridable factory; the default uses the no-argument constructor, so its
    // task identity is null.
    mTaskMonitorContext = buildTaskMonitorContext();
  }

  public String getOneTouchTaskId() {
    return null;
  }

  public SimpleTaskMonitorContext buildTaskMonitorContext() {
    return new SimpleTaskMonitorContext();
  }

  public TextView getSubmitButton() {
    return mSubmitButton;
  }

  public void initBodyControl(View view){
    mRecyclerViewExtended = (RecyclerViewExtended) view.findViewById(R.id.id_frag_recycler_view_task_monitor_home);
    mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerViewExtended.setAdapter(mAdapterTaskMonitorHome);

    mSubmitButton = (TextView) view.findViewById(R.id.id_frag_submit_task_monitor_home);
    mSubmitButton.setOnClickListener(this);


    mTipsText = (TextView) view.findViewById(R.id.id_frag_tips_text_task_monitor_home);
    mRemarkText= (TextView) view.findViewById(R.id.id_frag_remark_text_task_monitor_home);
    mRemarkText.setOnClickListener(this);
    // The default getters return null, which hides both lines unless a subclass overrides them.
    setUpTips(getTipsText());
    setUpRemark(getRemarkText());
  }

  protected void setUpTips(String tips) {
    // Null or empty text hides the view; the text is still assigned either way.
    if(TextUtils.isEmpty(tips)) {
      mTipsText.setVisibility(View.GONE);
    } else {
      mTipsText.setVisibility(View.VISIBLE);
    }
    mTipsText.setText(tips);
  }

  protected void setUpRemark(String remark) {
    if(TextUtils.isEmpty(remark)) {
      mRemarkText.setVisibility(View.GONE);
    } else {
      mRemarkText.setVisibility(View.VISIBLE);
    }
    mRemarkText.setText(remark);
  }

  public TextView getRemarkTextView() {
    return mRemarkText;
  }

  public String getRemarkText() {
    return null;
  }

  protected int getLayoutContent() {
    return R.layout.fragment_task_monitor_home;
  }

  public String getTipsText() {
    return null;
  }

  /**
   * Only refreshes the list adapter; it does not touch any form.
   */
  public void postUpdate() {
    mAdapterTaskMonitorHome.notifyDataSetChanged();
  }

  public ArrayList<TaskMonitorSection> getTaskMonitorSection() {
    return new ArrayList<>();
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.id_frag_submit_task_monitor_home) {
      onClickSubmitButton();
    } else if(v.getId() == R.id.id_frag_remark_text_task_monitor_home) {
      onRemarkTextClicked();
    }
  }

  @Override
  public boolean onBackPressed() {
    // Back always saves, finishes the activity, and consumes the event by returning true.
    onSaveData();
    finishActivity();
    return true;
  }

  public ITrackGoodsTaskMonitorHome getTrack() {
    // Built lazily on first use through the subclass factory, then reused.
    if (mITrackGoodsTaskMonitorHome == null) {
      mITrackGoodsTaskMonitorHome = buildTrackGoodsTaskMonitorHome();
    }
    return mITrackGoodsTaskMonitorHome;
  }

  @Override
  public PageTrackInfo getPageInfo() {
    return getTrack().getPageTrackInfo();
  }

  public void onRemarkTextClicked() {
    // The base class only logs an analytics event for a remark tap.
    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemAlreadyGone(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
  }

  public abstract ITrackGoodsTaskMonitorHome buildTrackGoodsTaskMonitorHome();

  public abstract int getIntegerOneTouchTaskId();

  protected void onClickSubmitButton() {
    // Saving first means each submit branch and hook sees the latest input.
    onSaveData();
    doSubmitButtonAction();
  }

  private void doSubmitButtonAction() {
    // Example for _STATE_NONE off Wi-Fi: the upload notice opens with skipSubmitNotice false.
    // Confirming it opens the submit notice, and confirming that calls doSubmitForm. On Wi-Fi, the
    // submit notice opens directly.
    switch (mUploadSate) {
      case _STATE_NONE:
        if(isNeedShowNetworkUploadNotice()) {
          showUploadNotice(false);
        } else {
          showSubmitNotice();
        }
        break;
      case _STATE_UPLOADING:
        onPauseUploadFormCaptureItems();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemPauseUpload(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
        break;
      case _STATE_PAUSED :
        beforeResumeUploadFormCaptureItems();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemResumeUpload(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
        break;
      case _STATE_UPLOAD_COMPLETED :
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmit(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
        onSubmitTemplate();
        break;
    }
  }

  /**
   * On Wi-Fi this calls onResumeUploadFormCaptureItems directly. Otherwise it shows the upload
   * notice with skipSubmitNotice true, where confirming calls doSubmitForm and skips the submit
   * dialog.
   */
  private void beforeResumeUploadFormCaptureItems() {
    if(isNeedShowNetworkUploadNotice()) {
      showUploadNotice(true);
    } else {
      onResumeUploadFormCaptureItems();
    }
  }

  public void onSaveData() {

  }

  public void onSubmitTemplate() {

  }


  public void onPauseUploadFormCaptureItems() {

  }

  public void onResumeUploadFormCaptureItems() {

  }

  public void doSubmitForm() {

  }


  @Override
  public void onItemClick(View view, int position) {

  }

  @Override
  public boolean onItemLongClick(View view, int position) {
    return false;
  }

  /**
   * Context handed to components. Activity, page info and focusSaveData all go to the enclosing
   * fragment, and both timestamps read 0 until their setters are called.
   */
  public class SimpleTaskMonitorContext implements TaskMonitorContext {

    private long mServerTimestampLoaded;

    private long mLocalTimestampLoaded;

    private String mIdenitiy;
    public SimpleTaskMonitorContext(String identity) {
      mIdenitiy = identity;
    }

    @Override
    public String getTaskIdentity() {
      return mIdenitiy;
    }

    public SimpleTaskMonitorContext() {

    }

    @Override
    public Activity getPageActivity() {
      return FragmentTaskMonitorHome.this.getActivity();
    }

    @Override
    public PageTrackInfo getPageInfo() {
      return FragmentTaskMonitorHome.this.getPageInfo();
    }

    @Override
    public long getServerTimestampLoaded() {
      return mServerTimestampLoaded;
    }

    @Override
    public long getLocalTimestampLoaded() {
      return mLocalTimestampLoaded;
    }

    @Override
    public boolean isComponentViewNeedLocked(ComponentView componentView) {
      // The default locks no component; a subclass context decides otherwise.
      return false;
    }

    @Override
    public void focusSaveData() {
      FragmentTaskMonitorHome.this.onSaveData();
    }

    @Override
    public void requestFocus(View view) {

    }

    @Override
    public void onComponentViewChanged(ComponentView componentView) {

    }


    public void setServerTimestampLoaded(long timestampLoaded) {
      mServerTimestampLoaded = timestampLoaded;
    }

    public void setLocalTimestampLoaded(long localTimestampLoaded) {
      mLocalTimestampLoaded = localTimestampLoaded;
    }
  }

  private void showUploadNotice(final boolean skipSubmitNotice) {
    // Does nothing if isActivityAvaiable is false.
    if(isActivityAvaiable()) {
      // The dialog is built once and reused, but the listener is replaced on each call because
      // skipSubmitNotice can differ between calls.
      if(mDialogConfirmUploadNotice == null){

        DialogConfirm dialogConfirmUploadNotice = new DialogConfirm(getActivity());
        dialogConfirmUploadNotice.setCustomTitle(getString(R.string.warning_important));
        dialogConfirmUploadNotice.setTextContent(getString(R.string.otp_packTemp_wifi_upload_alert));
        dialogConfirmUploadNotice.setConfirmLabel(getString(R.string.action_upload_now));
        dialogConfirmUploadNotice.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
        mDialogConfirmUploadNotice = dialogConfirmUploadNotice;
      }
      mDialogConfirmUploadNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
        @Override
        public void onDialogClick(int which) {
          switch (which) {
            case Dialog.BUTTON_POSITIVE:
              if(skipSubmitNotice) {
                doSubmitForm();
              } else {
                showSubmitNotice();
              }
              // The confirm event is logged after the chosen action starts.
              AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemNetworkConfirm(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
              break;
            case Dialog.BUTTON_NEGATIVE:
              AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemNetworkCancel(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
              break;
          }
        }
      });
      mDialogConfirmUploadNotice.show();
    }
  }


  private void showSubmitNotice(){
    if(isActivityAvaiable()) {
      // The listener is set only once, at creation, because its behaviour does not depend on any
      // argument.
      if(mDialogConfirmSubmitNotice == null){
        DialogConfirm dialogConfirmSubmitNotice = new DialogConfirm(getActivity());
        dialogConfirmSubmitNotice.setCustomTitle(getString(R.string.warning_important));
        dialogConfirmSubmitNotice.setTextContent(getString(R.string.otp_packTemp_commit_alert));
        dialogConfirmSubmitNotice.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirmSubmitNotice.setCancelLabel(getString(R.string.common_cancel));
        dialogConfirmSubmitNotice.setOnDialogClickListener(
            new DialogConfirm.OnDialogClickListener() {
              @Override
              public void onDialogClick(int which) {
                switch (which) {
                  case Dialog.BUTTON_POSITIVE:
                    doSubmitForm();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitConfirm(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                    break;
                  case Dialog.BUTTON_NEGATIVE:
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitCancel(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                    break;
                }
              }
            });
        mDialogConfirmSubmitNotice = dialogConfirmSubmitNotice;
      }
      mDialogConfirmSubmitNotice.show();
    }
  }

  public boolean isNeedShowNetworkUploadNotice() {
    // Any state other than a Wi-Fi connection, including no network at all, triggers the upload
    // notice.
    return !NetworkUtil.isWifiConnected();
  }
}
