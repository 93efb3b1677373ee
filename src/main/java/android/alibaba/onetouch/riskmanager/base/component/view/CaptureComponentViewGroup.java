/*
 * Shows a horizontal strip of photo or video capture slots and writes captured media back into the
 * slot models when a capture screen returns. bindData(list) fills the adapter and sizes a per-slot
 * flag array to match. Clicks pass through a lockable listener to onItemClicked, which opens a
 * preview or playback screen on the TaskMonitorContext's page activity. onActivityResult checks
 * the returned extras, copies them onto the returned wrapper and hands it to onChangeCaptureData,
 * which finds the slot by item id and updates it. setTaskMonitorContext must be called before any
 * click or result, because those paths use the context without a null check.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityImagePreviewBeforeCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * The ComponentView methods bindData(ComponentModel) and getData do nothing, so slot data enters
 * through bindData(ArrayList) and leaves through getCaptureData.
 */
public class CaptureComponentViewGroup extends LinearLayout implements ComponentView {

    private RecyclerViewExtended mRecyclerViewExtended;

    private AdapterCaptureComponent mAdapterCaptureComponent;

    private TaskMonitorContext mTaskMonitorContext;

    /**
     * One flag per slot, indexed like the adapter list. isCompleted sets a flag for a required
     * empty slot, onChangeCaptureData clears it once a change is recorded, and the holder reads it
     * to show the notice. Each bindData replaces it with an all-false array.
     */
    private boolean[] mNonCompletedStatus;

    /**
     * Once true it stays true for the life of this view, because onChangeCaptureData only ORs new
     * results into it.
     */
    private boolean mChanged;

    /**
     * Created as a field initializer so it exists before init() registers it with the adapter.
     */
    private InnerItemClickListener mOnItemClickListener = new InnerItemClickListener();

    public CaptureComponentViewGroup(Context context) {
        super(context);
        init();
    }

