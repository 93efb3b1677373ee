/*
 * Binds country entries, kept in sort-letter order, to list rows showing a flag and full name,
 * with a letter header above the first entry of each letter group. Header placement comes from the
 * SectionIndexer pair: getSectionForPosition maps a row to the char code of its sort letter and
 * getPositionForSection finds the first row with that code. getLetterPosition gives a jump target
 * for a typed letter, and quickSearch hands the search text to a Filter that the caller must
 * supply with setFilter beforehand.
 */
package android.alibaba.member.adapter;

import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.view.CountryFlagImageView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterRegisterCountryList extends AdapterParentBase<RegisterCountryData> implements Filterable,
        SectionIndexer {

    private List<String> mSections = new ArrayList<String>();
    private HashMap<String, Integer> mAlphaIndexer;
    private String mSearchWord = null;
    private Filter mFilter;

    public AdapterRegisterCountryList(Context context) {
        super(context);
        mAlphaIndexer = new HashMap<String, Integer>();
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray(new String[mSections.size()]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort letter's char code, not an index into getSections; for sort
        // letters "B" this is 66.
        return getArrayList().get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first match wins; upper-casing lets rows starting with
        // 'b' or 'B' both match section 66. Returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getArrayList().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Binary search over the sorted items for the first one whose sort letter matches.
     */
    @SuppressLint("DefaultLocale")
    public int getLetterPosition(String letter) {
        // A letter already in the map is answered from it; otherwise the search below needs the
        // items sorted by upper-cased first letter.
        if (!mAlphaIndexer.containsKey(letter)) {
            int size = getCount();
            int l = 0;
            int r = size;
            int m = (l + r) / 2;
            // Lower-bound search: on a match the right edge moves to m so the scan keeps going
            // left. With letters A,B,B,C and "B": m=2 matches so r=2, m=1 matches so r=1, m=0 is
            // "A" so l=1, m=1 ends the loop and 1 is returned.
            while (m < r) {
                RegisterCountryData item = getItem(m);
                // A null item steps m back one place and retries; a null at index 0 ends the
                // search with -1.
                if (item == null) {
                    if (m == 0) {
                        m = -1;
                        break;
                    } else {
                        --m;
                    }
                    continue;
                }
                String curr = "";
                try {
                    // A null or empty sort letter leaves curr empty, which sorts before any letter
                    // and pushes the search right.
                    curr = item.getSortLetters().substring(0, 1).toUpperCase();
                } catch (Exception e) {

                }
                int c = curr.compareTo(letter);
                if (c < 0) {
                    l = m + 1;
                    // Every item precedes the letter, so size is returned, one past the last row;
                    // "Z" on A,B,B,C gives 4. With no exact match elsewhere, the result is the
                    // first row greater than the letter.
                    if (l >= size) {
                        return size;
                    }
                } else if (c > 0) {
                    r = m;
                } else {
                    if (l == m) {
                        break;
                    }
                    r = m;
                }
                m = (l + r) / 2;
            }
            return m;
        } else {
            return mAlphaIndexer.get(letter);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_activity_country_list_adapter, null);
            holder.countryLine = convertView
                    .findViewById(R.id.id_line_item_hermes_country);
            holder.countryLetter = (TextView) convertView
                    .findViewById(R.id.id_section_item_hermes_country);
            holder.countryFlag = (CountryFlagImageView) convertView
                    .findViewById(R.id.id_activity_freecall_country_img);
            holder.countryFullName = (TextView) convertView
                    .findViewById(R.id.id_activity_freecall_country_fullname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RegisterCountryData entry = getItem(position);
        // Only the first row of a letter group gets the header: with A,B,B, row 2 maps to section
        // 66, whose first row is 1, so row 2's header is hidden.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.countryLine.setVisibility(View.VISIBLE);
            holder.countryLetter.setVisibility(View.VISIBLE);
            holder.countryLetter.setText(entry.getSortLetters());
        } else {
            holder.countryLine.setVisibility(View.GONE);
            holder.countryLetter.setVisibility(View.GONE);
        }
        holder.countryFlag.load(entry.getCountryFlag());
        holder.countryFullName.setText(entry.getCountryName());
        return convertView;
    }

    public void quickSearch(final String key) {
        mSearchWord = key;
        // Calls straight through to the Filter from setFilter; if none was set this throws
        // NullPointerException.
        getFilter().filter(key);
    }

    static final class ViewHolder {
        View countryLine;
        TextView countryLetter;
        CountryFlagImageView countryFlag;
        TextView countryFullName;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }
}
