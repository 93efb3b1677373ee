package android.alibaba.hermes;

import static org.robolectric.Shadows.shadowOf;

import android.alibaba.member.sdk.biz.BizAuth;
import android.alibaba.member.sdk.biz.BizMember;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;

/**
 * The hermes messaging jobs' set-up: the gateway stand-in named before the app's Application
 * starts, the seeded partner signed in, then each screen opened through the route that opens it.
 */
public final class HermesJobs {

    public static GatewayStandIn gateway;

    private HermesJobs() {
    }

    public static void startGateway() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    public static void stopGateway() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    public static void signIn() throws Exception {
        signIn("partner@example.com", "onetouch2017");
    }

    public static void signIn(String account, String password) throws Exception {
        BizMember.getInstance().memberAccountLogin(account, password, true);
    }

    /** Signs the member out, account and token, which the member singletons would carry into the next test. */
    public static void signOut() {
        BizMember.getInstance().memberAccountLogout();
        BizAuth.getInstance().clearAccessToken();
    }

    /** A started activity to open routes from. */
    public static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity the given one started last (null when none). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lets the main looper and background tasks run until the condition holds (up to 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible, not empty TextViews under a view laid out at phone size. */
    public static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getWidth() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The visible view under root that shows the text (null when none). */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first Spinner under a view (null when none). */
    public static Spinner spinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = spinner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
