/*
 * Builds the business home screen: a header with signing status and export totals above a list of
 * menu rows shown through AdapterBizHome. loadData runs after the view is created, on
 * pull-to-refresh and on the base refresh action. Online, it starts BizHomeAsyncTask, which
 * fetches BizHomeData in the background and then either binds it or shows the empty view. Offline,
 * it clears the header and list and shows the network-unavailable view. isUpPulling is shared by
 * onRefresh, the task and the completion code, so a pull during a running pull load does not start
 * a second load.
 */
package android.alibaba.onetouch.biz.home.fragment;

import android.alibaba.onetouch.biz.home.adapter.AdapterBizHome;
import android.alibaba.onetouch.biz.home.listener.OnSignStatusListener;
import android.alibaba.onetouch.biz.home.sdk.biz.BizBizHome;
import android.alibaba.onetouch.biz.home.sdk.pojo.BizHomeData;
import android.alibaba.onetouch.biz.home.sdk.pojo.NotSignDetail;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;

import unnamed.FragmentAsyncTask;

public class FragmentBizHome extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, OnItemClickListener {

    /**
     * The header view is added to this list in onCreateView rather than sitting in the fragment
     * layout.
     */
    protected RecyclerViewExtended mBizHomeRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AdapterBizHome mBizHomeAdapter;

    public View mEmptyView;

    public TextView mEmptyViewText;

    /**
     * True while a pull-triggered load is running; bindData and onCompleteLoadAsyncTask set it
     * back to false.
     */
    public boolean isUpPulling = false;

    public View mRootView;

    public View headerView;

    /**
     * Optional; after each load it receives isSign and custId, or null for both when there is no
     * data.
     */
    public OnSignStatusListener mSignStatusListener;

    public static FragmentBizHome newInstance() {
        return new FragmentBizHome();
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The adapter is created once per fragment instance, before any view exists, so a
        // recreated view reuses the same adapter.
        mBizHomeAdapter = new AdapterBizHome( getActivity() );
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

        View rootView = inflater.inflate( R.layout.fragment_biz_home, container, false );

        mRootView = rootView;

        mEmptyView = rootView.findViewById( R.id.biz_home_layout_no_item );

        mEmptyViewText = (TextView)mEmptyView.findViewById( R.id.id_title );

        mEmptyViewText.setText( getResources().getString( R.string.common_noitem ) );

        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById( R.id.biz_home_swipe_refresh_layout );

        mSwipeRefreshLayout.setColorSchemeResources( R.color.color_standard_B1_5 );

        mSwipeRefreshLayout.setOnRefreshListener( this );

        mBizHomeRecyclerView = (RecyclerViewExtended)rootView.findViewById( R.id.biz_hom_list );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );

        mBizHomeRecyclerView.setLayoutManager( linearLayoutManager );

        mBizHomeRecyclerView.setAdapter( mBizHomeAdapter );

        mBizHomeRecyclerView.setItemAnimator( new DefaultItemAnimator() );

        mBizHomeRecyclerView.setLoadMoreBackgroundColor( R.color.color_standard_N1_3 );

        // The parent is passed only to supply layout params; addHeaderView attaches the header,
        // and handlerHeaderView later looks up its sections inside it.
        headerView = inflater.inflate( R.layout.header_biz_home, mBizHomeRecyclerView, false );

        mBizHomeRecyclerView.addHeaderView( headerView );

