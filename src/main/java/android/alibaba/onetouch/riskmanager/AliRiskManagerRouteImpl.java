/*
 * Opens the goods task monitor home screen for a given task id, starting from either a Context or
 * a support Fragment. Both jump methods put the id under the "_name_task_id" extra and use request
 * code 20001 wherever a result can come back. The router registers no scheme route classes of its
 * own.
 */
package android.alibaba.onetouch.riskmanager;

import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorHome;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.support.v4.app.Fragment;

import com.pnf.dex2jar0;

import java.util.ArrayList;

public class AliRiskManagerRouteImpl extends SchemeRouteImpl {

	private static AliRiskManagerRouteImpl sInstanceRouteImpl = null;

	public static AliRiskManagerRouteImpl getInstance() {
		if (sInstanceRouteImpl == null) {
			sInstanceRouteImpl = new AliRiskManagerRouteImpl();
		}
		return sInstanceRouteImpl;
	}

	public void jumpToGoodsMonitorHomePage(Context context, String taskId) {
		dex2jar0.mark(dex2jar0.isEnabled() ? 1 : 0);
		Intent intent = new Intent(context, ActivityGoodsTaskMonitorHome.class);
		intent.putExtra("_name_task_id", taskId);
		// Only an Activity can start another screen for a result. A plain Context falls back to
		// startActivity, and then no result is returned.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 20001);
		} else {
			context.startActivity(intent);
		}
	}

	public void jumpToGoodsMonitorHomePage(Fragment fragment, String taskId) {
		dex2jar0.mark(dex2jar0.isEnabled() ? 1 : 0);
		Intent intent = new Intent(fragment.getActivity(), ActivityGoodsTaskMonitorHome.class);
		intent.putExtra("_name_task_id", taskId);
		// Starting through the fragment delivers the result to that fragment's onActivityResult
		// rather than to its host activity.
		fragment.startActivityForResult(intent, 20001);
	}

	@Override
	public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
		// Returns a new empty list on every call, so this router declares no scheme routes.
		return new ArrayList<Class<?>>();
	}
}
