/*
 * Binds a flat list of ContactDataH in which header entries (view type 1) sit between contact
 * entries; headers show a line and the sort letters, and "host" and "manager" are drawn as icons.
 * A separate array of section entries, each holding its list position, backs fast scrolling. It is
 * either given through setContactsList or setSections, or built with prepareSections followed by
 * onSectionAdded. getPositionForSection reads the positions from that array, while
 * getSectionForPosition reads the section position stored on the list item after the given row.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.intl.android.material.listview.ListViewPinnedSection;

import java.util.ArrayList;

public class AdapterContactsFastScroll  extends AdapterParentBase<ContactDataH> implements SectionIndexer, ListViewPinnedSection.PinnedSectionListAdapter{
	
	static final class ViewHolder {
    	View vLine;	
    	TextView tvLetter;
    	CircleImageView ivContactAvatar;
    	TextView tvContactName;
    	TextView tvCompanyName;
    }
	
	/**
	 * Stays null until sections are supplied; while it is null or empty, getPositionForSection
	 * returns 0.
	 */
	private ContactDataH[] mSections = null;
	/**
	 * The icon size in pixels comes from the body text-size dimension, computed once and shared by
	 * both icons.
	 */
	private int mIconSize = 0;  
    private Drawable mDrawableHost = null;
    private Drawable mDrawableManager = null;

	@Override
	public Object[] getSections() {
		return getSectionArray();
	}

	public AdapterContactsFastScroll(Context context) {
		super(context);
	}
	
	public void setContactsList(ArrayList<ContactDataH> contacts, ArrayList<ContactDataH> sections) {
		// Null sections keep the previous array, and the contact list is still replaced.
		if (sections != null) {
			mSections = new ContactDataH[sections.size()];
			sections.toArray(mSections);
		}
		setArrayList(contacts);
	}
	
	public void setSections(ArrayList<ContactDataH> sections) {
		// Unlike setContactsList, this method needs non-null sections.
		mSections = new ContactDataH[sections.size()];
        sections.toArray(mSections);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}
	
	@Override
	public int getViewTypeCount() {
		// Each item's own getItemViewType must return 0 or 1, to stay inside this count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		ContactDataH info = getItem(position);
		return info.getItemViewType();
	}
	
	/**
	 * 准备sectionsNumber个分组
	 */
	protected void prepareSections(int sectionsNumber) {
        // Call this first, then onSectionAdded for each index from 0 to sectionsNumber - 1; an
        // index outside that range throws.
        mSections = new ContactDataH[sectionsNumber];
	}

	/**
	 * 在第sectionsIndex个位置添加一个名称为sections的分组
	 */
	protected void onSectionAdded(ContactDataH sections, int sectionsIndex) {
        mSections[sectionsIndex] = sections;
    }
	
	public ContactDataH[] getSectionArray() {
        return mSections;
    }

	@Override
	public int getPositionForSection(int section) {
		if (mSections == null || mSections.length == 0) {
            return 0;
        }

		// Out-of-range sections are clamped: a negative one maps to the first list row, and too
		// large a one maps to the last section. For example, with 5 sections, section 9 gives the
		// list position of section 4.
		if (section < 0) {
            return 0;
        }
		if (section >= mSections.length) {
            section = mSections.length - 1;
        }
		return mSections[section].getListPosition();
	}

	@Override
	public int getSectionForPosition(int position) {
		int sectionIndex = 0;
		// A position past the end is clamped to the last row.
		if(position >= getCount()){
			position = getCount() - 1;
		}
		// Position 0 always gives section 0. Otherwise it takes the next item's section position
		// minus one; for example, if row 7 is followed by an item with section position 3, the
		// result is 2.
		if(position != 0 && getItem(position+1) != null){
			sectionIndex = getItem(position + 1).getSectionPosition() - 1;
		}
		return sectionIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
        	holder = new ViewHolder();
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
		// 分组标题行
		if (getItemViewType(position) == 1) {
        	holder.vLine.setVisibility(View.VISIBLE);
        	holder.tvLetter.setVisibility(View.VISIBLE);
        	holder.tvLetter.setText(getSortLettersSpannable(contact.getSortLetters()));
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
        
        if (TextUtils.isEmpty(contact.getContactCompany())) {
        	holder.tvCompanyName.setVisibility(View.GONE);
        } else {
        	holder.tvCompanyName.setVisibility(View.VISIBLE);
        	holder.tvCompanyName.setText(contact.getContactCompany());
        }

		return convertView;
	}
	
	/**
	 * Checks "host" and "manager" case-sensitively, and wraps the text in a span only for those;
	 * any other text comes back plain.
	 */
	private CharSequence getSortLettersSpannable(String text){
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		Drawable mDrawable = null;
		if (text.equals("host")) {
        	if(mDrawableHost == null) {
        		Resources res = getContext().getResources();
        		mDrawableHost = res.getDrawable(R.drawable.ic_group_host);
        		if (mIconSize == 0) {
        			// getDimensionPixelSize returns the dimension already converted to whole
        			// pixels.
        			mIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_body);
        		}
        		mDrawableHost.setBounds(0, 0, mIconSize, mIconSize);
        	}
        	mDrawable = mDrawableHost;
        } else if (text.equals("manager")){
        	if(mDrawableManager == null) {
        		Resources res = getContext().getResources();
        		mDrawableManager = res.getDrawable(R.drawable.ic_group_manager);
        		if (mIconSize == 0) {
        			mIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_body);
        		}
        		mDrawableManager.setBounds(0, 0, mIconSize, mIconSize);
        	}
        	mDrawable = mDrawableManager;
        }
		if(mDrawable != null){
			ImageSpan span = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
			// The ImageSpan covers the whole word, so for example "host" (0 to 4) is drawn as the
			// icon in place of its letters.
			ssb.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * The row layout is public and not final, so a subclass can override it.
	 */
	public int getLayoutContent() {
		return R.layout.item_hermes_contacts_material;
	}

}
