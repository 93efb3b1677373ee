/*
 * Builds flexbox item views by handing both creation and binding to a FlexTypeRender picked per
 * view type. onCreateView asks the subclass's getTypeRender for the render, lets it inflate the
 * view and stores the render in the view's tag. onBindView later reads that tag back, so binding
 * depends on the view having been created by onCreateView.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.flexbox.FlexTypeRender;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;
import com.pnf.dex2jar0;

public abstract class BaseFlexTypeAdapter<T> extends FlexboxAdapter<T> {

    public BaseFlexTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public final View onCreateView(ViewGroup parent, int viewType) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // getTypeRender is declared @NonNull, so the result is used with no null check.
        final FlexTypeRender flexTypeRender = getTypeRender(viewType);
        View view = flexTypeRender.onCreateView(viewType);
        // The tag is the only link from a view to its render; onBindView relies on it instead of
        // calling getTypeRender again.
        view.setTag(AppResources.id.id_flexbox_view_type_render, flexTypeRender);
        return view;
    }

    @Override
    public final void onBindView(View view, int position) {
        final FlexTypeRender flexTypeRender = (FlexTypeRender) view
                .getTag(AppResources.id.id_flexbox_view_type_render);
        // A view that lacks the tag, for example one not made by onCreateView, is left unbound
        // with no error.
        if (flexTypeRender != null)
            flexTypeRender.onBindView(view, position);

    }

    @NonNull
    public abstract FlexTypeRender getTypeRender(int viewType);
}
