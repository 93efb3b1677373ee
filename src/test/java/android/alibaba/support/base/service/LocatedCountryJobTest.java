/*
 * Calls AliSourcingBaseService.callSourcingLocationService from a plain activity, with
 * ApiEnvironment pointed at a local gateway, and reads the country it reports. The providers are
 * switched through the shadow LocationManager. With them on, a simulated fix is turned into a
 * country code; with them off, the settings dialog is declined through its No button. Found only
 * keeps the result, and its await pumps the main looper until the result arrives.
 */
package android.alibaba.support.base.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.alibaba.support.R;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;

/**
 * The country of where the phone is, as the register country list asks the gateway for it; with
 * location off and the settings offer declined, the default country.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatedCountryJobTest {

    /**
     * Shared by both tests: started once before the class and stopped after it.
     */
    private static GatewayStandIn gateway;

    @BeforeClass
    public static void startStandIn() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        // Points ApiEnvironment at the local gateway; stopStandIn clears the property again.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void theCountryOfTheLocationIsFound() throws Exception {
        LocationManager locations = locations(true);
        Found found = locate(new AliSourcingBaseService().setIsNeedDefaultValue(false));
        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(52.52);
        // A fix at these coordinates is expected to resolve to the code DE.
        berlin.setLongitude(13.40);
        shadowOf(locations).simulateLocation(berlin);
        assertEquals("DE", found.await().aliCountryAbbr);
    }

    @Test
    public void withLocationOffAndSettingsDeclinedTheDefaultCountryIsFound() throws Exception {
        locations(false);
        Found found = locate(new AliSourcingBaseService());
        // Clicks the dialog's button labelled common_no, declining the offer to open settings.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.common_no));
        assertEquals("China", found.await().aliCountryFullName);
    }

    /** Asks for the country of where the phone is, as the register country list does. */
    private static Found locate(AliSourcingBaseService service) {
        Found found = new Found();
        found.page = Robolectric.buildActivity(Activity.class).setup().get();
        // The service holds the callback only through a WeakReference, so found stays reachable
        // through the returned object while the test awaits it.
        service.callSourcingLocationService(found.page, new WeakReference<AliSourcingBaseService.LocatedCountryCallback>(found));
        return found;
    }

    private static LocationManager locations(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location, then sets both the GPS and the network provider to the same state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return locations;
    }

    private static class Found implements AliSourcingBaseService.LocatedCountryCallback {
        Activity page;
        LBSCountryInfo country;

        public void onPreExecuteCallbackAction() { }

        public void onPostExecuteCallbackAction(LBSCountryInfo info) {
            country = info;
        }

        LBSCountryInfo await() throws InterruptedException {
            // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each round
            // so posted work can deliver the callback; returns null if none came.
            for (int i = 0; i < 100 && country == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            return country;
        }
    }

    /** Clicks the view under root that shows the text. */
    private static boolean click(View root, String text) {
        // contentEquals compares only the characters of whatever CharSequence the TextView holds.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        // Searches the children depth-first and stops at the first view that was clicked; the test
        // ignores the result.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
