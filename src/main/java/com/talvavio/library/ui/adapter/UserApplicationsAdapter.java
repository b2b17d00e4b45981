/*
 * Lists installed applications, one row each showing the app's icon, its name as the title and its
 * package name as the description. The caller's list is held by reference. Rows are recycled
 * through a holder stored in each view's tag.
 */
package com.talvavio.library.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.common.AndroidApplication;
import com.talvavio.library.ui.helper.FontHelper;

import java.util.List;

/**
 * A custom adapter for the list_thumbnails of all installed applications.
 */

public class UserApplicationsAdapter extends BaseAdapter {

    private static final String LOG_TAG = UserApplicationsAdapter.class.getSimpleName();

    private List<AndroidApplication> mApplicationsList;
    private LayoutInflater mLayoutInflater;

    private Typeface mTypefaceRobotoLight;
    private Typeface mTypefaceRobotoMedium;

    /**
     * Default constructor.
     */
    public UserApplicationsAdapter(Context context, List<AndroidApplication> applicationsList) {
        // Not copied, so changes the caller makes to the list show only after
        // notifyDataSetChanged.
        mApplicationsList = applicationsList;
        // Gets the inflater through the layout inflater system service; because of the Activity
        // cast, any other Context type fails here.
        mLayoutInflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mTypefaceRobotoLight = FontHelper.getRobotoLightTypeface(context);
        mTypefaceRobotoMedium = FontHelper.getRobotoMediumTypeface(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (mApplicationsList != null) ? mApplicationsList.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Object getItem(int position) {
        return mApplicationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AndroidApplicationHolder holder;

        // Inflation, view lookups and typeface setup happen only for new rows; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
             convertView = mLayoutInflater.inflate(R.layout.lyt_row_android_application_simple, parent, false);

            holder = new AndroidApplicationHolder();

            // Image
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);

            // Title
            holder.textTitle = (TextView) convertView.findViewById(R.id.title);
            holder.textTitle.setTypeface(mTypefaceRobotoMedium);

            // Description
            holder.textDescription = (TextView) convertView.findViewById(R.id.description);
            holder.textDescription.setTypeface(mTypefaceRobotoLight);

            convertView.setTag(holder);

        } else {
            holder = (AndroidApplicationHolder) convertView.getTag();
        }

        AndroidApplication androidApplication = mApplicationsList.get(position);

        // The icon is a Drawable already held by the item rather than a resource id, so it is set
        // with setImageDrawable.
        holder.imgIcon.setImageDrawable(androidApplication.appIcon);
        holder.textTitle.setText(androidApplication.appName);
        // The package name fills the description line.
        holder.textDescription.setText(androidApplication.appPackageName);

        return convertView;
    }

    /**
     * The static view holder pattern to avoid lagging from resources instantiation and set ups.
     */
    static class AndroidApplicationHolder {
        ImageView imgIcon;

        TextView textTitle;
        TextView textDescription;
    }

}
