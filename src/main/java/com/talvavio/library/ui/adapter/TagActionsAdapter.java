/*
 * Shows a checkable list of NFC quick actions held in the adapter's own list, which callers fill
 * with Add. Each row shows an action's icon, name and short description, with a check box bound to
 * the action's Status flag. One click listener on the check boxes writes the new state back to the
 * action at the box's tagged position, rebuilds the selection map and passes it to the optional
 * listener. The selection map is a single field that getItemsSelectedMap clears and refills from
 * the Status flags on every call, so any map already handed out changes with later calls.
 * removeSelected and unselectAll also read the selection from those flags before acting.
 */
package com.talvavio.library.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A custom adapter for the list_thumbnails  of the actions associated with a tag.
 */

public class TagActionsAdapter extends BaseAdapter {

    private static final String LOG_TAG = TagActionsAdapter.class.getSimpleName();

    private List<NfcQuickAction> mTalvaVioList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    /**
     * Keys are list positions in descending order, so iterating over the selection visits the
     * highest position first. removeSelected relies on this so that removing one row does not
     * shift the positions of rows still waiting to be removed.
     */
    private Map<Integer, NfcQuickAction> mNfcQuickActionSelectedMap = new TreeMap<>(Collections.reverseOrder());

    private Typeface mTypefaceRobotoLight;
    private Typeface mTypefaceRobotoMedium;

    // Selection listener
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Default constructors.
     */
    public TagActionsAdapter(Context context) {
        // The context must be an Activity, because any other Context type fails this cast with a
        // ClassCastException.
        mLayoutInflater = ((Activity) context).getLayoutInflater();

        mTypefaceRobotoLight = FontHelper.getRobotoLightTypeface(context);
        mTypefaceRobotoMedium = FontHelper.getRobotoMediumTypeface(context);
    }

    /**
     * Does the same as the single-argument constructor and also registers the listener that
     * receives the selection map after each check box click.
     */
    public TagActionsAdapter(Context context, OnItemSelectedListener listener) {
        this(context);

        this.mOnItemSelectedListener = listener;
    }

    @Override
    public int getCount() {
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

    /**
     * Returns the adapter's own list, not a copy; changes made through it do not call
     * notifyDataSetChanged, so the list view is not redrawn until something else notifies it.
     */
    public List<NfcQuickAction> getItemList() {
        return mTalvaVioList;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NfcQuickActionHolder holder;

        // Inflation, the view lookups and the typeface setup run only for a new row; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lyt_row_nfc_action_complex, parent, false);

            holder = new NfcQuickActionHolder();

            // Image
            holder.imgImage = (ImageView) convertView.findViewById(R.id.image);

            // Title
            holder.textTitle = (TextView) convertView.findViewById(R.id.title);
            holder.textTitle.setTypeface(mTypefaceRobotoMedium);

            // Description
            holder.textDescription = (TextView) convertView.findViewById(R.id.description);
            holder.textDescription.setTypeface(mTypefaceRobotoLight);

            holder.checkStatus = (CheckBox) convertView.findViewById(R.id.status);
            // One listener serves every check box and tells the rows apart by the position tag set
            // below.
            holder.checkStatus.setOnClickListener(onClickListener);

            convertView.setTag(holder);

        } else {
            holder = (NfcQuickActionHolder) convertView.getTag();
        }

        NfcQuickAction nfcQuickAction = mTalvaVioList.get(position);

        holder.imgImage.setImageResource(nfcQuickAction.getQuickActionIconResId());
        holder.textTitle.setText(nfcQuickAction.getQuickActionName());
        holder.textDescription.setText(nfcQuickAction.getQuickActionDescriptionShort());

        // Set on every bind, not only at inflation, because a recycled row may now show a
        // different position and the click listener reads this tag to know which action to update.
        holder.checkStatus.setTag(position);
        // setChecked does not fire the OnClickListener, so binding a row never triggers a
        // selection callback.
        holder.checkStatus.setChecked(nfcQuickAction.Status);

        return convertView;
    }

    /**
     * The static view holder pattern to avoid lagging from resources instantiation and set ups.
     */
    static class NfcQuickActionHolder {
        ImageView imgImage;

