/*
 * Shows a selectable list of shipment failure reasons in a RecyclerView. The rows are a header,
 * one row per reason (or an empty row when there are none), an optional remark text row, and a
 * submit footer. The adapter keeps the chosen reason and one shared remark KeyValue, and row
 * holders read both when they are bound. Typing in the remark row writes into that KeyValue and
 * then calls back into the adapter, which re-renders the footer so the submit button follows the
 * selection and the remark. Callers set the reasons and the selection, then refresh the list
 * themselves.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterShipmentReason extends RecyclerView.Adapter<AdapterShipmentReason.ReasonViewHolder> implements TextWatcher {

    /**
     * Reasons shown between the header and the remark/footer rows; null is treated the same as an
     * empty list by both the count and the type methods.
     */
    List<ShipmentFailedReason> mReansons;
    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int EMPTY = 2;
    public static final int NORMAL = 3;
    public static final int INPUT = 4;

    /**
     * Each listener is shared by every holder that takes it: the click listener goes to reason
     * rows, the footer button, the empty row's reasons_reaload view and the remark input.
     */
    View.OnClickListener mOnClickListener;
    View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Single remark buffer handed to the remark row, which writes typed text into its value; it
     * outlives the row holders, so the text comes back after a rebind or a hide and show.
     */
    KeyValue<String, String> mRemark = new KeyValue<>("", "");
    /**
     * Decides both whether the remark row is laid out and whether getRemark returns the text.
     */
    boolean showRemark = false;

    /**
     * Both toggles call notifyDataSetChanged because the item count and the type at position
     * size+1 change with this flag.
     */
    public void showRemark() {
        showRemark = true;
        notifyDataSetChanged();
    }

    public void hideRemark() {
        showRemark = false;
        notifyDataSetChanged();
    }

    /**
     * Returns null while the remark row is hidden, so a footer for a "remark" reason stays
     * disabled even if text was typed earlier.
     */
    public String getRemark(){
        return showRemark ? mRemark.getValue() : null;
    }

    /**
     * Compared by reference in NormalReasonViewHolder, so it must be the same instance held in
     * mReansons for its row to show as checked.
     */
    ShipmentFailedReason mSelectReason;

    /**
     * Refreshes no row; the caller must notify the adapter for the check marks and the footer to
     * update.
     */
    public void setSelectReason(ShipmentFailedReason selectReason) {
        mSelectReason = selectReason;
    }

    public ShipmentFailedReason getSelectReason() {
        return mSelectReason;
    }

    public AdapterShipmentReason(View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
        super();

        mOnClickListener = onClickListener;
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * The list is kept by reference and nothing is notified here; the count, type and bind methods
     * read it directly, so any later change also needs a notify call.
     */
    public void setReansons(List<ShipmentFailedReason> reansons) {
        this.mReansons = reansons;
    }

    /**
     * The INPUT row is filled with the remark once, at creation, because onBindViewHolder only
     * binds NORMAL and FOOTER rows.
     */
    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ReasonViewHolder holder;

        switch (viewType) {
            case HEADER:
                holder = ReasonViewHolder.getHeader(parent);
                break;
            case NORMAL:
                holder = ReasonViewHolder.getNormal(parent, mOnClickListener);
                break;
            case FOOTER:
                // The newest footer holder is remembered so remark typing can re-render its button
                // without a full refresh; if several have been created, only the last one is
                // updated.
                holder = mFooterReasonViewHolder = ReasonViewHolder.getFooter(parent, mOnClickListener);
                break;
            case INPUT:
                // Passes the adapter itself as the TextWatcher so remark edits reach
                // afterTextChanged below.
                holder = ReasonViewHolder.getRemarkView(parent, mRemark, mOnFocusChangeListener, mOnClickListener, this);
                break;
            // Unknown type codes also fall through to the empty view.
            case EMPTY:
            default :
                holder = ReasonViewHolder.getEmpty(parent, mOnClickListener);
        }

        return holder;
    }

    @Override
    public int getItemCount() {

        int countReason = 0;

        int countTotal;


        countReason = mReansons == null ? 0 : mReansons.size();
        // With no reasons the list is header, empty and footer, so 3; otherwise it is header +
        // reasons + footer, plus one for the remark row. Example: 4 reasons with the remark shown
        // gives 4 + 2 + 1 = 7.
        countTotal = countReason == 0 ? 3 : (countReason + 2 + (showRemark ? 1 : 0));


        return countTotal;
    }

    // Layout: header, then either the empty view or the reasons, an optional remark input, and the footer last
    @Override
    public int getItemViewType(int position) {

        int type;

        if(position == 0){
            type = HEADER;
        }else {
            int countReason = mReansons == null ? 0 : mReansons.size();

            // With no reasons, position 1 is the empty row and position 2 the footer.
            if(countReason == 0){
                type = position == 2 ? FOOTER : EMPTY;
            }else if(position == countReason + 1){
                // Position size+1 is the first slot after the reasons. Example with 3 reasons:
                // positions 1 to 3 are reasons, 4 is the remark row if it is shown and the footer
                // otherwise, and 5, counted only when shown, is the footer.
                type = showRemark ? INPUT : FOOTER;
            }else if(position == (countReason + 2)){
                type = FOOTER;
            }else {
                type = NORMAL;
            }
        }


        return type;
    }


    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {


        // Reason rows start at position 1 because of the header, hence the -1.
        if(holder instanceof NormalReasonViewHolder){
            holder.render(mReansons.get(position - 1), mSelectReason, getRemark());
        }

        // The footer ignores the reason argument and uses only the selection and the remark to set
        // its button.
        if(holder instanceof FooterReasonViewHolder){
            holder.render(null, mSelectReason, getRemark());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Set in onCreateViewHolder when a footer is created; while it is still null, remark edits
     * update nothing.
     */
    FooterReasonViewHolder mFooterReasonViewHolder;

    /**
     * Called by the remark row after it has stored the text in mRemark, so getRemark already
     * returns the new text here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(mFooterReasonViewHolder != null){
            mFooterReasonViewHolder.render(null, getSelectReason(), getRemark());
        }
    }


    /**
     * Common base so the adapter binds every row through one render signature; the static
     * factories inflate each layout without attaching it to the parent, as RecyclerView requires.
     */
    public abstract static class ReasonViewHolder extends RecyclerView.ViewHolder {

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark);

        public static HeaderReasonViewHolder getHeader(ViewGroup parent) {
            return new HeaderReasonViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_shipment_failed_reason_header, parent, false));
        }

        /**
         * Unlike the other factories, this one fills the row right away from the shared remark,
         * because the adapter never binds INPUT rows later.
         */
        public static RemarkReasonViewHolder getRemarkView(ViewGroup parent, KeyValue<String, String> remark, View.OnFocusChangeListener onFocusChangeListener, View.OnClickListener onClickListener, TextWatcher mTextWatcher) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shipment_failed_remark, parent, false);

            RemarkReasonViewHolder holder = new RemarkReasonViewHolder(itemView, onFocusChangeListener, onClickListener, mTextWatcher);

            holder.render(remark);

            return holder;
        }

        public static FooterReasonViewHolder getFooter(ViewGroup parent, View.OnClickListener onClickListener) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_shipment_failed_reason_footor, parent, false);

            return new FooterReasonViewHolder(itemView, onClickListener);
        }

        public static EmptyReasonViewHolder getEmpty(ViewGroup parent, View.OnClickListener onClickListener) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_shipment_failed_reason_empty, parent, false);

            return new EmptyReasonViewHolder(itemView, onClickListener);
        }

        public static NormalReasonViewHolder getNormal(ViewGroup parent, View.OnClickListener onClickListener) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shipment_failed_reason, parent, false);

            return new NormalReasonViewHolder(itemView, onClickListener);
        }
    }

    public static class HeaderReasonViewHolder extends ReasonViewHolder {

        public HeaderReasonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }
    }

    public static class EmptyReasonViewHolder extends ReasonViewHolder {

        public EmptyReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            // Routes taps on the reasons_reaload view to the adapter's shared click listener.
            itemView.findViewById(R.id.reasons_reaload).setOnClickListener(onClickListener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }
    }

    /**
     * Holds the submit view and sets whether it is enabled from the current selection and remark
     * each time render runs.
     */
    public static class FooterReasonViewHolder extends ReasonViewHolder {

        View clickView;


        public FooterReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            clickView = itemView.findViewById(R.id.shipment_reason_submit);
            clickView.setOnClickListener(onClickListener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

            // No selection disables the button. A reason whose operationType is "remark" needs
            // non-empty remark text, and the null from a hidden remark counts as empty. Any other
            // selected reason enables it.
            if(select == null){
                clickView.setEnabled(false);
            }else {
                if("remark".equals(select.operationType)){
                    clickView.setEnabled(!TextUtils.isEmpty(remark));
                }else {
                    clickView.setEnabled(true);
                }
            }

        }
    }

    /**
     * Row for one reason: the name, the checked state, and a description and arrow chosen by the
     * reason's operationType.
     */
    public static class NormalReasonViewHolder extends ReasonViewHolder {

        TextView mNameCb;
        TextView mDescTv;
        ImageView mCheckImg;
        ImageView mArrowIv;

        public NormalReasonViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            mNameCb = (TextView) itemView.findViewById(R.id.shipment_reason_name);
            mCheckImg = (ImageView) itemView.findViewById(R.id.shipment_reason_checked);
            mDescTv = (TextView) itemView.findViewById(R.id.shipment_reason_desc);
            mArrowIv = (ImageView) itemView.findViewById(R.id.shipment_reason_arrow);

            // The whole row takes the click; the listener can read the reason back from the tag
            // set in render.
            itemView.setOnClickListener(onClickListener);
        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

            mNameCb.setText(reason.reasonDescription);

            // Reference equality: a reason with the same content but a different object is not
            // shown as checked.
            mCheckImg.setSelected(reason == select);

            // String.valueOf turns a null operationType into the text "null", which takes the
            // default branch instead of throwing in the switch.
            switch (String.valueOf(reason.operationType)){

                case "photo":

                    mDescTv.setText(R.string.message_shipment_failed_reason_template);

                    // Only photo rows show the arrow; the other branches use INVISIBLE, which
                    // keeps the arrow's layout space.
                    mArrowIv.setVisibility(View.VISIBLE);

                    break;

                case "remark":

                    mDescTv.setText(R.string.message_shipment_failed_reason_other);

                    mArrowIv.setVisibility(View.INVISIBLE);

                    break;

                default:

                    // Clears text left over when this recycled holder last showed a photo or
                    // remark reason.
                    mDescTv.setText("");

                    mArrowIv.setVisibility(View.INVISIBLE);

                    break;
            }


            // Reset on every bind because holders are recycled across positions.
            itemView.setTag(reason);

        }
    }


    /**
     * Remark input row; it watches its own TextInputLimit so it can store every edit before
     * deciding whether to pass it on to the adapter.
     */
    public static class RemarkReasonViewHolder extends ReasonViewHolder implements TextWatcher{

        TextWatcher mTextWatcher;

        TextInputLimit mInputLimit;

        KeyValue<String, String> mKeyValue;
        /**
         * Starts true, so edits made before the first render(KeyValue) are not forwarded; render
         * keeps it true while it sets the text, so any watcher call from filling the field is not
         * forwarded either, then clears it.
         */
        boolean notNotify = true;

        public RemarkReasonViewHolder(View itemView
                , View.OnFocusChangeListener onFocusChangeListener
                , View.OnClickListener onClickListener
                , TextWatcher textWatcher) {
            super(itemView);

            mTextWatcher = textWatcher;

            mInputLimit = (TextInputLimit) itemView.findViewById(R.id.task_failed_reason_remark_v);

            mInputLimit.addTextWatcher(this);

            // Hands the adapter's click and focus listeners to the input view.
            mInputLimit.setTextFocus(onClickListener, onFocusChangeListener);
        }

        public void render(KeyValue<String, String> keyValue){
            // Binds this row to the shared KeyValue before showing its stored value.
            mKeyValue = keyValue;
            notNotify = true;
            mInputLimit.setText(keyValue.getValue());
            notNotify = false;

        }

        @Override
        public void render(ShipmentFailedReason reason, ShipmentFailedReason select, String remark) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the text even while notNotify is set, so once bound mRemark always matches
            // the field.
            if(mKeyValue != null){
                mKeyValue.setValue(s.toString());
            }

            // Forwards to the adapter's watcher, which re-renders the footer button.
            if(!notNotify){
                mTextWatcher.afterTextChanged(s);
            }


        }
    }


}
