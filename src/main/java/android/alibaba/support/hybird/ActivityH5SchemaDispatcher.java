/*
 * Acts as a pass-through activity: startAc launches it with a scheme URI as the intent data, and
 * onCreate hands that URI to HybridFacade to open a native page, then finishes.
 */
package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pnf.dex2jar0;

/**
 * 处理协议的中间页
 */
public class ActivityH5SchemaDispatcher extends Activity {

    public static void startAc(Context context, String scheme) {
        Intent intent = new Intent(context,
                ActivityH5SchemaDispatcher.class);
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);

        // For this scheme the caller is closed as well, so context must be an Activity here or the
        // cast fails.
        if (scheme.startsWith("enalibaba://startPIOrder")) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            HybridFacade.getInstance().jump2NativePage(this, uri.toString());
        } catch(Throwable ex) {
            ex.printStackTrace();
        } finally {
            finish();
        }
    }
}
