package unnamed;

import android.alibaba.hermes.msgbox.activity.ActMessageBoxSettings;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityAboutUs;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityAppLicense;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySplash;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityUserGuider;

import java.util.ArrayList;

/**
 * The app shell's routes: declares its scheme screens to RouteBus and opens the shell's pages.
 * RouteBus creates this class through its public no-arg constructor; the app uses getInstance.
 */
public class ActivityRouter extends SchemeRouteImpl {

    private static volatile ActivityRouter sInstance;

    public static ActivityRouter getInstance() {
        if (sInstance == null) {
            synchronized (ActivityRouter.class) {
                if (sInstance == null) {
                    sInstance = new ActivityRouter();
                }
            }
        }
        return sInstance;
    }

    public ActivityRouter() {
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> list = new ArrayList<>();
        list.add(ActivitySplash.class);
        list.add(ActivitySettings.class);
        list.add(ActivityNotificationList.class);
        list.add(ActivityHybrid.class);
        list.add(ActivityMyOneTouch.class);
        list.add(ActivitySuggestion.class);
        return list;
    }

    /**
     * Starts the activity. With clearTask it becomes the only screen of a new task, as after a
     * forced sign-out from the application context.
     */
    public void route(Context context, Class<? extends Activity> clazz, boolean clearTask) {
        Intent intent = new Intent(context, clazz);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Brings the activity to the top, closing the screens above it.
     */
    public void jumpToActivity(Context context, Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Web addresses open in the hybrid page; any other scheme (oneTouch://, enalibaba://) goes to
     * the screen RouteBus has for its host. An empty url does nothing.
     */
    public void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HybridFacade.getInstance().jump2Url(context, url, null, null);
        } else {
            RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(context, url);
        }
    }

    public void openMessageGroup(Context context, String messageGroup, String messageGroupName) {
        Intent intent = new Intent(context, ActivityNotificationList.class);
        intent.putExtra("messageGroup", messageGroup);
        intent.putExtra("messageGroupName", messageGroupName);
        context.startActivity(intent);
    }

    public Intent getSettingsIntent(Context context) {
        return new Intent(context, ActivitySettings.class);
    }

    public void openLicense(Context context) {
        context.startActivity(new Intent(context, ActivityAppLicense.class));
    }

    public void openUserGuider(Context context) {
        context.startActivity(new Intent(context, ActivityUserGuider.class));
    }

    /**
     * Opens this app in the store app, or its store page in a browser when no store app is there.
     */
    public void rateApp(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignored) {
                // nothing can show it
            }
        }
    }

    public void jumpToPageAboutUs(Context context) {
        context.startActivity(new Intent(context, ActivityAboutUs.class));
    }

    public void jumpToPageNotificationSettings(Context context) {
        context.startActivity(new Intent(context, ActMessageBoxSettings.class));
    }

    /**
     * The suggestion page is reached by its route, as the My tab's menu reaches it.
     *
     * @param maxLength the longest suggestion the page accepts
     */
    public void jumpToPageSuggestion(Context context, int maxLength) {
        Intent intent = new Intent();
        intent.putExtra("maxLength", maxLength);
        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(context, "oneTouch://suggestions", intent);
    }
}
