/*
 * Adapts a callback for a text reply that holds an account id in single quotes. It takes the first
 * quoted value, shortens it with AccountUtils.getShortUserID and passes it on. Every error,
 * including its own parse failures, goes to the wrapped callback.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;

/**
 * 解析出要下载的子帐号
 */
public class ChildAccountRedirectJsonInterpret implements IWxCallback {

	private IWxCallback mPresenterResult;

	public ChildAccountRedirectJsonInterpret(IWxCallback presenterResult) {
		mPresenterResult = presenterResult;
	}

	@Override
	public void onSuccess(Object... result) {
		// Without a wrapped callback the result is ignored.
		if (mPresenterResult != null) {
			// An empty result is reported as error 1.
			if (result == null || result.length == 0) {
				onError(1, "");
				return;
			}
			String res = (String) result[0];
			// For "x='abc';" the split gives ["x=", "abc", ";"], so element 1 is the first quoted
			// value.
			String[] userList = res.split("'");
			if (userList.length > 1) {
				String userId = userList[1].trim();
				// The value cntaobaounknown, a reply with no quote, or an empty id is reported as
				// error 255 carrying the raw reply.
				if (!userId.equals("cntaobaounknown")) {
					userId = AccountUtils.getShortUserID(userId);
					mPresenterResult.onSuccess(userId);
					return;
				}

			}
			onError(255, (String) result[0]);
			return;
		}
	}

	@Override
	public void onError(int errCode, String description) {
		if (mPresenterResult != null) {
			mPresenterResult.onError(errCode, description);
		}
	}

	@Override
	public void onProgress(int progress) {
	}
}
