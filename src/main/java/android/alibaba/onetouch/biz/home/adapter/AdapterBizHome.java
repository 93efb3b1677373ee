/*
 * Shows menu entries as list rows with an icon, title, description and an arrow, and stores each
 * row's MenusItem as the row view's tag so the click handler can read it back. A click on a
 * clickable item first logs an analytics event with its title and then acts by actionType. Type 0
 * opens an http or https action as a hybrid web page, signed in through an auth request when
 * needAutoLogin is set. Type 1 starts the order list screen. Any other type does nothing beyond
 * the analytics event.
 */
package android.alibaba.onetouch.biz.home.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.biz.home.sdk.pojo.MenusItem;
import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;
import java.util.Map;

public class AdapterBizHome extends RecyclerViewBaseAdapter<MenusItem> {

    public AdapterBizHome( Context context ) {
        super( context );
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int position ) {
        // The second argument is not used, so every row is a BizHomeItem inflated from the same
        // layout; attachToRoot is false because the RecyclerView attaches the row itself.
        return new BizHomeItem( getLayoutInflater().inflate( R.layout.item_biz_home, parent, false ) );
    }

    /**
     * Child views are looked up once in createViewHolderAction and refilled on every bind; onClick
     * expects the clicked view's tag to be the MenusItem stored during binding.
     */
    class BizHomeItem extends ViewHolder {
        LoadableImageView typeImage;
        TextView titleTextView;
        TextView contentTextView;

        ImageView arrowIamgeView;

        public BizHomeItem( View itemView ) {
            super( itemView );
        }

        @Override
        protected void createViewHolderAction( View view ) {

            typeImage = (LoadableImageView)view.findViewById( R.id.type_image_view );

            titleTextView = (TextView)view.findViewById( R.id.tite_text_view );

            contentTextView = (TextView)view.findViewById( R.id.content_text_view );

            arrowIamgeView = (ImageView)view.findViewById( R.id.arrow_image_view );

            RelativeLayout relativeLayout = (RelativeLayout)getLayoutInflater().inflate( R.layout.item_biz_home, (ViewGroup)itemView, false );

            relativeLayout.setOnClickListener( this );
        }

        @Override
        public void bindViewHolderAction( int position ) {
            MenusItem menusItem = getItem( position );
            // When the item is null, the recycled views keep the text, image and tag from whatever
            // they showed before.
            if (menusItem != null) {

                titleTextView.setText( menusItem.title );

                contentTextView.setText( menusItem.desc );

                typeImage.load( menusItem.iconURL );

                // The tag is the only link between the view and its item; onClick casts it back to
                // MenusItem.
                itemView.setTag( menusItem );

                // Rows that cannot be clicked hide the arrow and stop taking clicks. Clickable
                // rows show the arrow and take clicks again.
                if (!menusItem.clickable) {
                    arrowIamgeView.setVisibility( View.GONE );
                    itemView.setClickable( false );
                } else {
                    arrowIamgeView.setVisibility( View.VISIBLE );
                    itemView.setClickable( true );
                }
            }
        }

        @Override
        public void onClick( View view ) {
            MenusItem menusItem = (MenusItem)view.getTag();

            if (menusItem.clickable) {

                Map<String, String> args = new HashMap<String, String>( 1 );

                // String.valueOf turns a null title into the text "null" instead of failing.
                args.put( "title", String.valueOf( menusItem.title ) );

                // The event is logged before the action type is checked, so clicks that lead
                // nowhere are still counted.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent( getContext().getPackageName(), "ItemClick", args, 0 );

                if (menusItem.actionType == 0) {
                    if (!TextUtils.isEmpty( menusItem.action ) && ( menusItem.action.toLowerCase().startsWith( "http://" ) || menusItem.action.toLowerCase().startsWith( "https://" ) )) {
                        if (getContext() != null && getContext() instanceof ActivityParentBase) {
                            ( (ActivityParentBase)getContext() ).saveActivityId( "" );
                        }

                        // With needAutoLogin the page opens only when an account is signed in;
                        // otherwise the click has no further effect. The action URL is also passed
                        // as the page name.
                        if (menusItem.needAutoLogin) {

                            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

                            if (accountInfo != null) {

                                HybridAuthRequest hybridAuthRequest;

                                hybridAuthRequest = new HybridAuthRequest( menusItem.action, accountInfo.accessToken, "", menusItem.action, "" );

                                HybridInterface.getInstance().openRequest( getContext(), hybridAuthRequest );
                            }
                        } else {
                            // Without auto-login the page opens as a plain hybrid request with
                            // animation on and default extra parameters kept.
                            HybridRequest hybridRequest = new HybridRequest( menusItem.action, "" );
                            hybridRequest.pageName = menusItem.action;
                            hybridRequest.pageTrackId = "";
                            hybridRequest.enableAnimation = true;
                            hybridRequest.ignoreDefaultExtParams = false;
                            hybridRequest.menuFlag = 0;
                            HybridInterface.getInstance().openRequest( getContext(), hybridRequest );
                        }
                    }
                } else if (menusItem.actionType == 1) {
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the adapter's
                    // context is not an Activity.
                    Intent intent = new Intent( getContext(), ActivityOrderList.class );

                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                    intent.putExtra( "isfullScreen", true );

                    getContext().startActivity( intent );
                }
            }
        }
    }
}
