/*
 * Builds a shipment-capture form as one flat vertical list for a RecyclerView. getItemCount and
 * getItemViewType derive the rows from mGroups plus two optional leading rows: a warning line
 * (mShowFull) and an editable template name (mShowName). Each group then takes two rows: a stage
 * header, and a body that is either a horizontal strip of media tiles or a text input.
 * onBindViewHolder removes the same leading offsets and halves the row index to find the group.
 * Edits flow back into the bound objects, and the mUpdating flag is passed to every bound row to
 * lock editing and hide the header's extra link.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

public class AdapterShipmentCapture extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. Input rows write localInput into these same group objects, so
     * getGroups returns the list carrying the user's typed text. Null or empty means the list
     * shows one EMPTY row.
     */
    List<MediaFileCaptureGroup> mGroups;

    RecyclerView.RecycledViewPool mRecycedViewPoll;

    /**
     * Shared by every header hint link and every media tile, including the tiles inside each
     * nested ItemAdapter.
     */
    View.OnClickListener mOnClickListener;
    /**
     * Attached to every input row in addition to the row's own watcher, which stores the text in
     * localInput.
     */
    TextWatcher mTextWatcher;
    /**
     * Attached to the name row's EditText after the holder's own watcher.
     */
    TextWatcher mNmeWatcher;

    /**
     * When true, input and name rows are made non-editable and the header hint is hidden.
     */
    private boolean mUpdating = false;

    /**
     * Only stores the flag and does not notify, so the caller must refresh the list before the
     * change shows.
     */
    public void setUpdatingAction(boolean updating) {
        mUpdating = updating;
    }

    /**
     * Non-null adds a name row right after the optional warning row. Its taskname seeds the
     * EditText when that row is created.
     */
    private MediaFileCaptureTemplate mShowName = null;
    /**
     * A non-empty value adds a warning row at position 0. Null or empty means no row.
     */
    private String mShowFull = null;

    public void setShowFull(String showFull) {
        mShowFull = showFull;
        notifyDataSetChanged();
    }

    public void setShowName(MediaFileCaptureTemplate showName) {
        mShowName = showName;
        notifyDataSetChanged();
    }


    /**
     * Replaces the list and triggers a full rebind. Passing null or an empty list leads to the
     * single EMPTY row.
     */
    public void setGroups(List<MediaFileCaptureGroup> mediaFileCaptureGroups) {
        mGroups = mediaFileCaptureGroups;
        notifyDataSetChanged();
    }

    public List<MediaFileCaptureGroup> getGroups() {
        return mGroups;
    }

    RecyclerView.ItemDecoration itemDecoration;


    /**
     * Shared by all media strips. Every tile gets a left gap of offset pixels, and the last tile
     * also gets the same gap on its right. With offset 12, a three-tile strip has 12px before each
     * tile and 12px after the third.
     */
    public static class UnDrawItemDecoration extends RecyclerView.ItemDecoration {
        int offset = 0;

        public UnDrawItemDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The position is within the nested strip's adapter, because parent is the inner
            // RecyclerView this decoration is attached to.
            int last = parent.getChildAdapterPosition(view);

            if (last == parent.getAdapter().getItemCount() - 1) {
                outRect.set(offset, 0, offset, 0);
            } else {
                outRect.set(offset, 0, 0, 0);
            }
        }
    }

    public AdapterShipmentCapture(Context context, RecyclerView.RecycledViewPool recycedViewPoll, View.OnClickListener onClickListener,
                                  TextWatcher textWatcher, TextWatcher nameWatcher) {
        mRecycedViewPoll = recycedViewPoll;
        mOnClickListener = onClickListener;
        mTextWatcher = textWatcher;
        mNmeWatcher = nameWatcher;

        // getDimension returns pixels as a float, and the cast truncates it. One decoration
        // instance is reused by every media row.
        itemDecoration = new UnDrawItemDecoration((int) context.getResources().getDimension(R.dimen.dimen_standard_s3));
    }

    /**
     ******** 构建 显示列表 FULL NAME HEAD ITEM HEAD ITEM ...
     *******/
    public final static int SHOW_NAME = 5;
    /**
     * Outer view types: SHOW_FULL and SHOW_NAME are the optional leading rows. HEADER and
     * DIVIDE_HEADER are group headers, and HEADER adds a clickable hint. MEDIA and INPUT are group
     * bodies. EMPTY stands alone when there are no groups.
     */
    public final static int SHOW_FULL = 6;
    public final static int EMPTY = 4;
    public final static int HEADER = 0;
    public final static int DIVIDE_HEADER = 1;
    public final static int MEDIA = 2;
    public final static int INPUT = 3;
    /**
     * Type of every tile inside a media strip. ItemAdapter returns it for all positions.
     */
    public final static int MEDIA_ITEM = 20;
    /**
     * Group names compared in both header holders. A match is shown with the matching Chinese
     * label below, and any other name is shown verbatim.
     */
    public final static String BEFORE_EN = "BEFORE";
    public final static String PROCESS_EN = "PROCESS";
    public final static String POST_EN = "POST";
    public final static String BEFORE_CN = "装货前";
    public final static String PROCESS_CN = "装货中";
    public final static String POST_CN = "装货后";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case SHOW_NAME: {
                // Reads mShowName.taskname, which is safe because getItemViewType returns
                // SHOW_NAME only when mShowName is non-null.
                viewHolder = NameViewHolder.build(parent, mShowName.taskname, mNmeWatcher);
                break;
            }

            case SHOW_FULL: {
                viewHolder = FullViewHolder.build(parent.getContext(), mShowFull);
                break;
            }

            case HEADER: {
                viewHolder = AdapterShipmentCatptureHeaderMoreView.getInstance(parent, mOnClickListener);
                break;
            }

            case DIVIDE_HEADER: {
                viewHolder = AdapterShipmentCatptureHeaderView.getInstance(parent);
                break;
            }
            case MEDIA: {
                // Each media row gets its own ItemAdapter but shares the decoration and the click
                // listener.
                viewHolder = AdapterShipmentCatptureGroupView.getInstance(parent, itemDecoration, mRecycedViewPoll, mOnClickListener);
                break;
            }

            case INPUT: {
                viewHolder = AdapterShipmentCatptureInputView.getInstance(parent, mTextWatcher);
                break;
            }

            case EMPTY: {
                viewHolder = AdapterShipmentCatptureEmptyView.getInstance(parent);
                break;
            }
            default:
                // Every value getItemViewType returns has its own case above, so this error row is
                // a fallback only.
                viewHolder = AdapterShipmentCatptureErrorView.getInstance(parent);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The warning and name holders are bound from adapter fields, not from a group. They are
        // not AdapterShipmentCatptureViewHolder, so the group branch below does nothing for them,
        // even though their position goes negative there.
        if (holder instanceof FullViewHolder) {
            FullViewHolder fullViewHolder = (FullViewHolder) holder;
            fullViewHolder.setWarning(mShowFull);
        }

        if (holder instanceof NameViewHolder) {
            NameViewHolder fullViewHolder = (NameViewHolder) holder;
            fullViewHolder.linkTemplate(mShowName, mUpdating);
        }

        // With no groups, the only row is EMPTY, and its render ignores the null group.
        if (mGroups == null || mGroups.isEmpty()) {
            if (holder instanceof AdapterShipmentCatptureViewHolder) {
                AdapterShipmentCatptureViewHolder viewHolder = (AdapterShipmentCatptureViewHolder) holder;
                viewHolder.render(null, mUpdating);
            }
        } else {
            // Removes the leading-row offsets in the same order as getItemViewType. For example,
            // with the warning and name shown, position 5 becomes 3, and 3 >> 1 picks group 1's
            // body row.
            if (TextUtils.isEmpty(mShowFull)) {
                // Empty text
            } else {
                position--;
            }

            if (mShowName != null) {
                position--;
            }

            if (holder instanceof AdapterShipmentCatptureViewHolder) {
                AdapterShipmentCatptureViewHolder viewHolder = (AdapterShipmentCatptureViewHolder) holder;
                // position >> 1 maps both the header row (even) and the body row (odd) of a group
                // to the same index.
                viewHolder.render(mGroups.get(position >> 1), mUpdating);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Empty data still yields one row, the EMPTY placeholder.
        if (mGroups == null || mGroups.isEmpty())
            return 1;
        // Header Input
        int count = 0;
        if (TextUtils.isEmpty(mShowFull)) {
        } else {
            count += 1;
        }

        if (mShowName != null) {
            count += 1;
        }

        // Two rows per group. For example, warning shown, name shown and three groups give 1 + 1 +
        // 3 * 2 = 8 rows.
        return count + mGroups.size() * 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Type choice must stay in step with getItemCount and onBindViewHolder, which apply the
        // same offsets.
        if (mGroups == null || mGroups.isEmpty()) {
            return EMPTY;
        }

        if (TextUtils.isEmpty(mShowFull)) {
        } else {
            if (position == 0) {
                return SHOW_FULL;
            } else {
                position -= 1;
            }
        }

        if (mShowName != null) {
            if (position == 0) {
                return SHOW_NAME;
            } else {
                position -= 1;
            }
        }

        // After the offsets, even positions are a group's header and odd positions its body.
        int index = position >> 1;
        MediaFileCaptureGroup group = getGroups().get(index);
        // Only position 0, the first group's header, can become HEADER with the hint link. Every
        // other header row is DIVIDE_HEADER, even if its group sets showFaildAction. For example,
        // position 0 of a group with showFaildAction gives HEADER, while position 2 gives
        // DIVIDE_HEADER.
        if (position == 0 && group.showFaildAction) {
            viewType = HEADER;
        } else if ((position & 1) == 0) {
            viewType = DIVIDE_HEADER;
        } else {
            // The body row follows the group's isMedia flag: a tile strip, or a text input
            // otherwise.
            if (group.isMedia) {
                viewType = MEDIA;
            } else {
                viewType = INPUT;
            }
        }

        return viewType;
    }


    /**
     ************** 照片一行的Adatper *****************
     **************************************************
     **************************************************/
    public static class ItemAdapter extends RecyclerView.Adapter<WrapperViewHolder> {
        /**
         * Set by the owning group row before each notifyDataSetChanged. Null gives zero tiles.
         */
        MediaFileCaptureGroup mMediaFileCaptureGroup;
        View.OnClickListener mOnClickListener;
        boolean mUpdating = false;

        public ItemAdapter(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public void setUpdatingAction(boolean updating) {
            mUpdating = updating;
        }

        public void setMediaWrapper(MediaFileCaptureGroup mediaWrappers) {
            mMediaFileCaptureGroup = mediaWrappers;
        }


        @Override
        public int getItemViewType(int position) {
            return MEDIA_ITEM;
        }

        @Override
        public WrapperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return WrapperViewHolder.getInstance(parent.getContext(), mOnClickListener);
        }

        @Override
        public void onBindViewHolder(WrapperViewHolder holder, int position) {
            // The position indexes elementList directly. getItemCount sizes the strip from that
            // same list.
            holder.render(mMediaFileCaptureGroup.elementList.get(position), mUpdating);
        }

        @Override
        public int getItemCount() {
            // Zero items when either the group or its elementList is null.
            return mMediaFileCaptureGroup == null || mMediaFileCaptureGroup.elementList == null ? 0 : mMediaFileCaptureGroup.elementList.size();
        }

        @Override
        public void onViewRecycled(WrapperViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    /**
     ********* 装载一行 ********************************
     **************************************************/
    public abstract static class AdapterShipmentCatptureViewHolder extends RecyclerView.ViewHolder {
        /**
         * Called from the outer onBindViewHolder with the group for that row, or with null when
         * the list is empty.
         */
        abstract void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating);

        public AdapterShipmentCatptureViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for a view type with no matching case. Its render leaves the view unchanged.
     */
    public static class AdapterShipmentCatptureErrorView extends AdapterShipmentCatptureViewHolder {

        public static AdapterShipmentCatptureErrorView getInstance(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_error, parent, false);

            return new AdapterShipmentCatptureErrorView(v);
        }

        public AdapterShipmentCatptureErrorView(View itemView) {
            super(itemView);
        }

        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
        }

    }

    /**
     * Placeholder row shown when there are no groups. It has nothing to bind.
     */
    public static class AdapterShipmentCatptureEmptyView extends AdapterShipmentCatptureViewHolder {

        public static AdapterShipmentCatptureEmptyView getInstance(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_empty, parent, false);

            return new AdapterShipmentCatptureEmptyView(v);
        }

        public AdapterShipmentCatptureEmptyView(View itemView) {
            super(itemView);
        }

        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
        }

    }

    /**
     * Header for the first group when it sets showFaildAction. mHint is a second text that
     * forwards clicks to the adapter's shared listener.
     */
    public static class AdapterShipmentCatptureHeaderMoreView extends AdapterShipmentCatptureViewHolder {
        TextView mHeader;
        TextView mHint;

        public static AdapterShipmentCatptureHeaderMoreView getInstance(ViewGroup parent, View.OnClickListener onClickListener) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header_more, parent, false);

            return new AdapterShipmentCatptureHeaderMoreView(v, onClickListener);
        }

        public AdapterShipmentCatptureHeaderMoreView(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.group_header);
            mHint = (TextView) itemView.findViewById(R.id.group_more);
            // This is the same listener instance the media tiles use.
            mHint.setOnClickListener(onClickListener);
        }

        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
            // A null group leaves both texts untouched.
            if (mediaFileCaptureGroup != null) {
                // The name is mapped only when StringUtils.isNotEmpty accepts it. The three stage keys get their
                // Chinese labels, and any other name is shown unchanged.
                if (mediaFileCaptureGroup != null && StringUtils.isNotEmpty(mediaFileCaptureGroup.name)) {
                    switch (mediaFileCaptureGroup.name) {
                        case BEFORE_EN:
                            mHeader.setText(BEFORE_CN);
                            break;
                        case PROCESS_EN:
                            mHeader.setText(PROCESS_CN);
                            break;
                        case POST_EN:
                            mHeader.setText(POST_CN);
                            break;
                        default:
                            mHeader.setText(mediaFileCaptureGroup.name);
                    }
                }
                // The hint is shown only when the group sets showFaildAction and the list is not
                // in the updating state.
                if (mediaFileCaptureGroup.showFaildAction && !updating) {
                    mHint.setVisibility(View.VISIBLE);

                } else {
                    mHint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Header used for every DIVIDE_HEADER row. It has no hint and only maps the stage name.
     */
    public static class AdapterShipmentCatptureHeaderView extends AdapterShipmentCatptureViewHolder {
        TextView mHeader;

        public static AdapterShipmentCatptureHeaderView getInstance(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header, parent, false);

            return new AdapterShipmentCatptureHeaderView(v);
        }

        public AdapterShipmentCatptureHeaderView(View itemView) {
            super(itemView);
            mHeader = (TextView) itemView.findViewById(R.id.group_header);
        }


        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
            // With a null group or an empty name, the text is left as it was.
            if (mediaFileCaptureGroup != null && StringUtils.isNotEmpty(mediaFileCaptureGroup.name))
                switch (mediaFileCaptureGroup.name) {
                    case BEFORE_EN:
                        mHeader.setText(BEFORE_CN);
                        break;
                    case PROCESS_EN:
                        mHeader.setText(PROCESS_CN);
                        break;
                    case POST_EN:
                        mHeader.setText(POST_CN);
                        break;
                    default:
                        mHeader.setText(mediaFileCaptureGroup.name);
                }
        }
    }


    /**
     * Body row for media groups. The item view is a horizontal RecyclerView whose own ItemAdapter
     * lists the group's tiles.
     */
    public static class AdapterShipmentCatptureGroupView extends AdapterShipmentCatptureViewHolder {
        RecyclerView mRecyclerView;
        ItemAdapter mItemAdapter;

        public static AdapterShipmentCatptureGroupView getInstance(ViewGroup parent, RecyclerView.ItemDecoration itemDecoration,
                                                                   RecyclerView.RecycledViewPool recycedViewPool, View.OnClickListener onClickListener) {
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            return new AdapterShipmentCatptureGroupView(recyclerView, itemDecoration, recycedViewPool, onClickListener);
        }

        private AdapterShipmentCatptureGroupView(RecyclerView itemView, RecyclerView.ItemDecoration itemDecoration,
                                                 RecyclerView.RecycledViewPool recycedViewPool, View.OnClickListener onClickListener) {
            super(itemView);
            mRecyclerView = itemView;

            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each group row owns one ItemAdapter for its lifetime. render swaps the group instead
            // of replacing the adapter.
            mRecyclerView.setAdapter(mItemAdapter = new ItemAdapter(onClickListener));
        }

        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
            // The group and the flag are set before the full refresh, so every tile binds with the
            // new group and updating state.
            mItemAdapter.setMediaWrapper(mediaFileCaptureGroup);
            mItemAdapter.setUpdatingAction(updating);
            mItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Body row for text groups. The holder is also a TextWatcher that copies every edit into the
     * bound group's localInput.
     */
    public static class AdapterShipmentCatptureInputView extends AdapterShipmentCatptureViewHolder implements TextWatcher {
        MediaFileCaptureGroup mMediaFileCaptureGroup;
        TextInputLimit mInput;

        public static AdapterShipmentCatptureInputView getInstance(ViewGroup parent, TextWatcher textWatcher) {
            TextInputLimit inputLimit = new TextInputLimit(parent.getContext());
            inputLimit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdapterShipmentCatptureInputView(inputLimit, textWatcher);
        }

        public AdapterShipmentCatptureInputView(View itemView, TextWatcher textWatcher) {
            super(itemView);
            mInput = (TextInputLimit) itemView;

            // The holder's own watcher is added first, and the caller's watcher, if any, is added
            // after it.
            mInput.addTextWatcher(this);

            if (textWatcher != null)
                mInput.addTextWatcher(textWatcher);
        }

        @Override
        public void render(MediaFileCaptureGroup mediaFileCaptureGroup, boolean updating) {
            // Assigned before setText, so any text callback that setText triggers writes into this
            // group, not the one bound before recycling. The group must be non-null, which holds
            // because INPUT rows exist only when groups are present.
            mMediaFileCaptureGroup = mediaFileCaptureGroup;

            // 防止文字有问题
            if (!TextUtils.equals(mInput.getText(), mediaFileCaptureGroup.localInput)) {
                // setText runs only when the text differs, so a rebind with unchanged text leaves
                // the field as it is.
                mInput.setText(mediaFileCaptureGroup.localInput);
            }

            // Editing is locked while the adapter is in the updating state.
            mInput.setEditable(!updating);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the group in step with the field, so getGroups reflects what the user typed.
            mMediaFileCaptureGroup.localInput = s.toString();
        }
    }


    /**
     * One tile in a media strip, wrapping a ShipmentCaptureItemMediaView.
     */
    public static class WrapperViewHolder extends RecyclerView.ViewHolder {
        ShipmentCaptureItemMediaView mShipmentCaptureItemMediaView;

        public static WrapperViewHolder getInstance(Context context, View.OnClickListener onClickListener) {
            ShipmentCaptureItemMediaView shipmentCaptureItemMediaView = new ShipmentCaptureItemMediaView(context);

            return new WrapperViewHolder(shipmentCaptureItemMediaView, onClickListener);
        }

        private WrapperViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mShipmentCaptureItemMediaView = (ShipmentCaptureItemMediaView) itemView;
            mShipmentCaptureItemMediaView.setOnClickListener(onClickListener);
        }

        public void render(MediaFileCaptureWrapper mediaFileCaptureWrapper, boolean updating) {
            mShipmentCaptureItemMediaView.render(mediaFileCaptureWrapper, updating);
            // The tag puts the wrapper on the same view that the shared click listener receives.
            mShipmentCaptureItemMediaView.setTag(mediaFileCaptureWrapper);
        }
    }

    /**
     * Template Name
     */
    public static class NameViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

        private EditText mNameEt;
        private MediaFileCaptureTemplate mTemplate;

        /**
         * Builds the row in code: a vertical LinearLayout holding the inflated header and an
         * EditText with id R.id.name, which the constructor looks up.
         */
        public static NameViewHolder build(ViewGroup parent, String taskName, TextWatcher nameWatcher) {

            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Header
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_template_header, parent, false);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("*");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.color_standard_F2_3));
            // The span covers only the asterisk because it is applied before the title is
            // appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended title from taking the red
            // colour.
            sb.setSpan(redSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(parent.getContext().getResources().getString(R.string.otp_pack_draft_enter_title));
            ((TextView)header.findViewById(R.id.group_header)).setText(sb);
            linearLayout.addView(header);
            // Input
            EditText editText = new EditText(parent.getContext());
            editText.setId(R.id.name);
            // Seeded from the template here, before any watcher is attached. It is set again in
            // linkTemplate on each bind.
            editText.setText(taskName);
            editText.setLines(1);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setBackgroundResource(R.color.color_standard_N1_1);
            editText.setHint(R.string.otp_pack_draftTitle_placeholder);
            editText.setHintTextColor(editText.getContext().getResources().getColor(R.color.color_standard_N2_1));
            editText.setTextColor(editText.getContext().getResources().getColor(R.color.color_standard_N2_4));
            // COMPLEX_UNIT_PX matches getDimension returning pixels.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getContext().getResources().getDimension(R.dimen.font_size_standard_body2));
            editText.setPadding(editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s2),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3),
                    editText.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s2));
            linearLayout.addView(editText);

            // Full width, with the height wrapping the header and the input.
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NameViewHolder(linearLayout, nameWatcher);
        }

        public NameViewHolder(View itemView, TextWatcher textWatcher) {
            super(itemView);
            // The id set in build makes this lookup find the EditText.
            mNameEt = (EditText) itemView.findViewById(R.id.name);
            // EditText runs its listeners in the order they were added, so this holder stores
            // taskname before the caller's watcher runs.
            mNameEt.addTextChangedListener(this);
            mNameEt.addTextChangedListener(textWatcher);
        }

        public void linkTemplate(MediaFileCaptureTemplate template, boolean updating) {
            // mTemplate is set before setText, so the callback that setText fires writes the same
            // taskname back into the new template, and the caller's watcher also sees that change.
            mTemplate = template;
            mNameEt.setText(mTemplate.taskname);
            mNameEt.setEnabled(!updating);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Edits made before the first linkTemplate have no template to go to and are not
            // stored.
            if (mTemplate != null)
                mTemplate.taskname = editable.toString();
        }
    }

    /**
     * Single-line warning row placed first in the list when mShowFull is non-empty.
     */
    public static class FullViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public static FullViewHolder build(Context context, String text) {
            TextView textView = new TextView(context);
            textView.setText(text);
            // The id lets the constructor's findViewById return this same TextView.
            textView.setId(R.id.name);
            textView.setLines(1);
            // Padding is s4 on the left, top and right and s2 at the bottom, each truncated to
            // whole pixels.
            textView.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s4)
                    , (int) context.getResources().getDimension(R.dimen.dimen_standard_s4)
                    , (int) context.getResources().getDimension(R.dimen.dimen_standard_s4)
                    , (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            textView.setTextColor(context.getResources().getColor(R.color.color_standard_N2_2));
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_standard_N1_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            return new FullViewHolder(textView);
        }

        public FullViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.name);
        }

        /**
         * Called on every bind, so a changed mShowFull shows after the next refresh.
         */
        public void setWarning(String text) {
            mTextView.setText(text);
        }

    }

}
