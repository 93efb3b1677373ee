/*
 * Shows a list of privacy content items in a fragment, with an optional line naming the user. The
 * static factories pack a user name and the item list into the arguments bundle. onCreateView
 * inflates the layout and calls initBindView. initBindView reads those arguments back, fills the
 * adapter, and switches between the list and the empty-state layout by item count.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterPrivacyContent;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentPrivacyContent extends FragmentParentBase {

    private LinearLayout mNoItemLayout;
    private static final String KEY_DATA = "key_data";
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String USER_NAME = "{{userName}}";
    private TextView mUserAccountName;

	private AdapterPrivacyContent mAdapter;
	private ListView mListView;
	
	/**
	 * Passes an empty name, so the user name line stays hidden.
	 */
	public static FragmentPrivacyContent newInstance(ArrayList<PrivacyContent.ItemPrivacyContent> mBehaivorDatas) {
		return newInstance("", mBehaivorDatas);
	}
	
	public static FragmentPrivacyContent newInstance(String userName, ArrayList<PrivacyContent.ItemPrivacyContent> mBehaivorDatas) {
		FragmentPrivacyContent fragment = new FragmentPrivacyContent();
		
		// A null name becomes "", so initBindView sees an empty string and skips the name line.
		if(TextUtils.isEmpty(userName)){
            userName = "";
        }

		Bundle bundle = new Bundle();
		bundle.putString(KEY_USER_NAME, userName);
		// The ArrayList goes in as a Serializable, so the items must be serializable whenever the
		// bundle is saved or parceled.
		bundle.putSerializable(KEY_DATA, mBehaivorDatas);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacy_content, null);
		
		initBindView(view);
		
		return view;
	}
	
	private void initBindView(View view){

        mNoItemLayout = (LinearLayout) view.findViewById(R.id.id_no_item_ll);

        mUserAccountName = (TextView)view.findViewById(R.id.id_fragment_privacy_user_account_name);

	    mAdapter = new AdapterPrivacyContent(getActivity());
		if(getArguments() != null){

			ArrayList<PrivacyContent.ItemPrivacyContent> mDatas = (ArrayList<PrivacyContent.ItemPrivacyContent>)getArguments().getSerializable(KEY_DATA);

            String userName = getArguments().getString(KEY_USER_NAME);
            // The resource text holds the {{userName}} placeholder. For example, "Actions of
            // {{userName}}" with "buyer01" shows "Actions of buyer01". The TextView becomes
            // visible only in this case.
            if(!TextUtils.isEmpty(userName)){
                mUserAccountName.setText(getResources().getString(
                        R.string.hermes_card_user_action_notice).replace(USER_NAME, userName));
                mUserAccountName.setVisibility(View.VISIBLE);
            }

			// A missing list becomes an empty one, so the adapter never holds null and the count
			// check below shows the empty layout.
			if(mDatas == null){
				mDatas = new ArrayList<PrivacyContent.ItemPrivacyContent>();
			}

			mAdapter.setArrayList(mDatas);
		}
		
		//初始化布局
		mAdapter.formatLayout(getActivity());
		
		mListView = (ListView)view.findViewById(R.id.id_privacy_content_lv);
		mListView.setAdapter(mAdapter);

        // The count is also zero when there were no arguments at all, because the adapter was then
        // never given a list.
        if(mAdapter.getCount() == 0){
            mNoItemLayout.setVisibility(View.VISIBLE);
        }else{
            mNoItemLayout.setVisibility(View.GONE);
        }
	}
}
