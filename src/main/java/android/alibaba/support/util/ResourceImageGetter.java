/*
 * Resolves image sources from Android's Html parser as drawable resource names in the app's own
 * package, returning each drawable sized to its intrinsic dimensions.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ResourceImageGetter implements Html.ImageGetter{
    private Context mContext;

    public ResourceImageGetter(Context context) {
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id;

        Resources resources = mContext.getResources();
        id = resources.getIdentifier(source, "drawable",
                mContext.getPackageName());

        // getIdentifier returns 0 for an unknown name, so a missing resource yields null instead
        // of a failed lookup.
        if (id <= 0) {
            return null;
        }

        Drawable d = resources.getDrawable(id);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        return d;
    }
}
