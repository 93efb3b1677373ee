/*
 * Shows a searchable list of supported countries grouped by first letter, and returns the picked
 * country's flag, code and abbreviation to the caller as an activity result. initBodyControl wires
 * up the list, side bar and search box, then starts CountryAsyncTask. Its onPostExecute builds
 * data items with sort letters, fills both the full list and the shown list, then sorts and
 * refreshes them. Search text goes to the adapter, which is given SimpleFilter; the filter reads
 * the full list and refills the shown list in place. The full list is also the lock that the fetch
 * result and the filter's background work share.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.adapter.CountryListAdapter;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryData;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GetSupportedCountryListActivity extends ActivityParentSecondary
    implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

  private ListView mListViewCountry;
  private SideBar mSideBar;
  private TextView mViewSearchNoMatch;
  protected TextWatcher mFilterTextWatcher;
  protected EditText mEditSearchbox;
  private View mViewSearchClear;
  private CountryListAdapter mAdapterCountry;
  /**
   * Handed to the adapter and always refilled in place with clear and addAll, never replaced, so
   * the adapter keeps showing this same object.
   */
  protected ArrayList<GetSupportedCountryData> mListCountryData;
  /**
   * Holds every named country from the last fetch. It is the source for filtering and restoring,
   * and the monitor shared by onPostExecute and SimpleFilter.
   */
  protected ArrayList<GetSupportedCountryData> mListCountryDataTotal;

  @Override
  public String getActivityNavTitle() {
    return getString(R.string.alicall_areacode_title);
  }

  protected int getLayoutContent() {
    return R.layout.layout_freecall_activity_country_list;
  }

  @Override
  public void onBackPressed() {
    // Records a back event under this page's tracking name before leaving.
    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
    super.onBackPressed();
  }

  protected void initBodyControl () {
    super.initBodyControl();

        mListCountryDataTotal        = new ArrayList<GetSupportedCountryData>();
        mListCountryData             = new ArrayList<GetSupportedCountryData>();
        mAdapterCountry              = new CountryListAdapter(this);
        // SimpleFilter reads mListCountryDataTotal and writes into mListCountryData, so both lists
        // are created just above.
        mAdapterCountry.setFilter(new SimpleFilter());
        mAdapterCountry.setArrayList(mListCountryData);
    
        mListViewCountry = (ListView) findViewById(R.id.id_list_fragment_hermes_freecall_country);
        mListViewCountry.setOnItemClickListener(this);
        mListViewCountry.setAdapter(mAdapterCountry);

        mSideBar = (SideBar) findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        mSideBar.setListView(mListViewCountry, mAdapterCountry);

        mFilterTextWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Every text change logs an event. Non-empty text shows the clear button and searches.
            // Empty or null text hides it and passes "", which SimpleFilter treats as the
            // restore-all case.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "serach", "", 0);
                if(s != null && s.length() > 0) {
                  mViewSearchClear.setVisibility(View.VISIBLE);
                  mAdapterCountry.quickSearch(s.toString());
                } else {
                    mViewSearchClear.setVisibility(View.GONE);
                    mAdapterCountry.quickSearch("");
                }
            }
            public void afterTextChanged(Editable s) {
            }
        };
        mEditSearchbox = (EditText) findViewById(R.id.id_search_item_hermes_contacts_header);
        mEditSearchbox.addTextChangedListener(mFilterTextWatcher);
        mViewSearchClear = findViewById(R.id.id_clear_item_hermes_contacts_header);
        mViewSearchClear.setOnClickListener(this);
        mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_fragment_hermes_freecall_country);
        
        // The fetch starts only after the adapter and side bar exist, because onPostExecute uses
        // both.
        freecallCountryChoose();
  }

  public void onClick(View arg0) {
    if(arg0.getId() == R.id.id_clear_item_hermes_contacts_header) {
        // Clearing the box fires the watcher's empty branch, which hides this button and restores
        // the full list.
        mEditSearchbox.setText("");
    } 
  }
  
  public void onItemClick(AdapterView<?> adapter, View convertView, int position, long id) {
      // The item comes from the adapter behind the clicked row, so it reflects the current
      // filtered and sorted list. Its three fields are returned with RESULT_OK before the screen
      // closes.
      GetSupportedCountryData getCountryData = (GetSupportedCountryData) adapter.getItemAtPosition(position);
      Intent data = new Intent();
      data.putExtra("countryFlag",getCountryData.getcountryFlag());
      data.putExtra("countryCode",getCountryData.getcountryCode());
      data.putExtra("countryAbbr",getCountryData.getCountryAbbr());
      setResult(RESULT_OK, data);
      finish();

  }
  
  public void freecallCountryChoose () {
    // doInBackground never reads these arguments.
    new CountryAsyncTask().execute(2, new String[0]);
  }

  /**
   * Wraps the supported countries and assigns each its sort letter;
   * countries without a name are dropped.
   *
   * @param list supported country info
   * @return the country data list
   */

  private ArrayList<GetSupportedCountryData> filledCountryData(List<GetSupportedCountryInfo> list) {
      ArrayList<GetSupportedCountryData> filterDateList = new ArrayList<GetSupportedCountryData>();
      for (int i = 0; i < list.size(); i++) {
        GetSupportedCountryInfo datalist = list.get(i);
        GetSupportedCountryData sortModel = new GetSupportedCountryData();
        sortModel.setCountryData(datalist);
          String pinyin = datalist.getCountryName();
          // Entries with a null or empty name are skipped, so they never reach either list. The
          // sort letter is the uppercased first character if it is A–Z, otherwise "#". For
          // example, "brazil" gets "B" and "Åland" gets "#".
          if(!TextUtils.isEmpty(pinyin)) {
              String sortString = pinyin.substring(0, 1).toUpperCase();
              if (sortString.matches("[A-Z]")) {
                  sortModel.setSortLetters(sortString.toUpperCase());
              } else {
                  sortModel.setSortLetters("#");
              }
              filterDateList.add(sortModel);
          }
      }
      return filterDateList;
  }


  private void sortAndBindCountry() {
        // sort, retrying up to three times on failure
        int count = 0;
        // Allows three attempts (count 0, 1, 2). An exception is printed and counted. After the
        // third failure the loop ends and the list is shown in whatever order it has.
        while (count <= 2) {
            try {
                Collections.sort(mListCountryData, new PinyinComparator());
            } catch (Exception e) {
                e.printStackTrace();
              count++;
                continue;
            }
            break;
        }
        if(mAdapterCountry!=null)
        {
          mAdapterCountry.notifyDataSetChanged();
        }
       // The side bar is hidden when the shown list is null or empty and visible otherwise.
       if(mSideBar!=null)
        { 
          if(mListCountryData==null||mListCountryData.size()==0)
            mSideBar.setVisibility(View.GONE);
          else
            mSideBar.setVisibility(View.VISIBLE);
        }
    }
  
  /**
   * Loads the supported country list.
   */
  public class CountryAsyncTask extends AsyncTask<String, Void, ArrayList<GetSupportedCountryInfo>>
  {
    
      @Override
      protected ArrayList<GetSupportedCountryInfo> doInBackground(String... params) 
      {
        // Any exception is swallowed and null is returned, which onPostExecute treats as leaving
        // both lists untouched.
        ArrayList<GetSupportedCountryInfo> list = null;
          try {
            list = BizVerification.getInstance().freecallSupportedCountry("");
          } catch (Exception e) {
            e.printStackTrace();
          }
          return list;
      }
      @Override
      protected void onPostExecute(ArrayList<GetSupportedCountryInfo> result) {
          // A result that arrives while the activity is closing is dropped, so its views are not
          // updated.
          if(isFinishing())
              return;
          if(result != null) {
            ArrayList<GetSupportedCountryData> filterDateList = filledCountryData(result);
            // The filter's performFiltering iterates mListCountryDataTotal off the main thread
            // under this same lock, so it never sees the list half rebuilt.
            synchronized (mListCountryDataTotal) {
              // Empties both lists first, so a repeated fetch replaces the entries instead of
              // adding duplicates.
              grpClear(true);
              mListCountryData.addAll(filterDateList);
              mListCountryDataTotal.addAll(filterDateList);
            }
            sortAndBindCountry();
          }
      }
  }
  
  
  public class PinyinComparator implements Comparator {
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        // This raw entry point is the one Collections.sort calls. A non-GetSupportedCountryData
        // item throws ClassCastException here, which the retry loop catches.
        return compare((GetSupportedCountryData)o1, (GetSupportedCountryData)o2);
    }

    @SuppressWarnings("unchecked")
    public int compare(GetSupportedCountryData o1, GetSupportedCountryData o2) {
        // "@" ranks before every other letter and "#" after every other letter. For example,
        // comparing "#" with "B" takes the second branch and returns 1. Any other pair is compared
        // by uppercased name, with a null or empty name compared as "". Between two "#" items only
        // the names decide.
        if ((o1.getSortLetters().equals("@") && !o2.getSortLetters().equals("@"))
                || (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#"))) {
            return -1;
        } else if ((o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#"))
                || (o2.getSortLetters().equals("@") && !o1.getSortLetters().equals("@"))) {
            return 1;
        } else {
          String name1 = o1.getCountryName();
          if(TextUtils.isEmpty(name1))
            name1 = "";
          String name2 = o2.getCountryName();
          if(TextUtils.isEmpty(name2))
            name2 = "";
            String s1 = name1.toUpperCase();
            String s2 = name2.toUpperCase();
            if(s1.equals(s2)) {
                return 0;
            } else {
                return s1.compareTo(s2);
            }
        }
    }
  }
  
  class SimpleFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {

        FilterResults results = new FilterResults();
        // A non-empty constraint is trimmed, lowercased and matched anywhere in the name, not only
        // at its start. For example, "an" matches both "Japan" and "France". A constraint of only
        // spaces trims to "", and every name contains that. A null or empty constraint sets count
        // to -1 and leaves values unset.
        if (prefix != null && !TextUtils.isEmpty(prefix.toString())) {
            String prefixString = prefix.toString().trim().toLowerCase(Locale.getDefault());
            ArrayList<GetSupportedCountryData> values = new ArrayList<GetSupportedCountryData>();
            synchronized (mListCountryDataTotal) {
            for (GetSupportedCountryData accountItem : mListCountryDataTotal) {
                String firstValue = TextUtils.isEmpty(accountItem.getCountryName()) ? "" : accountItem
                        .getCountryName().toLowerCase(Locale.getDefault());
                if (firstValue.indexOf(prefixString) >= 0) {
                    values.add(accountItem);
                }
            }
            }

            results.values = values;
            results.count = values.size();

        } else {
            results.count = -1;
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // count 0 shows the no-match view and hides the list and side bar. count above 0 replaces
        // the shown list with the matches. count -1 restores the full list. grpClear(false)
        // empties only the shown list, so the full list survives for later searches.
        int count = results.count;
        if (count >= 0) {
          grpClear(false);
            if (count == 0) {
                mViewSearchNoMatch.setVisibility(View.VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.no_item);
                // The icon is 120 density-scaled units square. At density 2.0 it is set to 240 by
                // 240 pixels.
                int size = (int) (ScreenSizeUtil.getDeivceDensity(GetSupportedCountryListActivity.this) * 120);
                drawable.setBounds(0, 0, size, size);
                mViewSearchNoMatch.setCompoundDrawables(null, drawable, null, null);
                mSideBar.setVisibility(View.GONE);
                mListViewCountry.setVisibility(View.GONE);
                mAdapterCountry.notifyDataSetChanged();
            } else {
                mViewSearchNoMatch.setVisibility(View.GONE);
                mListCountryData.addAll((ArrayList<GetSupportedCountryData>) results.values);
                mListViewCountry.setVisibility(View.VISIBLE);
                sortAndBindCountry();
            }
        } else if(count == -1) {
          grpClear(false);
          mListCountryData.addAll(mListCountryDataTotal);
          sortAndBindCountry();
          mListViewCountry.setVisibility(View.VISIBLE);
          mViewSearchNoMatch.setVisibility(View.GONE);
        }
    }

 }
  
    /**
     * isAll is true only for a fresh fetch. Filtering passes false so the full list stays as the
     * search source.
     */
    private void grpClear(boolean isAll) {
        mListCountryData.clear();
        if(isAll)
          mListCountryDataTotal.clear();
    }

  @Override
  public PageTrackInfo getPageInfo() {
    // Created once on first use with page name "areacode" and reused for every analytics event on
    // this page.
    if(mPageTrackInfo == null) {
      mPageTrackInfo = new PageTrackInfo("areacode");
    }
    return mPageTrackInfo;
  }
  
}
