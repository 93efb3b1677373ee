/*
 * Shows the supported countries as a list grouped by first sort letter, with a flag, full name and
 * dialing code on each row. getSectionForPosition and getPositionForSection map a row to its
 * letter and a letter back to the first row that has it, and getView uses this round trip to show
 * the letter header only on the first row of each group. getLetterPosition finds the row for an
 * index letter by binary search, so rows must already be ordered by sort letter. Filtering runs
 * through whatever Filter was passed to setFilter, so setFilter must be called before quickSearch.
 */
package android.alibaba.hermes.freecall.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryData;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.CountryUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示国家列表的ListView的Adapter
 */
public class CountryListAdapter extends AdapterParentBase<GetSupportedCountryData> implements Filterable, SectionIndexer {


    /**
     * Section labels handed out by getSections as a new String array on each call.
     */
    private List<String> mSections = new ArrayList<String>();
    /**
     * Letter-to-row cache; getLetterPosition returns a hit from here without searching.
     */
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();

    public CountryListAdapter(Context context) {
        super(context);
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray(new String[mSections.size()]);
    }

    /**
     * Returns the char code of the row's first sort character, for example 67 for "China"; getView
     * feeds this straight into getPositionForSection.
     */
    @Override
    public int getSectionForPosition(int position) {
        return getArrayList().get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose uppercased first sort character equals section, or -1 if
     * none; getView calls it once for every row it draws.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getArrayList().get(i).getSortLetters().toUpperCase();
            int firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Binary search over [mStart, mEnd) for the leftmost row whose first sort letter equals
     * letter; when there is no match it returns the first row whose letter sorts after it. Worked
     * example with letters A, A, B, C: for "B", middle 2 matches, so mEnd=2; middle 1 is "A", so
     * mStart=2; the loop ends and the result is 2. For "Z" the result is 4 (the count), and an
     * empty list gives 0.
     */
    @SuppressLint("DefaultLocale")
    public int getLetterPosition(String letter) {
        int result = -1;
        if (!mAlphaIndexer.containsKey(letter)) {
            // 按首字母二分查找
            int mStart = 0;
            int mLength = getCount();
            int mMiddle = (mStart + mLength) / 2;
            int mEnd = mLength;
            while (mMiddle < mEnd) {
                GetSupportedCountryData item = getItem(mMiddle);
                // A null row cannot be compared, so the probe steps one row left; if the null is
                // at row 0 the search gives -1.
                if (item == null) {
                    // 空项时向前移动一位
                    if (mMiddle == 0) {
                        return result;
                    } else {
                        mMiddle--;
                        continue;
                    }
                }

                // If the sort letters are null or empty, abchar stays "", which sorts before any
                // letter and moves the search right.
                String abchar = "";
                try {
                    abchar = item.getSortLetters().substring(0, 1).toUpperCase();

                } catch (Exception e) {
                    // 无法取得首字母时按空字符串比较
                }
                // The comparison is case-sensitive against an uppercased abchar, so callers must
                // pass an uppercase letter to get a match.
                int compare = abchar.compareTo(letter);
                if (compare < 0) {
                    // 中间值小于查找的，移动开始下标到中间值+1的位置
                    mStart = mMiddle + 1;
                    // The letter sorts after every row, so the list length is returned as the
                    // position past the end.
                    if (mStart >= mLength) {
                        return mLength;
                    }
                } else if (compare > 0) {
                    // 中间值大于查找的，移动结束下标到中间值的位置
                    mEnd = mMiddle;

                } else {
                    // 相等时若已是最左位置则直接返回，否则继续向左查找
                    if (mStart == mMiddle) {
                        return mMiddle;
                    }
                    mEnd = mMiddle;
                }
                mMiddle = (mStart + mEnd) / 2;
            }
            // When the loop exits, mMiddle has met mEnd, which is the leftmost position not less
            // than letter.
            result = mMiddle;
        } else {
            // 使用已有的字母索引
            result = mAlphaIndexer.get(letter);
        }

        return result;
    }

    /**
     * Cached in the row view's tag so that recycled rows skip findViewById.
     */
    static final class ViewHolder {
        // 分组字母
        TextView countryLetter;
        // 显示字母的分割栏
        View countryLine;
        // 国家图标
        LoadableImageView countryFlag;
        // 国家全名
        TextView countryFullName;
        // 国家电话区号
        TextView countryCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_freecall_activity_country_adapter, null);
            holder.countryLine = convertView.findViewById(R.id.id_line_item_hermes_country);
            holder.countryLetter = (TextView) convertView.findViewById(R.id.id_section_item_hermes_country);
            holder.countryFlag = (LoadableImageView) convertView.findViewById(R.id.id_activity_freecall_country_img);
            holder.countryFullName = (TextView) convertView.findViewById(R.id.id_activity_freecall_country_fullname);
            holder.countryCode = (TextView) convertView.findViewById(R.id.id_activity_freecall_country_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        GetSupportedCountryData item = getItem(position);

        // Header shown only on the first row of its letter; for "Albania", "Algeria", row 1 maps
        // back to row 0, so it is hidden. Both header views are set on every call because recycled
        // rows keep their old visibility.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.countryLine.setVisibility(View.VISIBLE);
            holder.countryLetter.setVisibility(View.VISIBLE);
            holder.countryLetter.setText(item.getSortLetters());
        } else {
            holder.countryLine.setVisibility(View.GONE);
            holder.countryLetter.setVisibility(View.GONE);
        }
        holder.countryFlag.load(CountryUtils.getCountryFlag(item.getCountryAbbr()));
        holder.countryFullName.setText(item.getCountryName());
        // Prints the dialing code in parentheses with a plus sign, e.g. "(+86)".
        holder.countryCode.setText("(+" + (item.getcountryCode()) + ")");
        return convertView;
    }


    /**
     * Holds the last query given to quickSearch.
     */
    private String mSearchWord = null;

    /**
     * getFilter returns null until setFilter is called, so calling this before setFilter throws
     * NullPointerException.
     */
    public void quickSearch(String searchWord) {
        mSearchWord = searchWord;
        getFilter().filter(mSearchWord);
    }
    private Filter mFilter;

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setFilter(Filter filter) {
        this.mFilter = filter;
    }
}