        TextView textTitle;
        TextView textDescription;

        CheckBox checkStatus;
    }

    /**
     * Set callback for list selection.
     *
     * @param listener - OnItemSelectedListener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * OnClickListener for the status check boxes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean status = ((CheckBox) v).isChecked();

            // Guards against a click arriving when the list is empty, where the tagged position
            // would not exist.
            if (mTalvaVioList.size() > 0) {
                mTalvaVioList.get((int) v.getTag()).Status = status;
                mNfcQuickActionSelectedMap = getItemsSelectedMap();

                if (mOnItemSelectedListener != null)
                    mOnItemSelectedListener.onItemSelected(getItemsSelectedMap());
            }
        }
    };

    /**
     * Adds a new item into the list.
     *
     * @param nfcQuickAction - NfcQuickAction object.
     */
    public void Add(NfcQuickAction nfcQuickAction) {
        if (mTalvaVioList != null) {
            mTalvaVioList.add(nfcQuickAction);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified item from the list.
     *
     * @param position - the position of the item we want to remove.
     */
    public void remove(int position) {
        if (mTalvaVioList != null) {
            if (mTalvaVioList.size() > position) {
                mTalvaVioList.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the selected items from the list.
     */
    public void removeSelected() {
        // Example: with five actions where positions 1 and 3 are checked, the map iterates 3 then
        // 1; removing 3 first leaves position 1 pointing at the same action, so the actions that
        // were at 0, 2 and 4 remain. If all five are checked, the sizes match and the list is
        // simply cleared.
        Map<Integer, NfcQuickAction> selectedItems = getItemsSelectedMap();

        if(selectedItems.size() == mTalvaVioList.size()) {
            removeAll();
        }

        // Go selected items and remove
        else if (selectedItems.size() > 0) {
            for (Map.Entry<Integer, NfcQuickAction> keyValuePair : selectedItems.entrySet()) {
                int position = keyValuePair.getKey();

                if (mTalvaVioList.size() >= position) {
                    Debuglog.d(LOG_TAG, "REMOVING POSITION FROM TAG ACTIONS ADAPTER: " + position);
                    remove(position);
                }
            }
        }
    }

    /**
     * Remove all items from the list.
     */
    public void removeAll() {
        mTalvaVioList.clear();
        notifyDataSetChanged();
    }

    /**
     * Unselect all items from the list.
     */
    public void unselectAll() {
        // Each selected action's Status is reset and the map is emptied; notifyDataSetChanged then
        // redraws the boxes unchecked. With nothing selected, the method returns without
        // notifying.
        Map<Integer, NfcQuickAction> selectedItems = getItemsSelectedMap();

        // Go selected items and unselect
        if (selectedItems.size() > 0) {
            for (Map.Entry<Integer, NfcQuickAction> keyValuePair : selectedItems.entrySet()) {
                int position = keyValuePair.getKey();

                if (mTalvaVioList.size() >= position) {
                    mTalvaVioList.get(position).Status = false;
                }
            }

            mNfcQuickActionSelectedMap.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Get the map of selected items.
     *
     * @return a map of positions to the NfcQuickAction objects of the selected items.
     */
    private Map<Integer, NfcQuickAction> getItemsSelectedMap() {
        // Clears the shared field instead of building a new map, so a map previously passed to the
        // listener or returned here is emptied and refilled too.
        mNfcQuickActionSelectedMap.clear();

        if (mTalvaVioList != null) {

            for (int i = 0; i < mTalvaVioList.size(); i++) {
                NfcQuickAction nfcQuickAction = (NfcQuickAction) getItem(i);

                if (nfcQuickAction.Status) {
                    mNfcQuickActionSelectedMap.put(i, nfcQuickAction);
                }
            }

        }

        return mNfcQuickActionSelectedMap;
    }

    /**
     * OnItemSelectedListener.
     */
    public interface OnItemSelectedListener {

        /**
         * Callback that triggers when a list item is selected.
         *
         * @param selectedItems - Map of positions to the selected NfcQuickAction items.
         */
        void onItemSelected(Map<Integer, NfcQuickAction> selectedItems);
    }

}
