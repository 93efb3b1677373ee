/*
 * Wraps a caller's callback. When a result's first element is a non-empty list, it fetches the
 * latest conversation messages and hands that result on instead; otherwise it passes the original
 * result through. Errors go straight to the wrapped callback.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.pnf.dex2jar3;

import java.util.List;

public class PresenterResultCallback implements IWxCallback{
	String tag=PresenterResultCallback.class.getSimpleName();
	IWxCallback callback;
	ImAccount imContext;
	public PresenterResultCallback(IWxCallback cb,ImAccount context){
		callback=cb;
		imContext=context;
	}
	@Override
	public void onSuccess(Object... result) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		WxLog.d(tag, "PresenterResultCallBack成功");
		if(result==null||result.length<=0){
			WxLog.d(tag, "getLatestConversationMessages成功");
			callback.onSuccess(result);
			return;
		}
		// result[0] must be a List or null; any other type makes the cast throw
		// ClassCastException.
		List lastMsgs=(List) result[0];
		if(lastMsgs==null||lastMsgs.size()<=0){
			WxLog.d(tag, "getLatestConversationMessages成功");
			callback.onSuccess(result);
			return;
		}
		// The list's contents are not read. Its presence only triggers the fetch, whose success,
		// error and progress are all relayed to the wrapped callback.
		imContext.getConversationManager().getLatestConversationMessages(new IWxCallback(){

			@Override
			public void onSuccess(Object... result) {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				WxLog.d(tag, "getLatestConversationMessages成功");
				callback.onSuccess(result);
			}

			@Override
			public void onError(int code, String info) {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				WxLog.d(tag, "getLatestConversationMessages失败");
				callback.onError(code, info);
			}

			@Override
			public void onProgress(int p) {
				callback.onProgress(p);
			}

		});
		
	}

	@Override
	public void onError(int code, String info) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		WxLog.d(tag, "PresenterResultCallBack失败");
		callback.onError(code, info);
	}

	@Override
	public void onProgress(int p) {
		
	}

}
