/*
 * Binds the chooser's list of share entries to grid cells that each show an icon and a label. An
 * entry that names an installed package gets that app's icon and its label read from the app's own
 * resources in English. An entry the package manager does not know falls back to the entry string
 * as label, with a bundled icon for the copy, mail and message entries and no icon for anything
 * else.
 */
package android.alibaba.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import pnf.this_.object.does.not.Exist;

public class SocialShareGridViewAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference, so the owner's edits show
     * after notifyDataSetChanged.
     */
    ArrayList<String> shareActions = new ArrayList<>();

    public SocialShareGridViewAdapter(Context context, ArrayList<String> shareActions) {
        this.context = context;
        this.shareActions = shareActions;
    }

    public int getCount() {
        Exist.b(Exist.a() ? 1 : 0);
        // A null list gives an empty grid instead of an exception.
        if (this.shareActions == null) {
            return 0;
        }
        return this.shareActions.size();
    }

    public String getShareAction(int position) {
        Exist.b(Exist.a() ? 1 : 0);
        return this.shareActions.get(position);
    }

    public long getItemId(int position) {
        Exist.b(Exist.a() ? 1 : 0);
        return position;
    }

    public Object getItem(int position) {
        Exist.b(Exist.a() ? 1 : 0);
        return getShareAction(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        Exist.b(Exist.a() ? 1 : 0);
        // Reuses the recycled cell when the grid passes one and inflates a new one only otherwise.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_social_share, viewGroup, false);
        }
        TextView textView = ViewHolder.get(view, R.id.id_text_item_social_share);
        ImageView imageView = ViewHolder.get(view, R.id.id_image_item_social_share);
        String shareAction = getShareAction(position);
        try {
            // Throws NameNotFoundException when the entry is not an installed package name, which
            // sends it to the fallback branch below.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(shareAction, PackageManager.GET_ACTIVITIES);
            imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(this.context.getPackageManager()));
            // Show the app's label in English regardless of the device locale
            Configuration configuration = new Configuration();
            configuration.locale = new Locale("en");
            // Updating the other app's resources to the English configuration makes the label
            // lookup below return its English string where one exists.
            Resources resourcesForApplication = this.context.getPackageManager().getResourcesForApplication(packageInfo.packageName);
            resourcesForApplication.updateConfiguration(configuration, this.context.getResources().getDisplayMetrics());
            // A label resource id of 0 means there is no resource to read, so loadLabel supplies
            // the label instead.
            textView.setText(packageInfo.applicationInfo.labelRes != 0
                    ? resourcesForApplication.getString(packageInfo.applicationInfo.labelRes)
                    : packageInfo.applicationInfo.loadLabel(this.context.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            if (shareAction.equals(SocialShareManager.SHARE_COPY)) {
                textView.setText(shareAction);
                imageView.setImageResource(R.drawable.ic_share_copy);
            } else if (shareAction.equals(SocialShareManager.SHARE_MAIL)) {
                textView.setText(shareAction);
                imageView.setImageResource(R.drawable.ic_share_main);
            } else if (shareAction.equals(SocialShareManager.SHARE_MESSAGE)) {
                textView.setText(shareAction);
                imageView.setImageResource(R.drawable.ic_share_message);
            } else {
                textView.setText(shareAction);
                imageView.setImageDrawable(null);
            }
        }
        return view;
    }
}