    public CaptureComponentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the recycler, layout manager and adapter exist before any
     * other method runs.
     */
    private void init() {
        // attachToRoot is true, so the inflated children belong to this LinearLayout and
        // findViewById below can find the recycler.
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_capture, this, true);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_recycler_view_view_component_capture);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewExtended.setLayoutManager(llm);
        mAdapterCaptureComponent = new AdapterCaptureComponent(getContext());
        mRecyclerViewExtended.setAdapter(mAdapterCaptureComponent);

        mAdapterCaptureComponent.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * dataList must not be null, since its size is read. The lock is applied only if a context is
     * already set and asks for it; setting the context later does not lock the view here.
     */
    public void bindData(ArrayList<CaptureComponentModel> dataList) {
        mAdapterCaptureComponent.setArrayList(dataList);
        // The array has to match the list length, because bindViewHolderAction indexes it by
        // adapter position.
        mNonCompletedStatus = new boolean[dataList.size()];

        if (null != mTaskMonitorContext &&
                mTaskMonitorContext.isComponentViewNeedLocked(this)) {
            lock();
        }
    }

    /**
     * Keeps a slot if it has either a remote URL or a local file path. For example, a slot with no
     * URL but captureData path "/a.jpg" is kept, and a slot with neither is dropped.
     */
    public ArrayList<CaptureComponentModel> getCaptureData() {
        ArrayList<CaptureComponentModel> data = new ArrayList<>();
        ArrayList<CaptureComponentModel> temp = mAdapterCaptureComponent.getArrayList();
        for (CaptureComponentModel captureComponentModel : temp) {
            if (!TextUtils.isEmpty(captureComponentModel.getMediaURL())) {
                data.add(captureComponentModel);
            } else if (null != captureComponentModel.getCaptureData() && !TextUtils.isEmpty(captureComponentModel.getCaptureData().getFilePath())) {
                data.add(captureComponentModel);
            }
        }
        return data;
    }

    /**
     * The cast holds because the adapter creates only CaptureComponentView items. A media type
     * other than "pic" or "video" does nothing, as does a null conversion.
     */
    void onItemClicked(View view, int pos) {
        CaptureComponentView v = (CaptureComponentView) view;
        MediaFileCaptureWrapper mediaFileCaptureWrapper = CaptureUtils.convert(v.getData());
        if (mediaFileCaptureWrapper == null) {
            return;
        }
        switch (mediaFileCaptureWrapper.mediaType) {
            case "pic":
                onCapturePic(mediaFileCaptureWrapper);
                break;
            case "video":
                onCaptureVideo(mediaFileCaptureWrapper);
                break;
        }
    }

    /**
     * A picture slot always opens the preview screen, whether or not a file already exists.
     */
    private void onCapturePic(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        onJumpPicPreviewBeforeCaptureAction(mediaFileCaptureWrapper);

    }

    /**
     * With no local file yet, the user goes to the preview-before-capture screen. Otherwise the
     * existing video plays first, and new attachment paths for a video and an image are created on
     * each call.
     */
    private void onCaptureVideo(MediaFileCaptureWrapper mediaFileCaptureWrapper) {

        if (TextUtils.isEmpty(mediaFileCaptureWrapper.filePath)) {
            onJumpVideoPreviewBeforeCaptureAction(mediaFileCaptureWrapper);

        } else {

            // The wrapper goes in under "media", the same key onActivityResult reads back with
            // getParcelableExtra.
            Bundle bundle = new Bundle();
            bundle.putParcelable("media", mediaFileCaptureWrapper);
            // limits passed on: duration in ms, video size, first frame size
            MediaCaptureTransferActivity.startForVideoPlayFirst(mTaskMonitorContext.getPageActivity(), mediaFileCaptureWrapper.filePath, mediaFileCaptureWrapper.firstFramePath,
                    MediaFileCapturedManager.getInstance(getContext().getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true),
                    MediaFileCapturedManager.getInstance(getContext().getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true),
                    30000L, 20969472L, 1048376L, bundle, getIdentity(
                            String.valueOf(mediaFileCaptureWrapper.getId())
                    ));

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mTaskMonitorContext.getPageInfo().getPageName(), "PlayMovie", "", 0);

        }
    }

    /**
     * Uses the same preview activity as pictures; only the tracked event name differs.
     */
    private void onJumpVideoPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        ActivityImagePreviewBeforeCapture.start(mTaskMonitorContext.getPageActivity(), mediaFileCaptureWrapper,
                mTaskMonitorContext.getServerTimestampLoaded(),
                mTaskMonitorContext.getLocalTimestampLoaded(), mediaFileCaptureWrapper.templateDesc,
                getIdentity(
                        String.valueOf(mediaFileCaptureWrapper.getId())
                )
        );
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mTaskMonitorContext.getPageInfo().getPageName(), "PlayMovie", "", 0);

    }

    private void onJumpPicPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        ActivityImagePreviewBeforeCapture.start(mTaskMonitorContext.getPageActivity(), mediaFileCaptureWrapper,
                mTaskMonitorContext.getServerTimestampLoaded(),
                mTaskMonitorContext.getLocalTimestampLoaded(), mediaFileCaptureWrapper.templateDesc,
                getIdentity(
                        String.valueOf(mediaFileCaptureWrapper.getId())
                )
        );
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mTaskMonitorContext.getPageInfo().getPageName(), "ViewImage", "", 0);

    }

    /**
     * Both launch paths pass this value, which joins the context's task identity with the slot's
     * item id.
     */
    private String getIdentity(String itemId) {
        return MediaCaptureTransferActivity.appendWithItemId(mTaskMonitorContext.getTaskIdentity(), itemId);
    }

    /**
     * Returns this so calls can be chained.
     */
    @Override
    public CaptureComponentViewGroup setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    /**
     * Does nothing; slot lists arrive through bindData(ArrayList) instead.
     */
    @Override
    public CaptureComponentViewGroup bindData(ComponentModel componentModel) {
        return this;
    }

    /**
     * Returns null; callers read slots through getCaptureData.
     */
    @Override
    public ComponentModel getData() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // result of a media capture: 908 is the request code, 120 the success result
        if (908 == requestCode && 120 == resultCode && null != data) {

            // A missing extra becomes 0 or null and is left for the validate call to judge. A
            // failed validation shows a toast and returns without reaching onTaskFailed.
            if ("video".equals(data.getStringExtra("media_type"))) {
                String filePath = data.getStringExtra("out_put_path");
                long fileSize = data.getLongExtra("file_size", 0);
                String firstFramePath = data.getStringExtra("first_frame_path");
                long firstFrameSize = data.getLongExtra("first_frame_length", 0);
                long timestamp = data.getLongExtra("time_stamp", 0);
                double lng = data.getDoubleExtra("longitude", 0);
                double lat = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                String firstFrameEncryptCode = data.getStringExtra("first_frame_encrypt_code");
                // Assumes the "media" extra is present, since its mediaType is read below with no
                // null check.
                MediaFileCaptureWrapper mediaFileCaptureWrapper = data.getParcelableExtra("media");
                if (!MediaCaptureTransferActivity.validateVideo(mTaskMonitorContext.getPageActivity(), filePath, fileSize, firstFramePath, firstFrameSize, timestamp,
                        lng, lat, address, encryptType, encryptCode,
                        firstFrameEncryptType, firstFrameEncryptCode)) {
                    Toast.makeText(getContext(), getContext().getString(R.string.opt_video_capture_module_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the returned wrapper is not a video, nothing is copied and control falls
                // through to onTaskFailed.
                if ("video".equals(mediaFileCaptureWrapper.mediaType)) {

                    mediaFileCaptureWrapper.filePath = filePath;
                    mediaFileCaptureWrapper.firstFramePath = firstFramePath;
                    mediaFileCaptureWrapper.address = address;
                    // Stored as "lng,lat". For example, 120.1 and 30.2 give "120.1,30.2", and
                    // missing coordinates give "0.0,0.0".
                    mediaFileCaptureWrapper.gps = lng + "," + lat;
                    mediaFileCaptureWrapper.timestamp = timestamp;
                    mediaFileCaptureWrapper.encryptType = encryptType;
                    mediaFileCaptureWrapper.encryptCode = encryptCode;
                    mediaFileCaptureWrapper.firstFrameEncryptType = firstFrameEncryptType;
                    mediaFileCaptureWrapper.firstFrameEncryptCode = firstFrameEncryptCode;
                    onChangeCaptureData(mediaFileCaptureWrapper);
                    return;
                }
            } else if ("pic".equals(data.getStringExtra("media_type"))) {
                String filePath = data.getStringExtra("out_put_path");
                long size = data.getLongExtra("file_size", 0);
                double lng = data.getDoubleExtra("longitude", 0);
                double lat = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                long timestamp = data.getLongExtra("time_stamp", 0);
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                MediaFileCaptureWrapper mediaFileCaptureWrapper = data.getParcelableExtra("media");

                if (!MediaCaptureTransferActivity.validatePic(mTaskMonitorContext.getPageActivity(), filePath, size, timestamp, lng, lat, address, encryptType, encryptCode)) {
                    Toast.makeText(getContext(), getContext().getString(R.string.opt_pic_capture_module_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // As with video, a wrapper of another type falls through to onTaskFailed.
                if (!TextUtils.isEmpty(mediaFileCaptureWrapper.mediaType) && "pic".equals(mediaFileCaptureWrapper.mediaType)) {
                    mediaFileCaptureWrapper.filePath = filePath;
                    mediaFileCaptureWrapper.address = address;
                    mediaFileCaptureWrapper.gps = lng + "," + lat;
                    mediaFileCaptureWrapper.encryptType = encryptType;
                    mediaFileCaptureWrapper.encryptCode = encryptCode;
                    mediaFileCaptureWrapper.timestamp = timestamp;
                    onChangeCaptureData(mediaFileCaptureWrapper);
                    return;
                }
            }
        }
        // Reached when the codes don't match, data is null, the media type is neither "pic" nor
        // "video", or the wrapper's type disagrees with the result.
        onTaskFailed(requestCode, resultCode, data);
    }


    /**
     * A slot matches when its item id string equals String.valueOf(wrapper.itemId), and every
     * matching slot is updated, not just the first. focusSaveData runs for each match even when
     * nothing changed, so a context must be set.
     */
    public void onChangeCaptureData(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        if (mediaFileCaptureWrapper == null || mAdapterCaptureComponent == null || mAdapterCaptureComponent.getArrayList().isEmpty()) {
            return;
        }

        int size = mAdapterCaptureComponent.getArrayList().size();

        for (int i = 0; i < size; i++) {
            CaptureComponentModel model = mAdapterCaptureComponent.getArrayList().get(i);
            if (TextUtils.equals(model.getItemId(), String.valueOf(mediaFileCaptureWrapper.itemId))) {
                // convertData is written first so it still runs when mChanged is already true; the
                // other order would short-circuit and skip copying the data into the model.
                mChanged = CaptureUtils.convertData(mediaFileCaptureWrapper, model) || mChanged;
                // Returns null for a slot that is off screen. That slot picks up the new model
                // when the adapter binds it again.
                CaptureComponentView captureComponentView = (CaptureComponentView) (mRecyclerViewExtended.getLayoutManager().findViewByPosition(i));
                if (null != captureComponentView) {
                    captureComponentView.bindData(model);
                }
                // Because mChanged is sticky, any earlier change also clears this slot's flag and
                // notifies the context again.
                if (mChanged) {
                    mNonCompletedStatus[i] = false;
                    if (null != mTaskMonitorContext) {
                        mTaskMonitorContext.onComponentViewChanged(this);
                    }
                }
                mTaskMonitorContext.focusSaveData();
            }
        }
    }

    /**
     * Acts only when the result carries a status passer marked as rejected. It then passes that
     * passer to the page activity as a continue result and finishes the page; in every other case
     * it does nothing.
     */
    public void onTaskFailed(int reqCode, int respCode, Intent intent) {
        TaskGoodStatusChangePasser taskGoodStatusChangePasser = ActivityResultHelper.getResultTask(respCode, intent);
        if (null != taskGoodStatusChangePasser && taskGoodStatusChangePasser.isReject()) {
            ActivityResultHelper.setResultContinue(mTaskMonitorContext.getPageActivity(), new Intent(), taskGoodStatusChangePasser);
            mTaskMonitorContext.getPageActivity().finish();
        }
    }


    /**
     * A required slot is incomplete if it has neither capture data nor a URL, or if it has capture
     * data with an empty path, even when a URL is set. For example, required slots [URL "a",
     * empty, empty] give flags [false, true, true], shake index 1 and return false.
     */
    @Override
    public boolean isCompleted(boolean scroll) {

        int size = mAdapterCaptureComponent.getArrayList().size();

        boolean isCompleted = true;
        CaptureComponentModel captureComponentModel = null;
        for (int i = 0; i < size; i++) {

            captureComponentModel = mAdapterCaptureComponent.getArrayList().get(i);

            if (captureComponentModel.isNecessary()) {

                if (null == captureComponentModel.getCaptureData() && TextUtils.isEmpty(captureComponentModel.getMediaURL())) {
                    mNonCompletedStatus[i] = true;
                    // Only the first incomplete slot is shaken, because isCompleted is still true
                    // only up to that point.
                    if (isCompleted) {
                        shakeNonCompletedView(i, scroll);
                    }

                    isCompleted = false;
                } else if (null != captureComponentModel.getCaptureData() && TextUtils.isEmpty(captureComponentModel.getCaptureData().getFilePath())) {
                    mNonCompletedStatus[i] = true;
                    if (isCompleted) {
                        shakeNonCompletedView(i, scroll);
                    }
                    isCompleted = false;
                }

            }
        }

        // Rebinds every holder so the newly set flags show as notices; flags are only set here,
        // never cleared.
        mAdapterCaptureComponent.notifyDataSetChanged();

        return isCompleted;
    }

    @Override
    public boolean isChanged() {
        return mChanged;
    }

    /**
     * Reaches only slots that currently have a laid-out view; off-screen slots are skipped.
     */
    @Override
    public void postUpdate() {
        int size = (null != mAdapterCaptureComponent && null != mAdapterCaptureComponent.getArrayList() ? mAdapterCaptureComponent.getArrayList().size() : 0);
        for (int i = 0; i < size; i++) {
            View view = mRecyclerViewExtended.getLayoutManager().findViewByPosition(i);
            if (null != view) {
                ((CaptureComponentView) view).postUpdate();
            }
        }
    }

    /**
     * The view may not be laid out yet right after the scroll, so a null lookup reposts this
     * method to the view's queue and tries again. The scroll flag only decides whether focus is
     * requested.
     */
    private void shakeNonCompletedView(final int index, final boolean scroll) {
        mRecyclerViewExtended.scrollToPosition(index);
        final CaptureComponentView view = (CaptureComponentView) mRecyclerViewExtended.getLayoutManager().findViewByPosition(index);
        if (view == null) {
            mRecyclerViewExtended.post(new Runnable() {
                @Override
                public void run() {
                    shakeNonCompletedView(index, scroll);
                }
            });
        } else {
            if (scroll) {
                mTaskMonitorContext.requestFocus(view);
            }
            ComponentUtils.shakeView(view);
        }
    }

    /**
     * Every item uses one view type, and each holder gets a new CaptureComponentView.
     */
    public class AdapterCaptureComponent extends RecyclerViewBaseAdapter<CaptureComponentModel> {

        public AdapterCaptureComponent(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CaptureComponentView captureComponentView = new CaptureComponentView(getContext());
            return new CaptureComponentHolder(captureComponentView);
        }

        public class CaptureComponentHolder extends ViewHolder {

            private CaptureComponentView mCaptureComponentView;

            public CaptureComponentHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void createViewHolderAction(View itemView) {
                // Keeps the item view typed so binding needs no cast.
                mCaptureComponentView = (CaptureComponentView) itemView;
            }

            @Override
            public void bindViewHolderAction(int position) {
                CaptureComponentModel captureComponentModel = getItem(position);
                mCaptureComponentView.bindData(captureComponentModel);
                // Reads the outer class's flags by position, so bindData must have sized the array
                // to the list.
                mCaptureComponentView.setNoticeEnable(mNonCompletedStatus[position]);
            }
        }
    }

    /**
     * Only sets the flag to true; nothing in this class clears it again.
     */
    @Override
    public void lock() {
        mOnItemClickListener.setLocked(true);
    }

    /**
     * Drops clicks while locked, and never consumes long clicks.
     */
    class InnerItemClickListener implements OnItemClickListener {

        boolean mLocked;

        public void setLocked(boolean locked) {
            mLocked = locked;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (!mLocked) {
                onItemClicked(view, position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    }


}
