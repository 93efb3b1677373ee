/*
 * Screen keyed by the "_target_id" intent extra. It closes itself when that extra is missing or
 * empty, and once the body is built refreshTag wraps the id in a one-element list. MyAdapter and
 * MyHolder form a view-holder adapter that shows a list of strings, one per row.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityBusinessCardTag extends ActivityAtmBase {
    private ListView mListView;
    private String mTargetId;


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // If the extra is absent, mTargetId stays null, which TextUtils.isEmpty treats like an
        // empty string, so finish is called.
        if (getIntent().hasExtra("_target_id")) {
            mTargetId = getIntent().getStringExtra("_target_id");
        }
        if (TextUtils.isEmpty(mTargetId)) {
            finish();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        refreshTag();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_business_card_tag;
    }


    @Override
    public String getActivityNavTitle() {
        // Fixed title string, not read from resources.
        return "分组";
    }

    private void refreshTag() {
        ArrayList<String> list = new ArrayList<>();
        list.add(mTargetId);
    }


    class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list = new ArrayList<String>();

        public MyAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Rows are inflated once; recycled views carry their MyHolder as the tag, so
            // findViewById runs only on first inflation.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_business_card_tag, null);
                holder.titleTV = (TextView) convertView.findViewById(R.id.item_business_card_tag_tv);
                holder.iconIV = (ImageView) convertView.findViewById(R.id.item_business_card_tag_iv);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Only the title is bound; the icon view keeps whatever the layout inflated.
            holder.titleTV.setText(list.get(position));
            return convertView;
        }

    }

    class MyHolder {
        public TextView titleTV;
        public ImageView iconIV;
    }
}
