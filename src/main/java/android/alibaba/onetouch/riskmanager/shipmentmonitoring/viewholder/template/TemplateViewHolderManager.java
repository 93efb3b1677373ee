/*
 * Maps each template view model to an integer view type, and each view type to a freshly built
 * ITemplateVH. getType picks the type from the model's runtime class. parseType creates the
 * matching holder from the parent group. newInstance chains the two for a single model. A model or
 * type that matches nothing yields an EmptyViewHolder rather than null. The media listener is
 * handed only to the medias holder.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.view.ViewGroup;

/**
 * 解析出具体的viewholder 传入 viewmodel
 */
public class TemplateViewHolderManager {

	/**
	 * View-type ids. Each must stay distinct, because parseType switches on them and getType
	 * returns them.
	 */
	public static final int _TYPE_NON = 1;
	public static final int _TYPE_HEADER = 2;
	public static final int _TYPE_KEY_VALUE_EDIT = 3;
	public static final int _TYPE_SELECTOR = 4;
	public static final int _TYPE_MEDIAS = 5;
	public static final int _TYPE_COMMENT = 6;
	public static final int _TYPE_ADDABKE_EDIT = 7;
	public static final int _TYPE_FAILED_REASON = 8;
	public static final int _TYPE_MULTI = 9;
	public static final int _TYPE_SWITCH = 10;
	public static final int _TYPE_DATE = 11;

	/**
	 * The instanceof tests run in order and the first match wins. If one model class extends
	 * another, it gets the type of whichever test comes first. A null tvm fails every test and
	 * gets _TYPE_NON.
	 */
	public static int getType(BaseTemplateVM tvm) {
		// @formatter:off
        return   tvm instanceof TemplateHeaderViewModel            ? _TYPE_HEADER :
                (tvm instanceof TemplateKeyValueHintViewModel      ? _TYPE_KEY_VALUE_EDIT  :
                (tvm instanceof TemplateKeySelectHintViewModel    ? _TYPE_SELECTOR  :
                (tvm instanceof TemplateMediasViewModel            ? _TYPE_MEDIAS :
                (tvm instanceof TemplateCommentHintViewModel       ? _TYPE_COMMENT :
                (tvm instanceof TemplateAddableKeyValueHintViewModel? _TYPE_ADDABKE_EDIT :
                (tvm instanceof TemplateFailedReasonViewModel      ? _TYPE_FAILED_REASON :
                (tvm instanceof TemplateAddableMultiViewModel?       _TYPE_MULTI  :
                (tvm instanceof TemplateKeySwitchViewModel ?       _TYPE_SWITCH :
                        (tvm instanceof TemplateKeyDateHintViewModel ? _TYPE_DATE:
                                _TYPE_NON)))))))));
        // @formatter:on

	}

	/**
	 * Creates the holder for a type id from getType. Any id not listed, such as 0 or 42, reaches
	 * the default branch and becomes an EmptyViewHolder.
	 */
	public static ITemplateVH parseType(ViewGroup parent, int type, MediasViewHolder.OnMediasChangeListener listener) {
		ITemplateVH vh = null;
		switch (type) {
			case _TYPE_HEADER:
				vh = HeaderViewHolder.newInstance(parent);
				break;
			case _TYPE_KEY_VALUE_EDIT:
				vh = KeyEditViewHolder.newInstance(parent);
				break;
			case _TYPE_ADDABKE_EDIT:
				vh = AddableKeyEditViewHolder.newInstance(parent);
				break;
			case _TYPE_SELECTOR:
				vh = KeySelectViewHolder.newInstance(parent);
				break;
			case _TYPE_MEDIAS:
				// This is the only branch that uses listener, so callers may pass null when no
				// medias model can occur.
				return MediasViewHolder.newInstance(parent, listener);
			case _TYPE_COMMENT:
				CommentViewHolder commentViewHolder = CommentViewHolder.newInstance(parent);
				vh = commentViewHolder;
				break;
			case _TYPE_FAILED_REASON:
				vh = FailedReasonViewHolder.newInstance(parent);
				break;
			case _TYPE_MULTI:
				vh = AddableMultiEditViewHolder.newInstance(parent);
				break;
			case _TYPE_SWITCH:
				vh = KeySwitchViewHolder.newInstance(parent);
				break;
			case _TYPE_DATE:
				vh = KeyDateViewHolder.newInstance(parent);
				break;

			// Default is placed just above the _TYPE_NON case and falls through into it, so
			// unknown ids share the empty holder.
			default:
			case _TYPE_NON:
				vh = EmptyViewHolder.newInstance(parent);
				break;
		}
		return vh;
	}

	public static ITemplateVH newInstance(ViewGroup parent, BaseTemplateVM vm, MediasViewHolder.OnMediasChangeListener listener) {
		return parseType(parent, getType(vm), listener);
	}
}
