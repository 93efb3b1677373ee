/*
 * Binds ContactDataH rows into an alphabetical contact list and shows a section header (a divider
 * line plus the sort letters) on the first row of each group. A row's section number is the char
 * code of the first char of its sort letters, and getPositionForSection scans linearly for the
 * first row with that char, so getView decides header visibility from these two calls.
 * getLetterPosition binary-searches the upper-cased first letters and assumes the list is sorted
 * by them. Rows whose sort letters are "host" or "manager" get a badge drawable to the right of
 * the name.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.ScreenSizeUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.intl.android.material.listview.ListViewPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterContacts extends AdapterParentBase<ContactDataH> implements SectionIndexer, ListViewPinnedSection.PinnedSectionListAdapter{
	
	private List<String> mSections = new ArrayList<String>();    
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();
    /**
     * The badge size in pixels is computed once, from screen density times 12, and both badges
     * share it.
     */
    private int mDrawableIconSize = 0;  
    /**
     * Both badge drawables are loaded on first use and get their bounds once.
     */
    private Drawable mDrawableHost = null;
    private Drawable mDrawableManager = null;
    
    static final class ViewHolder {
    	View vLine;	
    	TextView tvLetter;
    	CircleImageView ivContactAvatar;
    	TextView tvContactName;
    	TextView tvCompanyName;
    }

	public AdapterContacts(Context context) {
		super(context);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}
	
	@Override
	public Object[] getSections() {
		return mSections.toArray(new String[mSections.size()]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is a char code, not an index into getSections; for example, sort letters "B"
		// give 66. The sort letters must be non-empty or charAt(0) throws.
		return getArrayList().get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan, and getView runs it for every row it binds. It returns the first
		// row whose first sort char equals the given code, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getArrayList().get(i).getSortLetters();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 根据首字母查找其在listview中的位置
	 * 
	 */
	@SuppressLint("DefaultLocale")
	public int getLetterPosition(String letter) {
		// A cached position wins over the search.
		if (mAlphaIndexer.containsKey(letter)) {
			return mAlphaIndexer.get(letter);
		}
		int count = getCount();
		
		// 二分法
		int beginIndex = 0;
		// Searches the half-open range [beginIndex, endIndex), starting from the middle of the
		// list.
		int middleIndex = (count+beginIndex)/2;
		int endIndex = count;
		while (middleIndex < endIndex) {
			ContactDataH value = getItem(middleIndex);
			// On a null item it steps one row back and tries again; a null at row 0 gives -1.
			if (value == null) {
				if (middleIndex == 0)
					return -1;
				
				middleIndex = middleIndex -1;
				continue;
			}
			
			String strFirstLetter = "";
			try {
				// Null or empty sort letters leave "", which compares below any letter, so the
				// search moves right past such rows.
				strFirstLetter = value.getSortLetters().substring(0, 1).toUpperCase();
			} catch (Exception e) {
			}
			
			// This is a plain String comparison, so the letter must be a single upper-case char to
			// match the upper-cased first letters.
			int iDiff = strFirstLetter.compareTo(letter);
			if (iDiff < 0) {
				beginIndex = middleIndex +1;
				// A letter that sorts after every row returns count.
				if (beginIndex >= count) {
					return count;
				}
			} else if (iDiff > 0) {
				endIndex = middleIndex;
			} else {
				// When it matches, it keeps narrowing left to reach the first row of the group.
				// For example, with rows A,B,B,C and "B", middle goes 2 to 1 to 0, A moves begin
				// to 1, and the result is 1.
				if (beginIndex == middleIndex) {
					return middleIndex;
				}
				
				endIndex = middleIndex;
			}
			
			middleIndex = (beginIndex+endIndex)/2;	
		}
		
		// When the loop ends without an exact return, middle is where the letter would go. For
		// example, with rows A,C,D and "B", it returns 1, the row of C.
		return middleIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	// Takes the layout from getLayoutContent, which is public and not final, so a subclass
        	// can supply another row layout.
        	convertView = LayoutInflater.from(getContext()).inflate(getLayoutContent(), null);
        	holder.vLine = convertView.findViewById(R.id.id_line_item_hermes_contacts);
        	holder.tvLetter = (TextView)convertView.findViewById(R.id.id_section_item_hermes_contacts);
        	holder.ivContactAvatar = (CircleImageView)convertView.findViewById(R.id.id_avatar_item_hermes_contacts);
        	holder.tvContactName = (TextView)convertView.findViewById(R.id.id_name_item_hermes_contacts);
        	holder.tvCompanyName = (TextView)convertView.findViewById(R.id.id_company_item_hermes_contacts);
        	
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        ContactDataH contact = super.getItem(position);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
        	holder.vLine.setVisibility(View.VISIBLE);
        	holder.tvLetter.setVisibility(View.VISIBLE);
        	// The header shows the whole sort-letters string, such as "host", not only its first
        	// char.
        	holder.tvLetter.setText(contact.getSortLetters());
        } else {
        	holder.vLine.setVisibility(View.GONE);
			holder.tvLetter.setVisibility(View.GONE);
        }
        
        String nickName = contact.getNickName();
        if (TextUtils.isEmpty(nickName)) {
        	nickName = "";
        }
        if (!TextUtils.isEmpty(contact.getContactAvatar())) {
        	holder.ivContactAvatar.load(contact.getContactAvatar());
        } else {
        	holder.ivContactAvatar.load(null);
        	holder.ivContactAvatar.setDrawLetter(nickName.trim());
        }
        holder.tvContactName.setText(nickName.trim());

        // Matches "host" and "manager" ignoring case, and sets the badge as the right compound
        // drawable.
        if ("host".equalsIgnoreCase(contact.getSortLetters())) {
        	if(mDrawableHost == null) {
        		Resources res = getContext().getResources();
        		mDrawableHost = res.getDrawable(R.drawable.ic_group_host);
        		if (mDrawableIconSize == 0) {
        			// The context is cast to Activity, so this adapter must be built with an
        			// Activity once a host or manager row appears. For example, density 2.0 gives
        			// 24 px.
        			mDrawableIconSize = (int)(ScreenSizeUtil.getDeivceDensity((Activity)getContext())*12);
        		}
        		// setCompoundDrawables draws with the bounds already set on the drawable, so they
        		// must be set here.
        		mDrawableHost.setBounds(0, 0, mDrawableIconSize, mDrawableIconSize);
        	}
        	holder.tvContactName.setCompoundDrawables(null, null, mDrawableHost, null);
        } else if ("manager".equalsIgnoreCase(contact.getSortLetters())){
        	if(mDrawableManager == null) {
        		Resources res = getContext().getResources();
        		mDrawableManager = res.getDrawable(R.drawable.ic_group_manager);
        		if (mDrawableIconSize == 0) {
        			mDrawableIconSize = (int)(ScreenSizeUtil.getDeivceDensity((Activity)getContext())*12);
        		}
        		mDrawableManager.setBounds(0, 0, mDrawableIconSize, mDrawableIconSize);
        	}
        	holder.tvContactName.setCompoundDrawables(null, null, mDrawableManager, null);
        } else {
        	// Clears any badge a recycled row kept from an earlier host or manager contact.
        	holder.tvContactName.setCompoundDrawables(null, null, null, null);
        }
        
        if (TextUtils.isEmpty(contact.getContactCompany())) {
        	holder.tvCompanyName.setVisibility(View.GONE);
        } else {
        	holder.tvCompanyName.setVisibility(View.VISIBLE);
        	holder.tvCompanyName.setText(contact.getContactCompany());
        }
        
        return convertView;
	}

	public int getLayoutContent() {
		return R.layout.item_hermes_contacts;
	}
	
}
