/*
 * Feeds a RecyclerView with saved drafts of no-order goods tasks, each a KeyValueDesc whose key is
 * the capture template, value the save time and desc the task id. Until refreshStashes is first
 * called the list is empty; afterwards it shows either one empty-state row, or an optional warning
 * row and a header row followed by one row per draft. getItemCount, getItemViewType and
 * onBindViewHolder share one offset rule: the warning row exists only when
 * BizGoodsNoOrderMonitor's reachLimited or almostReachLimited accepts the draft count, and the
 * header always follows it. The remove and refresh methods edit the draft list in place and redraw
 * everything, while row clicks report the bound task id to the listener from setTaskClickListener.
 */
package android.alibaba.onetouch.riskmanager.goods.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.goods.view.NoOrderGoodsTaskListItemView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * desc: 货物单任务列表adapter
 */

public class NoOrderGoodsTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fallback title for a draft row whose template is null or has an empty task name; it is read
     * at bind time, so a change shows only on rows bound later.
     */
    private String mNoOrderName;

    /**
     * 状态：
     * <p>
     * 未初始化
     * 初始化
     *
     * @see Type
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({_NOT_INIT, _INITED})
    public @interface Status {
    }

    /**
     * mStatus starts at _NOT_INIT and only refreshStashes moves it to _INITED; nothing moves it
     * back.
     */
    public static final int _NOT_INIT = 0;
    public static final int _INITED = 1;

    /**
     * 当前状态
     *
     * @see Status
     */
    private int mStatus = _NOT_INIT;

    /**
     * 任务列表item类型:
     * <p>
     * 警告
     * 提示文案
     * 草稿列表
     *
     * @see Status
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({_WARNING, _EMPTY_TV, _HEADER, _NORMAL})
    public @interface Type {
    }

    /**
     * The value 1 is not used, and _NORMAL reaches the draft row through the default branch of
     * onCreateViewHolder.
     */
    public static final int _WARNING = 0;
    public static final int _EMPTY_TV = 2;
    public static final int _HEADER = 3;
    public static final int _NORMAL = 4;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @Type int viewType) {
        switch (viewType) {
            case _WARNING:
                return WarningVH.build(parent.getContext());
            case _EMPTY_TV:
                return EmptyVH.build(parent.getContext());
            case _HEADER:
                // The header text comes from a string resource, not from mNoOrderName.
                return HeaderVH.build(parent.getContext(), parent.getContext().getResources().getString(R.string.otp_pack_draft_header));
            default:
                // Each draft row copies the current listener when created, so holders built before
                // setTaskClickListener keep the earlier, possibly null, listener.
                return new NoOrderGoodsTaskListVH(parent.getContext(), mOnTaskClickListener);
        }
    }

    /**
     * True only after refreshStashes and when the monitor accepts the current draft count. It
     * decides whether the extra warning row exists, so every position calculation calls it again
     * instead of caching the answer.
     */
    private boolean showWarnningAndHeader() {
        return (mStatus == _INITED && mStashes != null && (BizGoodsNoOrderMonitor.getInstance().reachLimited(mStashes.size())
                || BizGoodsNoOrderMonitor.getInstance().almostReachLimited(mStashes.size())));
    }


    /**
     * Full-size centred placeholder with an icon and a one-line no-data message, used as the
     * single row when the draft list is null or empty.
     */
    public static class EmptyVH extends RecyclerView.ViewHolder {
        public static EmptyVH build(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_no_item);
            layout.addView(imageView);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.otp_pack_draft_nodata);
            textView.setLines(1);
            textView.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            textView.setTextColor(context.getResources().getColor(R.color.color_standard_N2_2));
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(textView);

            return new EmptyVH(layout);
        }

        public EmptyVH(View itemView) {
            super(itemView);
        }
    }


    /**
     * Single-line tinted banner; build gives the TextView the id R.id.name so the constructor can
     * find it again.
     */
    public static class WarningVH extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public WarningVH(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.name);
        }

        public static WarningVH build(Context context) {
            TextView textView = new TextView(context);
            textView.setId(R.id.name);
            textView.setLines(1);
            textView.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s2),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            textView.setTextColor(context.getResources().getColor(R.color.color_standard_N2_4));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getContext().getResources().getDimension(R.dimen.font_size_standard_caption));
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_standard_B5_2));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new WarningVH(textView);
        }

        /**
         * Fills the {size} and {max} placeholders of the resource text; with 18 drafts they become
         * 18 and 20. The 20 is fixed here, not read from BizGoodsNoOrderMonitor.
         */
        public void refreshText(int size) {
            String tips = mTextView.getContext().getResources().getString(R.string.otp_pack_draft_almost_reach_limit);
            tips = tips.replace("{size}", String.valueOf(size)).
                    replace("{max}", String.valueOf(20));
            mTextView.setText(tips);
        }
    }

    /**
     * Single-line section title whose text is supplied by onCreateViewHolder.
     */
    public static class HeaderVH extends RecyclerView.ViewHolder {
        public static HeaderVH build(Context context, String text) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setLines(1);
            textView.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            textView.setTextColor(context.getResources().getColor(R.color.color_standard_N2_2));
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_standard_N1_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderVH(textView);
        }

        public HeaderVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for one draft; it keeps the template and task id from its last refresh so clicks can
     * report that id.
     */
    public static class NoOrderGoodsTaskListVH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private NoOrderGoodsTaskListItemView mView;
        /**
         * Each holder owns its own formatter, which uses the device's default time zone and shows
         * no seconds.
         */
        private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        private OnTaskClickListener mOnTaskClickListener;
        private long mTaskId;
        private MediaFileCaptureTemplate mTemplate;

        public NoOrderGoodsTaskListVH(Context context, OnTaskClickListener onTaskClickListener) {
            super(new NoOrderGoodsTaskListItemView(context));
            mView = (NoOrderGoodsTaskListItemView) itemView;
            // Fixed row height from a dimension resource; the width fills the list.
            mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_standard_s12)));
            mOnTaskClickListener = onTaskClickListener;
            mView.setOnLongClickListener(this);
            mView.setOnClickListener(this);
        }


        /**
         * A null stash gives the fallback title, an empty time and task id 0. Otherwise the title
         * is the template's task name, or goodsName when the template is null or its name empty,
         * and the template and desc id are stored in both branches.
         */
        public void refresh(KeyValueDesc<MediaFileCaptureTemplate, Long, Long> stash, String goodsName) {
            if (stash == null) {
                mView.setTitle(goodsName);
                mTemplate = null;
                mTaskId = 0;
            } else {
                if (stash.getKey() != null && !TextUtils.isEmpty(stash.getKey().taskname)) {
                    mView.setTitle(stash.getKey().taskname);
                    mTemplate = stash.getKey();
                    mTaskId = stash.getDesc();
                } else {
                    mView.setTitle(goodsName);
                    mTemplate = stash.getKey();
                    mTaskId = stash.getDesc();
                }
            }
            if (stash == null) {
                mView.setTime("");
            } else {
                // DateFormat.format accepts a Number and reads it as milliseconds since the epoch,
                // so the boxed save time is formatted directly.
                mView.setTime(mTimeFormat.format(stash.getValue()));
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the id from the last refresh, 0 after a null stash; with no listener the
            // click is ignored.
            if (mOnTaskClickListener != null) {
                mOnTaskClickListener.onClick(mTaskId);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is reported as not consumed.
            if (mOnTaskClickListener != null) {
                return mOnTaskClickListener.onLongClick(mTaskId);
            } else {
                return false;
            }
        }
    }

    /**
     * Both callbacks receive the draft's desc value as the task id.
     */
    public interface OnTaskClickListener {
        /**
         * 任务点击
         *
         * @param taskId 任务Id
         */
        void onClick(long taskId);

        /**
         * 长按任务项
         *
         * @param taskId 任务Id
         * @return 是否消费掉事件
         */
        boolean onLongClick(long taskId);
    }


    /**
     * 任务草稿列表
     */
    private ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> mStashes = null;

    /**
     * Keeps a reference to the caller's list, not a copy, so the remove and refresh methods below
     * change that same list. Setting _INITED makes getItemCount return at least 1, even when
     * stashes is null.
     */
    public void refreshStashes(ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> stashes) {
        this.mStashes = stashes;
        this.mStatus = _INITED;
        this.notifyDataSetChanged();
    }


    /**
     * An empty or non-numeric id such as "12a" returns without touching the list or redrawing.
     */
    public void removeTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        long taskIdl;
        try {
            taskIdl = Long.valueOf(taskId);
        } catch (Exception e) {
            return;
        }
        removeTask(taskIdl);
    }

    public void removeTask(long taskId) {
        // 现在更新内存的状态
        if (mStashes != null && !mStashes.isEmpty()) {
            // 遍历查询
            for (int i = mStashes.size() - 1; i >= 0; i--) {
                // Walking from the end keeps the indices of unvisited entries valid after a
                // removal. Null entries are dropped along the way, and every entry with a matching
                // id is removed, not only the first.
                if (mStashes.get(i) == null) {
                    mStashes.remove(i);
                } else if (mStashes.get(i).getDesc() == taskId) {
                    mStashes.remove(i);
                }
            }
        }
        // Redraws even when nothing matched.
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the first match found from the end and puts newTask at index 0, so the edited draft
     * moves to the top; nulls met before the match are dropped. With [A(1), B(2), C(3)] and
     * prevTaskId 2, C is checked first, then B is removed, giving [newTask, A, C]. If nothing
     * matches, newTask is not added.
     */
    public void refreshTask(long prevTaskId, KeyValueDesc<MediaFileCaptureTemplate, Long, Long> newTask) {
        // 现在更新内存的状态
        if (mStashes != null && !mStashes.isEmpty()) {
            // 遍历查询
            for (int i = mStashes.size() - 1; i >= 0; i--) {
                if (mStashes.get(i) == null) {
                    mStashes.remove(i);
                } else if (mStashes.get(i).getDesc() == prevTaskId) {
                    mStashes.remove(i);
                    mStashes.add(0, newTask);
                    // Stops at once, since inserting at index 0 shifts every later index.
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Uses the same parsing rule as removeTask(String). It updates the match's save time, and its
     * task name when a template exists, in place, then moves the entry to the top.
     */
    public void refreshTask(String prevTaskId, String name, long time) {
        if (TextUtils.isEmpty(prevTaskId)) {
            return;
        }
        long prevTaskIdL;
        try {
            prevTaskIdL = Long.valueOf(prevTaskId);
        } catch (Exception e) {
            return;
        }
        // 现在更新内存的状态
        if (mStashes != null && !mStashes.isEmpty()) {
            // 遍历查询
            for (int i = mStashes.size() - 1; i >= 0; i--) {
                if (mStashes.get(i) == null) {
                    mStashes.remove(i);
                } else if (mStashes.get(i).getDesc() == prevTaskIdL) {
                    mStashes.get(i).setValue(time);
                    if (mStashes.get(i).getKey() != null) {
                        mStashes.get(i).getKey().taskname = name;
                    }
                    // remove returns the entry, so it moves to index 0 in one step and the list
                    // size stays the same.
                    mStashes.add(0, mStashes.remove(i));
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Handed to each draft-row holder when it is created.
     */
    private OnTaskClickListener mOnTaskClickListener;

    public void setTaskClickListener(OnTaskClickListener onTaskClickListener) {
        mOnTaskClickListener = onTaskClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the empty row, the warning or the header; position 1 is the header only
        // when a warning is shown. With 19 drafts and a warning: 0 is the warning, 1 the header,
        // and 2 to 20 the drafts.
        if (mStatus == _INITED && position == 0) {
            if (mStashes == null || mStashes.isEmpty()) {
                return _EMPTY_TV;
            } else if (showWarnningAndHeader() && position == 0) {
                return _WARNING;
            } else {
                return _HEADER;
            }
        } else if (showWarnningAndHeader() && position == 1) {
            return _HEADER;
        } else {
            return _NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The warning text is rebuilt from the current draft count on every bind.
        if (holder instanceof WarningVH) {
            ((WarningVH) holder).refreshText(getStashSize());
        }
        if (holder instanceof NoOrderGoodsTaskListVH) {
            NoOrderGoodsTaskListVH noOrderGoodsTaskListVH = ((NoOrderGoodsTaskListVH) holder);
            // 减去预警和header
            if (mStatus == _INITED) {
                if (showWarnningAndHeader()) {
                    // Turns adapter position into list index: with a warning, position 2 is draft
                    // 0; without one, position 1 is draft 0.
                    position -= 2;
                } else {
                    position -= 1;
                }
            }
            // When the index is past the end, the holder keeps its earlier contents.
            if (mStashes != null && position < mStashes.size()) {
                noOrderGoodsTaskListVH.refresh(mStashes.get(position), this.mNoOrderName);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 before initialisation and 1 when the list or the entry's template is null;
        // otherwise it returns the template id.
        if (mStatus == _NOT_INIT) {
            return 0;
        } else {
            if (mStashes == null || mStashes.get(position).getKey() == null) {
                return 1;
            } else {
                return mStashes.get(position).getKey().templateId;
            }
        }

    }

    /**
     * A null list counts as 0; the warning row shows this count.
     */
    public int getStashSize() {
        return mStashes == null ? 0 : mStashes.size();
    }

    @Override
    public int getItemCount() {
        // Gives 0 rows before refreshStashes and 1 for the empty row; otherwise drafts plus header
        // plus the optional warning, e.g. 5 drafts without a warning give 6 rows.
        if (mStatus == _NOT_INIT) {
            return 0;
        } else {
            if (mStashes == null || mStashes.isEmpty()) {
                // 空文案
                return 1;
            } else {
                if (showWarnningAndHeader()) {
                    return mStashes.size() + 2;
                } else {
                    return mStashes.size() + 1;
                }
            }
        }
    }

    /**
     * Nothing is redrawn here, so only rows bound after this call show the new name.
     */
    public void setNoOrderName(String name) {
        this.mNoOrderName = name;
    }
}
