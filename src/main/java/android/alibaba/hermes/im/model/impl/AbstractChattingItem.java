/*
 * Holds the message, view type and presenters that one chat-list row needs, and gives subclasses
 * shared accessors for them. The constructor sets the core fields. The setters add the translate,
 * business card and module option objects afterwards, so these may still be null when a subclass
 * reads them. Subclasses read these protected fields when they bind their view.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterBusinessCard;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

/**
 * Multi-View ViewItem
 */
public abstract class AbstractChattingItem implements ChattingMultiItem {
	protected Context mContext;
	protected ImMessage mMessage;
	protected int type;

	protected PresenterChat mPresenterChat;

	protected PageTrackInfo mPageTrackInfo;


	protected PresenterBusinessCard mPresenterBusinessCard;

	protected PresenterTranslate mPresenterTranslate;

	protected HermesModuleOptions mHermesModuleOptions;

	/**
	 * The presenter and track info are kept as given, and subclasses use them directly, so a null
	 * presenter shows up only when a subclass calls it.
	 */
	public AbstractChattingItem(Context context,
			 ImMessage message,
			 int type,
			 PresenterChat presenterChat,
			 PageTrackInfo pageTrackInfo){
		this.mContext=context;
		this.mMessage = message;
		this.type=type;
		this.mPresenterChat = presenterChat;
		this.mPageTrackInfo = pageTrackInfo;
	}
	@Override
	public void setPresenterTranslate(PresenterTranslate pt) {
		this.mPresenterTranslate = pt;
	}
	@Override
	public void setPresenterBusinessCard(PresenterBusinessCard pt) {
		this.mPresenterBusinessCard = pt;
	}

	/**
	 * This replaces the presenter passed to the constructor, so later reads of mPresenterChat see
	 * the new one.
	 */
	@Override
	public void setPresenterChat(PresenterChat presenterChat) {
		this.mPresenterChat = presenterChat;
	}
	@Override
	public void setHermesModuleOptions(HermesModuleOptions options) {
		this.mHermesModuleOptions = options;
	}
	@Override
	public int getItemType() {
		return this.type;
	}
	@Override
	public ImMessage getData() {
		return this.mMessage;
	}
	/**
	 * This bridges the interface's untyped setter to the typed overload below; passing anything
	 * other than an ImMessage throws ClassCastException.
	 */
	@Override
	public void setData(Object data) {
		setData((ImMessage) data);
	}
	public void setData(ImMessage data) {
		this.mMessage = data;
	}

	/**
	 * These do nothing by default; subclasses override them when a row reacts to taps.
	 */
	@Override
	public void onItemClick(View v, int position) {
	}

	@Override
	public void onItemLongClick(View v, int position) {
	}
}
