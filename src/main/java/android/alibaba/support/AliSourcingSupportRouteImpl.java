/*
 * Gives the scheme routing framework the activity classes this module declares, through one lazily
 * created shared instance.
 */
package android.alibaba.support;

import android.alibaba.support.rate.activity.ActivityCurrencyConverter;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class AliSourcingSupportRouteImpl extends SchemeRouteImpl {

	private static AliSourcingSupportRouteImpl sInstanceRouteImpl = null;
	
	public static AliSourcingSupportRouteImpl getInstance(){
		if(null == sInstanceRouteImpl){
			sInstanceRouteImpl = new AliSourcingSupportRouteImpl();
		}
		
		return sInstanceRouteImpl;
	}
	
	@Override
	public ArrayList<Class<?>> getDeclareSchemeRouteClazz(){
		// Builds a new list on each call; it holds one entry.
		ArrayList<Class<?>> allRouteClazz = new ArrayList<Class<?>>();
		allRouteClazz.add(ActivityCurrencyConverter.class);
		return allRouteClazz;
	}
}
