/*
 * Displays a list of NFC utilities, one row each with icon, title and description. A holder is
 * cached in each row's tag so that recycled rows skip the view lookups. The list is kept by
 * reference, and the adapter has no methods that change it.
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
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.helper.FontHelper;

import java.util.List;

/**
 * A custom adapter for the list_thumbnails  of the tag utilities.
 */

public class TagUtilsAdapter extends BaseAdapter {

    private static final String LOG_TAG = TagUtilsAdapter.class.getSimpleName();

    private List<NfcUtility> mNfcUtilityList;
    private LayoutInflater mLayoutInflater;

    private Typeface mTypefaceRobotoLight;
    private Typeface mTypefaceRobotoMedium;

    /**
     * Default constructor.
     */
    public TagUtilsAdapter(Context context, List<NfcUtility> utilityList) {
        // The caller's list is stored, not copied. If the caller changes it, the caller must call
        // notifyDataSetChanged for the view to catch up.
        mNfcUtilityList = utilityList;
        // Requires an Activity, because any other Context type fails this cast.
        mLayoutInflater = ((Activity) context).getLayoutInflater();

        mTypefaceRobotoLight = FontHelper.getRobotoLightTypeface(context);
        mTypefaceRobotoMedium = FontHelper.getRobotoMediumTypeface(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return (mNfcUtilityList != null) ? mNfcUtilityList.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Object getItem(int position) {
        return mNfcUtilityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NfcUtilityHolder holder;

        // Typefaces are applied once, when a row is inflated, and recycled rows keep them, so
        // binding only sets the icon and text.
        if (convertView == null) {
             convertView = mLayoutInflater.inflate(R.layout.lyt_row_nfc_utility_simple, parent, false);

            holder = new NfcUtilityHolder();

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
            // A recycled row carries the holder that was stored when this adapter inflated it.
            holder = (NfcUtilityHolder) convertView.getTag();
        }

        NfcUtility nfcUtility = mNfcUtilityList.get(position);

        holder.imgIcon.setImageResource(nfcUtility.getIconResId());
        holder.textTitle.setText(nfcUtility.getTitle());
        holder.textDescription.setText(nfcUtility.getDescription());

        return convertView;
    }

    /**
     * The static view holder pattern to avoid lagging from resources instantiation and set ups.
     */
    static class NfcUtilityHolder {
        ImageView imgIcon;

        TextView textTitle;
        TextView textDescription;
    }

}
