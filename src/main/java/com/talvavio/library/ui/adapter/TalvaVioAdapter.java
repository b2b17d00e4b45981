/*
 * Lists NFC quick actions that can be added. Each row shows the action's icon, name and short
 * description plus a fixed plus icon, and the adapter keeps no selection state. Rows are recycled
 * through a holder kept in each view's tag. The action list is held by reference from the caller.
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
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.helper.FontHelper;

import java.util.List;

/**
 * A custom adapter for the list_thumbnails of available actions on NFC tags.
 */

public class TalvaVioAdapter extends BaseAdapter {

    private static final String LOG_TAG = TalvaVioAdapter.class.getSimpleName();

    private List<NfcQuickAction> mTalvaVioList;
    private LayoutInflater mLayoutInflater;

    private Typeface mTypefaceRobotoLight;
    private Typeface mTypefaceRobotoMedium;

    /**
     * Default constructor.
     */
    public TalvaVioAdapter(Context context, List<NfcQuickAction> actionsList) {
        // Stored by reference and never changed by the adapter, so updates come from the caller,
        // followed by a call to notifyDataSetChanged.
        mTalvaVioList = actionsList;
        // The context must be an Activity for this cast to succeed.
        mLayoutInflater = ((Activity) context).getLayoutInflater();

        mTypefaceRobotoLight = FontHelper.getRobotoLightTypeface(context);
        mTypefaceRobotoMedium = FontHelper.getRobotoMediumTypeface(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mTalvaVioList != null) ? mTalvaVioList.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Object getItem(int position) {
        return mTalvaVioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable identities, so they shift if the caller's list changes
        // order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NfcQuickActionHolder holder;

        // A new row is inflated and its views looked up once; the typefaces set here survive
        // recycling.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lyt_row_nfc_action_simple, parent, false);

            holder = new NfcQuickActionHolder();

            // Image
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);

            // Title
            holder.textTitle = (TextView) convertView.findViewById(R.id.title);
            holder.textTitle.setTypeface(mTypefaceRobotoMedium);

            // Description
            holder.textDescription = (TextView) convertView.findViewById(R.id.description);
            holder.textDescription.setTypeface(mTypefaceRobotoLight);

            // This image view holds the plus icon; the action's own icon goes into the view with
            // id icon.
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);

        } else {
            holder = (NfcQuickActionHolder) convertView.getTag();
        }

        NfcQuickAction nfcQuickAction = mTalvaVioList.get(position);

        holder.imgIcon.setImageResource(nfcQuickAction.getQuickActionIconResId());
        holder.textTitle.setText(nfcQuickAction.getQuickActionName());
        holder.textDescription.setText(nfcQuickAction.getQuickActionDescriptionShort());
        // Reset on every bind along with the other fields, although it is the same drawable for
        // each row.
        holder.imgAdd.setImageResource(R.drawable.ic_plus);

        return convertView;
    }

    /**
     * The static view holder pattern to avoid lagging from resources instantiation and set ups.
     */
    static class NfcQuickActionHolder {
        ImageView imgIcon;

        TextView textTitle;
        TextView textDescription;

        ImageView imgAdd;
    }

}
