/*
 * A navigation drawer panel: a frame layout holding a ListView whose single header is a
 * LinearLayout container for custom header views. Its rows come from a list of MenuItem2 entries
 * that AdapterNavigationView renders as items, subheaders or separators. The constructor reads
 * styled attributes for background, elevation, system-window fitting, maximum width, icon tint,
 * text color and item background, hands the last three to the adapter, then adds the list and any
 * header layout. Callers supply rows through changeMenuItemList. Clicks are shifted past the
 * header, passed to the listener and, for items flagged checked, recorded in the adapter as the
 * one highlighted row. onMeasure caps the width at the maxWidth attribute.
 */
package com.alibaba.intl.android.material.navigationview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pnf.dex2jar3;

import java.util.List;

import android.alibaba.support.R;

public class NavigationViewExtended extends ScrimInsetsFrameLayout implements AdapterView.OnItemClickListener {
	
    /**
     * Called for each non-header row click; onItemClick ignores the boolean it returns.
     */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem2 item);
    }
	
	private LayoutInflater mLayoutInflater;
	private ListView mNavigationMenuListView = null;
	private AdapterNavigationView mAdapterNavigationView = null;
	/**
	 * This is the same list reference the adapter renders. performNavigationItemClick reads it
	 * without a null check, so changeMenuItemList must run first.
	 */
	private List<MenuItem2> mMenuItemList = null;
	private OnNavigationItemSelectedListener mListener;
	
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    /**
     * A negated attribute means "not enabled", so this set matches disabled views.
     */
    private static final int[] DISABLED_STATE_SET = { -android.R.attr.state_enabled };

	public NavigationViewExtended(Context context) {
		this(context, null);
	}
	
	public NavigationViewExtended(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Custom headers go inside this container, so the ListView always has exactly one header view
	 * regardless of how many are added.
	 */
	private LinearLayout mHeader;
	/**
	 * Top padding that removeHeaderView restores once the container is empty.
	 */
	private int mPaddingTopDefault;
    private int mPaddingSeparator;

    /**
     * Stays 0 when the attribute is absent; onMeasure uses it as the cap.
     */
    private int mMaxWidth;
	public NavigationViewExtended(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
 		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView, defStyle, R.style.Widget_Design_NavigationView);
 		
        setBackgroundDrawable(a.getDrawable(R.styleable.NavigationView_android_background));
        
        if (a.hasValue(R.styleable.NavigationView_elevation)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(R.styleable.NavigationView_elevation, 0));
        }
        ViewCompat.setFitsSystemWindows(this, a.getBoolean(R.styleable.NavigationView_android_fitsSystemWindows, false));
        mMaxWidth = a.getDimensionPixelSize(R.styleable.NavigationView_android_maxWidth, 0);

        // Without explicit attributes, icons fall back to the theme's secondary text color and
        // labels to the primary one, each with colorPrimary for the checked state.
        ColorStateList iconTintList = a.hasValue(R.styleable.NavigationView_itemIconTint)
        		? a.getColorStateList(R.styleable.NavigationView_itemIconTint)
        		: createDefaultColorStateList(android.R.attr.textColorSecondary);
        ColorStateList textColor =  a.hasValue(R.styleable.NavigationView_itemTextColor)
        		? a.getColorStateList(R.styleable.NavigationView_itemTextColor)
        		: createDefaultColorStateList(android.R.attr.textColorPrimary);
        Drawable itemBackground = a.getDrawable(R.styleable.NavigationView_itemBackground);

        Resources res = context.getResources();
        
        mPaddingTopDefault = res.getDimensionPixelOffset(R.dimen.navigation_padding_top_default);
        mPaddingSeparator = res.getDimensionPixelOffset(R.dimen.navigation_separator_vertical_padding);
        
        getLayoutInflate(context); //必须 先获取到, 下面直接使用 mLayoutInflater
        
        // Both fields start null, so in the constructor these guards always pass.
        if (mNavigationMenuListView == null) {
        	mNavigationMenuListView = (ListView) mLayoutInflater.inflate(R.layout.design_navigation_menu_list_view, this, false);
        	//menu init
        	if (mAdapterNavigationView == null) {
        		mAdapterNavigationView = new AdapterNavigationView(context);
        	}
            
            // Colors and background must reach the adapter before rows are created, because
            // getView applies them only when it inflates a new row.
            mAdapterNavigationView.setItemIconTintList(iconTintList);
            mAdapterNavigationView.setItemTextColor(textColor);
            mAdapterNavigationView.setItemBackground(itemBackground);
            
            mHeader = (LinearLayout)getLayoutInflate(context).inflate(R.layout.design_navigation_item_header, mNavigationMenuListView, false);
        	
        	// The header is added before setAdapter, an order older ListView versions require for
        	// header views.
        	mNavigationMenuListView.addHeaderView(mHeader);
        	
        	mNavigationMenuListView.setAdapter(mAdapterNavigationView);
        	mNavigationMenuListView.setOnItemClickListener(this);
        }
        
    	addView(mNavigationMenuListView);

	    // An optional headerLayout attribute is inflated into the header container.
	    if (a.hasValue(R.styleable.NavigationView_headerLayout)) {
	    	int headerId = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
	    	inflateHeaderView(headerId);
	    }

	    // Recycled only after every attribute read above.
	    a.recycle();
	}
	
    /**
     * Builds three states, checked in order: disabled, checked, then any. For example, with grey
     * text and a blue primary, a disabled row gets grey's disabled variant, a checked row gets
     * blue, and others get grey. Listing disabled first makes a disabled checked row show the
     * disabled color. Returns null if either theme attribute does not resolve.
     */
    private ColorStateList createDefaultColorStateList(int baseColorThemeAttr) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(baseColorThemeAttr, value, true)) {
            return null;
        }
        ColorStateList baseColor = getResources().getColorStateList(value.resourceId);
        if (!getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            return null;
        }
        int colorPrimary = value.data;
        int defaultColor = baseColor.getDefaultColor();
        return new ColorStateList(new int[][] {
                DISABLED_STATE_SET, CHECKED_STATE_SET, EMPTY_STATE_SET
            }, new int[] {
                baseColor.getColorForState(DISABLED_STATE_SET, defaultColor),
                colorPrimary,
                defaultColor
            }
        );
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // Only the superclass state is round-tripped; the bundle is written empty.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.bundle = new Bundle();
        return savedState;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires that the state came from this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
    }
    
	public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
		mListener = listener;
	}
	
	/**
	 * 按标题设置左侧Menu选中的Item状态
	 * @param tag
	 */
	public void performNavigationItemClick(String tag) {
	    dex2jar3.mark(dex2jar3.check() ? 1 : 0);
	    // Empty or null tags are ignored.
	    if (TextUtils.isEmpty(tag)) return;
	    
	    // Finds the first item whose title equals the tag, then highlights it only if its checked
	    // flag is set. The listener is not called.
	    MenuItem2 menuItem = null;
	    for (int i = 0; i < mMenuItemList.size(); i++) {
	        if(tag.equals(mMenuItemList.get(i).getTitle())) {
	            menuItem = mMenuItemList.get(i);
	            break;
	        }
	    }
	    if (menuItem != null && menuItem.checked) {
	         mAdapterNavigationView.setMenuItemChecked(menuItem);
	    }
	}

	/**
	 * Parcel layout is the superclass state followed by the bundle, and the reading constructor
	 * must follow the same order.
	 */
	public static class SavedState extends BaseSavedState {
	    public Bundle bundle;

	    public SavedState(Parcel in) {
	        super(in);
	        bundle = in.readBundle();
	    }

	    public SavedState(Parcelable superState) {
	        super(superState);
	    }

	    @Override
	    public void writeToParcel(@NonNull Parcel dest, int flags) {
	        super.writeToParcel(dest, flags);
	        dest.writeBundle(bundle);
	    }

	    /**
	     * Required by the Parcelable contract so the framework can rebuild the state from a
	     * parcel.
	     */
	    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
	        @Override
	        public SavedState createFromParcel(Parcel in) {
	            return new SavedState(in);
	        }

	        @Override
	        public SavedState[] newArray(int size) {
	            return new SavedState[size];
	        }
	    };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include the header. With one header, a click at position 3 becomes
		// adapter index 2, and the header itself becomes -1 and is ignored.
		position = position - mNavigationMenuListView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        // Without a listener, clicks neither notify nor change the highlighted row.
        if (mListener != null) {
            MenuItem2 item = (MenuItem2)mAdapterNavigationView.getItem(position);
            mListener.onNavigationItemSelected(item);
            // The highlight moves after the listener runs, and only to items whose checked flag is
            // set.
            if (item.checked) {
    			 mAdapterNavigationView.setMenuItemChecked(item);
    		}
        }
	}
	
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // EXACTLY is kept as is. For example, with a max width of 300, AT_MOST 400 becomes EXACTLY
        // 300, AT_MOST 200 becomes EXACTLY 200, and UNSPECIFIED becomes EXACTLY 300.
        switch (View.MeasureSpec.getMode(widthSpec)) {
            case View.MeasureSpec.EXACTLY:
                break;
            case View.MeasureSpec.AT_MOST:
                widthSpec = View.MeasureSpec.makeMeasureSpec(
                        Math.min(View.MeasureSpec.getSize(widthSpec), mMaxWidth),
                        View.MeasureSpec.EXACTLY);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                widthSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.EXACTLY);
                break;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
    
    /**
     * The inflater is created once and cached for later header inflation.
     */
    private LayoutInflater getLayoutInflate(Context context){
    	if (mLayoutInflater == null) {
    		mLayoutInflater = LayoutInflater.from(context);
    	}
    	return mLayoutInflater;
    }
    
    public View inflateHeaderView(@LayoutRes int res) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // Inflated with the container as parent so it gets LinearLayout params, then attached by
        // addHeaderView.
        View header = getLayoutInflate(getContext()).inflate(res, mHeader, false);
        addHeaderView(header);
        return header;
    }
    
    public void addHeaderView(@NonNull View view) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        mHeader.addView(view);
        // While any custom header is present, the list's top padding is removed; the bottom
        // padding is kept.
        mNavigationMenuListView.setPadding(0, 0, 0, this.mNavigationMenuListView.getPaddingBottom());
    }

    public void removeHeaderView(@NonNull View view) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        mHeader.removeView(view);
        // Default top padding returns only once the last custom header is gone.
        if (mHeader.getChildCount() == 0) {
        	mNavigationMenuListView.setPadding(0, mPaddingTopDefault, 0, mNavigationMenuListView.getPaddingBottom());
        }
    }
    
    /**
     * The adapter keeps an already highlighted item across list changes; only when none is set
     * does it pick the first item flagged checked.
     */
    public void changeMenuItemList(List<MenuItem2> list) {
    	dex2jar3.mark(dex2jar3.check() ? 1 : 0);
    	mMenuItemList = list;
    	if (mAdapterNavigationView != null) {
    		mAdapterNavigationView.setMenuItemList(mMenuItemList);
    		mAdapterNavigationView.notifyDataSetChanged(); //动态改变MenuItem
    	}
    }
	
	/**
	 * Type is derived in the constructor. For example, (0, "") gives a separator, (0, "Help") a
	 * subheader and (5, "Inbox") an item. An empty title is allowed only for separators, so (5,
	 * "") throws. For items, itemId also serves as the icon's drawable resource id.
	 */
	public static class MenuItem2 {
	    public static final int TYPE_ITEM = 0;
	    public static final int TYPE_SUBHEADER = 1;
	    public static final int TYPE_SEPARATOR = 2;
	    private static final int DEFAULT_ID = 0;
	    int type;
	    int count;
	    int itemId;
	    /**
	     * Marks an item that clicks may highlight; the adapter also takes the first such item as
	     * the initial highlight.
	     */
	    boolean checked = false; // default false
	    String title;
	    
	    public MenuItem2(int itemId, String title, int count, boolean checked) {
	        this.itemId = itemId;
	        this.title = title;
	        this.count = count;
	        this.checked = checked;
	        if (itemId == DEFAULT_ID && TextUtils.isEmpty(title)) {
	        	this.type = TYPE_SEPARATOR;
	        } else if (itemId == DEFAULT_ID) {
	        	this.type = TYPE_SUBHEADER;
	        } else {
	        	this.type = TYPE_ITEM;
	        }
            if (type != TYPE_SEPARATOR && TextUtils.isEmpty(title)){
				throw new IllegalArgumentException(
						"you need set a name for a non-SEPARATOR item");
            }
            
	    }
	    public MenuItem2(int itemId, String title) {
	    	this(itemId, title, 0, false);
	    }
	    public MenuItem2(int itemId, String title, int count) {
	    	this(itemId,title, count, false);
	    }
	    public MenuItem2(String title) {
	    	this(DEFAULT_ID, title);
	    }
	    /**
	     * A null title with the default id yields a separator.
	     */
	    public MenuItem2() {
	    	this(null);
	    }
	    public int getType() {
			return type;
		}
		/**
		 * No validation is done, and the adapter expects 0, 1 or 2 because it declares three view
		 * types.
		 */
		public void setType(int type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getItemId() {
			return itemId;
		}
		public void setItemId(int itemId) {
			this.itemId = itemId;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
    /**
     * Cached on the row view's tag so reused rows skip findViewById.
     */
    public static class ItemViewHolder {
    	public NavigationMenuItemTextView titleView;
        public TextView badgeView;
    }

	public static class AdapterNavigationView extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private List<MenuItem2> mMenuItemList;
    	private ColorStateList mIconTintList;
    	
    	private ColorStateList mTextColor;
    	private Drawable mItemBackground;
    	
    	/**
    	 * The single highlighted row. MenuItem2 does not override equals, so rows match by object
    	 * identity.
    	 */
    	private MenuItem2 mMenuItemChecked;
    	
		private Context mContext;
		private final int mIconSize;

    	@Nullable
    	public ColorStateList getItemTintList() {
    		return this.mIconTintList;
    	}

    	public void setItemIconTintList(@Nullable ColorStateList tint) {
    		this.mIconTintList = tint;
    	}

    	@Nullable
    	public ColorStateList getItemTextColor() {
    		return this.mTextColor;
    	}

    	public void setItemTextColor(@Nullable ColorStateList textColor) {
    		this.mTextColor = textColor;
    	}

    	public Drawable getItemBackground() {
    		return mItemBackground;
    	}

    	public void setItemBackground(Drawable itemBackground) {
    		this.mItemBackground = itemBackground;
    	}
    	
	    public AdapterNavigationView(Context context) {
	        mInflater = LayoutInflater.from(context);
	        mContext = context;
	        mIconSize = context.getResources().getDimensionPixelSize(R.dimen.drawer_icon_size);
	    }
	    
	    /**
	     * Does not notify; changeMenuItemList calls notifyDataSetChanged afterwards.
	     */
	    public void setMenuItemList(List<MenuItem2> itemList) {
	    	dex2jar3.mark(dex2jar3.check() ? 1 : 0);
	    	mMenuItemList = itemList;
	    	if (mMenuItemChecked == null && mMenuItemList != null) {
				for (int i = 0; i < mMenuItemList.size(); i++) {
					if (mMenuItemList.get(i).checked) {
						mMenuItemChecked = mMenuItemList.get(i);
						break;
					}
				}
			}
	    }
	    
	    /**
	     * Replaces the highlight and redraws, so at most one row shows as checked.
	     */
	    public void setMenuItemChecked(MenuItem2 menuItem) {
	    	mMenuItemChecked = menuItem;
	    	notifyDataSetChanged();
	    }
	    
		public void setIconColor(Drawable icon, boolean checked){
			dex2jar3.mark(dex2jar3.check() ? 1 : 0);
			TypedValue value = new TypedValue();
			if (icon != null && mContext.getTheme().resolveAttribute(android.R.attr.textColorSecondary, value, true)) {
				icon.setColorFilter(mContext.getResources().getColor(value.resourceId), PorterDuff.Mode.MULTIPLY);
				 if (icon != null) {
		                Drawable drawable = DrawableCompat.wrap(icon.getConstantState().newDrawable()).mutate();
		                drawable.setBounds(0, 0, mIconSize, mIconSize);
		                DrawableCompat.setTintList(drawable, mIconTintList);
		                return;
		            }
			}
		}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	dex2jar3.mark(dex2jar3.check() ? 1 : 0);
	    	// The convertView given here is always of the same type as this item, because
	    	// getItemViewType returns the item's type.
	    	MenuItem2 menuItem = mMenuItemList.get(position);
	    	View view = convertView;
	    	int type = menuItem.type;
	    	switch (type) {
	    	case MenuItem2.TYPE_ITEM:
	            if (view == null) {
	                // Tint, text color and background are set only when a row is first inflated,
	                // so later setter calls affect only new rows.
	                view = mInflater.inflate(R.layout.design_drawer_item, parent, false);
	                ItemViewHolder item = new ItemViewHolder();
	            	item.titleView = (NavigationMenuItemTextView)view.findViewById(R.id.id_title);
		        	item.titleView.setIconTintList(mIconTintList);
		        	item.titleView.setTextColor(mTextColor);
		        	// Each row gets its own drawable from the constant state, so row state changes
		        	// do not affect the others. Null lets update install the default highlight.
		        	item.titleView.setBackgroundDrawable(mItemBackground != null ? mItemBackground.getConstantState().newDrawable() : null);
		        	item.badgeView = (TextView)view.findViewById(R.id.id_badge_count);
		        	view.setTag(item);
	            }
	            ItemViewHolder viewHolder = (ItemViewHolder)view.getTag();
				boolean checked = (mMenuItemChecked != null && mMenuItemChecked.equals(menuItem));

				viewHolder.titleView.setText(menuItem.title);
				
				// The item id is loaded as a drawable resource, so every TYPE_ITEM id must name a
				// drawable.
				Drawable icon = mContext.getResources().getDrawable(menuItem.itemId);
				
				viewHolder.titleView.update(checked, menuItem.title ,icon);
	            // For example, 5 shows "5" on the single background, 42 shows "42" on the dual
	            // one, and 150 shows "99+" on the dual one. Zero or negative counts hide the badge
	            // but keep its space.
	            if (menuItem.count > 0) {
	            	String countText = (menuItem.count > 99) ? "99+"
							: String.valueOf(menuItem.count);
					if (menuItem.count >= 10) {
			            viewHolder.badgeView.setBackgroundResource(R.drawable.bg_navigation_notify_unread_dual);
					}else {
			            viewHolder.badgeView.setBackgroundResource(R.drawable.bg_navigation_notify_unread);
					}
					
					viewHolder.badgeView.setText(countText);
					viewHolder.badgeView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.badgeView.setVisibility(View.INVISIBLE);
			}
	            break;
	        case MenuItem2.TYPE_SUBHEADER:
	        	TextView subheaderView = null;
	            if (view == null) {
	                subheaderView = (TextView) mInflater.inflate(R.layout.design_drawer_item_subheader, parent, false);
	                view = subheaderView;
	            } else {
	            	subheaderView = (TextView) view; 
	            }
	            
	            subheaderView.setText(menuItem.title);
	            
	        	break;
	        // Separator rows have no data to bind and fall through to the default break.
	        case MenuItem2.TYPE_SEPARATOR:
	            if (view == null) {
	                view = mInflater.inflate(R.layout.design_drawer_item_separator, parent, false);
	            }
	        default: break;
	    	}
	        return view;
	    }

	    @Override
	    public int getItemViewType(int position) {
	        // Type values 0 to 2 line up with the three view types declared below.
	        return mMenuItemList.get(position).type;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 3;
	    }
	    
	    @Override
	    public int getCount() {
	        // A null list yields no rows.
	        return (mMenuItemList == null) ? 0 : mMenuItemList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mMenuItemList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
	        // The row position doubles as the id.
	        return position;
	    }

	}
	
}
