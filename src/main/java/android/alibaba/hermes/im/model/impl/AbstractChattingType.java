/*
 * Stores the integer view type that the list assigns, and returns it to items built from this
 * type.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.openatm.model.ImMessage;

/**
 * Multi-View ViewType
 */
public abstract class AbstractChattingType implements ChattingMultiType<ImMessage> {
	public int type;

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}
}