        return rootView;
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // Loading waits until the views exist, because both the offline path and the task's
        // callbacks write to the header, the list and the empty view.
        loadData();
    }

    public void setSignStatusListener( OnSignStatusListener signStatusListener ) {
        mSignStatusListener = signStatusListener;
    }

    public void loadData() {

        if (isNetworkConnected()) {

            BizHomeAsyncTask homeAsyncTask = new BizHomeAsyncTask( this );

            // doInBackground never reads the value passed to execute.
            homeAsyncTask.execute( 2 );
        } else {

            // The offline path mirrors an empty result: it hides all header sections, clears the
            // list and reports nulls to the listener, then finishes like a completed load so the
            // spinner stops.
            handlerHeaderView( null );

            mBizHomeAdapter.setArrayList( null );

            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign( null, null );
            }

            displayNetworkUnavailable( mRootView, 1, RelativeLayout.class );

            onCompleteLoadAsyncTask();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // Reloads after the base refresh handling, so a retry goes through the same online and
        // offline branches.
        super.onCallRefreshAction();

        loadData();
    }

    private void bindData( BizHomeData bizHomeData ) {
        if (bizHomeData != null) {
            mEmptyView.setVisibility( View.GONE );

            if (mBizHomeAdapter != null) {
                // The list is cleared before the new menus are set, so no rows from a previous
                // load remain.
                mBizHomeAdapter.removeAll();
                mBizHomeAdapter.setArrayList( bizHomeData.menus );
            }

            /**
             * handling of the header view
             */
            handlerHeaderView( bizHomeData );
        } else {
            emptyView();
        }
        isUpPulling = false;
    }

    /**
     * The header has three sections. Null data hides all of them. Otherwise the sign prompt is
     * shown when isSign is true and the not-signed block when it is false, and the detail block
     * with gmvDesc, totalGmv and endDate is always shown.
     */
    private void handlerHeaderView( BizHomeData bizHomeData ) {
        if (bizHomeData == null) {
            ( (RelativeLayout)headerView.findViewById( R.id.layout_sign_prompt ) ).setVisibility( View.GONE );
            ( (RelativeLayout)headerView.findViewById( R.id.layout_sign_detail ) ).setVisibility( View.GONE );
            ( (RelativeLayout)headerView.findViewById( R.id.layout_not_sign ) ).setVisibility( View.GONE );
        } else {
            if (bizHomeData.isSign) {
                ( (RelativeLayout)headerView.findViewById( R.id.layout_not_sign ) ).setVisibility( View.GONE );
                ( (RelativeLayout)headerView.findViewById( R.id.layout_sign_prompt ) ).setVisibility( View.VISIBLE );
                ( (TextView)headerView.findViewById( R.id.prompt_sign_text_view ) ).setText( getString( R.string.otp_one_touch_cust_id_tips ) );
            } else if (!bizHomeData.isSign) {
                ( (RelativeLayout)headerView.findViewById( R.id.layout_sign_prompt ) ).setVisibility( View.GONE );
                ( (RelativeLayout)headerView.findViewById( R.id.layout_not_sign ) ).setVisibility( View.VISIBLE );

                ( (LoadableImageView)headerView.findViewById( R.id.icon_image_view ) ).load( bizHomeData.notSign.iconURL );

                // The not-signed branch reads notSign.iconURL, so notSign must be non-null
                // whenever isSign is false.
                TextView textView = (TextView)headerView.findViewById( R.id.click_one_touch_button );

                // onClick reads this NotSignDetail back from the tag; the fragment itself is the
                // button's listener.
                textView.setTag( bizHomeData.notSign );

                textView.setOnClickListener( this );
            }

            ( (RelativeLayout)headerView.findViewById( R.id.layout_sign_detail ) ).setVisibility( View.VISIBLE );

            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign( bizHomeData.isSign, bizHomeData.custId );
            }

            ( (TextView)headerView.findViewById( R.id.export_title_text_view ) ).setText( bizHomeData.gmvDesc );

            TextView export_amount_text_view = (TextView)headerView.findViewById( R.id.export_amount_text_view );

            // The font size is chosen before the text is set, so the amount is laid out once at
            // its final size.
            refitText( export_amount_text_view, bizHomeData.totalGmv );

            export_amount_text_view.setText( bizHomeData.totalGmv );

            ( (TextView)headerView.findViewById( R.id.export_time_text_view ) ).setText( bizHomeData.endDate );
        }
    }

    /**
     * Starts at size 26 and lowers the size by 1 until the measured text fits the screen width in
     * dp minus the view's paddings. For example, 1080 px at density 3 gives 360; with 16 px
     * padding on each side, 328 remains, so text measuring 400 at size 26 shrinks step by step
     * until it is 328 or less.
     */
    private void refitText( TextView textView, String text ) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float textWidth = metrics.widthPixels / metrics.density;

        if (textWidth > 0) {

            float trySize = 26;

            float availableWidth = textWidth - textView.getPaddingLeft() - textView.getPaddingRight();

            Paint textPaint = new Paint();

            textPaint.set( textView.getPaint() );

            textPaint.setTextSize( trySize );

            while (textPaint.measureText( text ) > availableWidth) {
                trySize -= 1;
                textPaint.setTextSize( trySize );
            }

            // The fitted paint is copied back into the view, and setTextSize then applies the size
            // and triggers a new layout.
            textView.getPaint().set( textPaint );

            textView.setTextSize( trySize );
        }
    }

    /**
     * This runs only when the adapter exists. It clears the list, hides the header sections,
     * reports nulls to the listener and shows the no-item view.
     */
    private void emptyView() {
        if (mBizHomeAdapter != null) {
            mBizHomeAdapter.removeAll();
            handlerHeaderView( null );

            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign( null, null );
            }

            mEmptyView.setVisibility( View.VISIBLE );
        }
    }

    public void onCompleteLoadAsyncTask() {
        // complete loading
        if (mSwipeRefreshLayout != null) {
            // The spinner is hidden 200 ms later through the layout's message queue, while
            // isUpPulling is cleared at once.
            mSwipeRefreshLayout.postDelayed( new Runnable() {

                @Override
                public void run() {

                    mSwipeRefreshLayout.setRefreshing( false );

                }
            }, 200 );
        }
        isUpPulling = false;
    }

    /**
     * A second pull during a running pull load only keeps the spinner showing; otherwise the pull
     * is marked and a load starts.
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing( true );
            } else {
                isUpPulling = true;
                loadData();
            }
        }
    }

    /**
     * Being a static nested class, it holds no hidden reference to the fragment; each callback
     * receives the fragment as its first argument.
     */
    public static class BizHomeAsyncTask extends FragmentAsyncTask<FragmentBizHome, String, Void, BizHomeData> {

        public BizHomeAsyncTask( FragmentBizHome context ) {
            super( context );
        }

        @Override
        protected void onPreExecute( FragmentBizHome context ) {
            super.onPreExecute( context );
            // The loading control appears only for loads not started by a pull and only while the
            // swipe spinner is not showing, so two indicators never appear together.
            if (!context.isUpPulling && ( context.mSwipeRefreshLayout == null || ( context.mSwipeRefreshLayout != null && !context.mSwipeRefreshLayout.isRefreshing() ) )) {
                context.showLoadingControl();
            }
        }

        @Override
        protected BizHomeData doInBackground( FragmentBizHome context, String... params ) {

            BizHomeData bizHomeData = null;

            // Any exception from the fetch is printed and the result stays null, which
            // onPostExecute turns into the empty view.
            try {

                bizHomeData = BizBizHome.getInstance().getBizHomeData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bizHomeData;
        }

        @Override
        protected void onPostExecute( FragmentBizHome context, BizHomeData bizHomeData ) {
            super.onPostExecute( context, bizHomeData );

            // If the activity is no longer available, the result is dropped. If the fragment is
            // detached, the loading control is dismissed but neither the views nor the refresh
            // state are touched.
            if (context.isActivityAvaiable()) {
                context.dismisLoadingControl();

                if (context.isAdded()) {
                    if (bizHomeData != null) {
                        context.bindData( bizHomeData );
                    } else {
                        context.emptyView();
                    }

                    context.onCompleteLoadAsyncTask();
                }
            }
        }
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

    }

    @Override
    public void onNothingSelected( AdapterView<?> parent ) {

    }

    @Override
    public void onItemClick( View view, int position ) {

    }

    @Override
    public boolean onItemLongClick( View view, int position ) {
        return false;
    }

    @Override
    public void onClick( View view ) {

        // The header button is matched by identity because the fragment is the click listener; its
        // tag is the NotSignDetail stored by handlerHeaderView.
        if (view == headerView.findViewById( R.id.click_one_touch_button )) {

            NotSignDetail detail = (NotSignDetail)view.getTag();

            // The map is left empty, so the event carries only its name and this page's name.
            HashMap<String, String> args = new HashMap<String, String>( 1 );

            AnalyticsTrackerUtil.onAnalyticsTrackEvent( getPageInfo().getPageName(), "OneTouchClick", args, 0 );

            if (detail.actionType == 0) {

                // This uses the same http or https rule as the list rows, but there is no
                // auto-login variant: the page always opens as a plain hybrid request.
                if (!TextUtils.isEmpty( detail.action ) && ( detail.action.toLowerCase().startsWith( "http://" ) || detail.action.toLowerCase().startsWith( "https://" ) )) {

                    if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                        ( (ActivityParentBase)getActivity() ).saveActivityId( "" );
                    }

                    HybridRequest hybridRequest = new HybridRequest( detail.action, "" );
                    hybridRequest.pageName = detail.action;
                    hybridRequest.pageTrackId = "";
                    hybridRequest.enableAnimation = true;
                    hybridRequest.ignoreDefaultExtParams = false;
                    hybridRequest.menuFlag = 0;
                    HybridInterface.getInstance().openRequest( getContext(), hybridRequest );
                }
            }
        }
    }
}
