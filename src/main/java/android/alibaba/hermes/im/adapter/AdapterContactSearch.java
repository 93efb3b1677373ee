/*
 * Binds ImUser search results into list rows and colors the first case-insensitive match of the
 * current search word in each name. Each row's views are found once and kept as the row's tag, so
 * recycled rows skip the lookups. quickSearch stores the word before passing it to the Filter, so
 * rows bound from the filtered results highlight against that word. The Filter comes from outside
 * through setFilter, and it must be set before quickSearch is called.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

public class AdapterContactSearch extends AdapterParentBase<ImUser> implements Filterable {

	/**
	 * Stays null until setFilter is called, and getFilter returns it as is.
	 */
	private Filter mFilter;
	/**
	 * Holds the last word given to quickSearch; when it is null or empty, toHighlightText colors
	 * nothing.
	 */
	private String mSearchWord = null;
	/**
	 * Built on the first match only, then reused for every later row.
	 */
	private ForegroundColorSpan mColorSpan = null;
	
	static final class ViewHolder {
    	CircleImageView ivContactAvatar;
    	TextView tvContactName;
    	TextView tvCompanyName;
    }
	
	public AdapterContactSearch(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Inflates and looks up the views only when no recycled row is given; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hermes_contacts_search, null);
			holder.ivContactAvatar = (CircleImageView)convertView.findViewById(R.id.id_avatar_item_hermes_contacts);
			holder.tvContactName = (TextView)convertView.findViewById(R.id.id_name_item_hermes_contacts);
			holder.tvCompanyName = (TextView)convertView.findViewById(R.id.id_company_item_hermes_contacts);
			
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        ImUser contact = super.getItem(position);
        String nickName = contact.getUserProfile().getFullName();
        // A null or empty name becomes "", so the trim calls and setDrawLetter never get null.
        if (TextUtils.isEmpty(nickName)) {
        	nickName = "";
        }
        holder.ivContactAvatar.setDrawLetter(nickName.trim());
        holder.ivContactAvatar.load(contact.getUserProfile().getAvatar());
        
        holder.tvContactName.setText(toHighlightText(nickName.trim()));

        // The profile is cast to ImContactProfile only for person-type contacts, which is the only
        // case where the company line is set.
        if (ImUser.UserType._TYPE_PERSON.equals(contact.getType())) {
	        ImContactProfile profile = (ImContactProfile)contact.getUserProfile();
	        if (TextUtils.isEmpty(profile.getCompanyName())) {
	        	holder.tvCompanyName.setVisibility(View.GONE);
	        } else {
	        	holder.tvCompanyName.setVisibility(View.VISIBLE);
	        	holder.tvCompanyName.setText(profile.getCompanyName());
	        }
        }
        
        return convertView;
	}
	
	/**
	 * 高亮显示文本中的搜索词
	 * 
	 */
	private SpannableStringBuilder toHighlightText(String nickText) {
		// Returns null for an empty name; otherwise returns the whole name, with a span on the
		// first match when a search word is set.
		SpannableStringBuilder msgSpannable = null;
        if (TextUtils.isEmpty(nickText)) {
        	msgSpannable = null;
        } else {
        	msgSpannable = new SpannableStringBuilder(nickText);
        	if (!TextUtils.isEmpty(mSearchWord)) {
        		// Matching ignores case character by character, so device locale rules don't
        		// change it; only the first hit is colored. E.g. "Anna Lee" searched with "lee"
        		// colors 5 to 8, end exclusive.
        		int indexSearch = indexOfIgnoreCase(nickText, mSearchWord);
				if (indexSearch >= 0) {
					if (mColorSpan == null) {
						mColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
					}
					// The end is the start plus the word length, and regionMatches already
					// compared that many chars at that start, so the span stays inside the name.
					msgSpannable.setSpan(mColorSpan, indexSearch, indexSearch+mSearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
        	}
       }
       return msgSpannable;
	}

	/**
	 * Tries each start until the rest of the text is shorter than the word, so a word longer than
	 * the text returns -1 at once.
	 */
	private static int indexOfIgnoreCase(String text, String word) {
		for (int i = 0; i + word.length() <= text.length(); i++) {
			if (text.regionMatches(true, i, word, 0, word.length())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 快速筛选
	 * @param search
	 */
	public void quickSearch(String search) {
		// The word is set first so that rows redrawn from the filter results pick it up.
		mSearchWord = search;
		getFilter().filter(search);
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public void setFilter(Filter mFilter) {
		this.mFilter = mFilter;
	}
}
