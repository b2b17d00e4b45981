/*
 * Builds the list of quick actions to write to a tag and hands it to the hosting activity, which
 * must implement OnCreateTagListener. The activity adds and removes actions through the public
 * methods, and these all act on the TagActionsAdapter created in onCreate. The fragment listens to
 * the adapter's selection changes and forwards only the count. The read-only checkbox sets a flag
 * that the Write button passes along with the adapter's items. The header's icon and color and the
 * write button's background depend on whether the Session marks the tag as a quick-action tag.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.adapter.TagActionsAdapter;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;

import java.util.List;
import java.util.Map;

public class CreateTagFragment extends BaseFragment implements TagActionsAdapter.OnItemSelectedListener{

    private static final String LOG_TAG = CreateTagFragment.class.getSimpleName();
    /**
     * These ids also serve as the order values in onCreateOptionsMenu, so the add item comes
     * before the clear item.
     */
    private static final int ACTION_BAR_ITEM_ID_ADD_ACTION = 1;
    private static final int ACTION_BAR_ITEM_ID_CLEAR_TAG = 2;
    private static final int ACTION_BAR_ITEM_ID_SAVE_TAG = 3;
    private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 4;
    private static final int ACTION_BAR_ITEM_ID_CONVERT_TAG = 5;
    
    /**
     * Callback for the calling activity (must implement)
     */
    public interface OnCreateTagListener {
    	public void onAddActionClicked();
    	
    	public void onSaveTagClicked();
    	
    	/**
    	 * Called only when the adapter holds at least one action. readOnly is the checkbox state
    	 * at the moment Write is tapped.
    	 */
    	public void onTagReady(final List<NfcQuickAction> talvaVio, boolean readOnly);
    	
    	/**
    	 * Receives only the size of the adapter's selection map, not the selected actions
    	 * themselves.
    	 */
    	public void onActionItemsSelected(int itemCount);
    }
    
    // [MEMBERS]:---------------------------------------------------------------
    private ListView mListViewTagActions;
    private TagActionsAdapter mTagActionsAdapter;
    private CheckBox mCheckBoxReadOnlyTag;
    
    private OnCreateTagListener mOnCreateTagListener;
    /**
     * Mirrors the read-only checkbox. It is reset to false in onCreate and changed only by the
     * checkbox listener.
     */
    private boolean mTagReadOnly;
    private Button mButtonWrite;
	private ImageView mImageViewHeader;
    
    //--------------------------------------------------------------------------
    public static CreateTagFragment newInstance() {

        final CreateTagFragment fragment = new CreateTagFragment();
       
        return fragment;
    }
    
    //---------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.mOnCreateTagListener = (OnCreateTagListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement on OnUserLoginListener");
        }
    }
    
	//---------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so actions added by the host are kept
        // when only the view is rebuilt. The fragment itself is passed in as the selection
        // listener.
        mTagActionsAdapter = new TagActionsAdapter(getActivity(), this);  
        mTagReadOnly = false;
    }
    
    //---------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	            
        mView = inflater.inflate(R.layout.lyt_fragment_create_tag, container, false);
        
        mListViewTagActions = (ListView) mView.findViewById(android.R.id.list);
        mListViewTagActions.setAdapter(mTagActionsAdapter);
        // Shown instead of the list while the adapter is empty.
        mListViewTagActions.setEmptyView(mView.findViewById(android.R.id.empty));        
        mListViewTagActions.setOnItemClickListener(listViewOnItemClickListener);

        //give the checkbox a listener-----------------
        mCheckBoxReadOnlyTag = (CheckBox) mView.findViewById(R.id.readonlytag);
        mCheckBoxReadOnlyTag.setOnCheckedChangeListener(onCheckBoxReadOnlyCheckedListener);
        
        mButtonWrite = (Button) mView.findViewById(R.id.write);
        this.mButtonWrite.setOnClickListener(writeOnClickListener);	
                  
        styleView(mView);
        return mView;
    }
    
    //--------------------------------------------------------------------------
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
    };

    //--------------------------------------------------------------------------
    private CompoundButton.OnCheckedChangeListener onCheckBoxReadOnlyCheckedListener = new CompoundButton.OnCheckedChangeListener() {
    	
    	@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		// The flag follows the checkbox both ways. The warning crouton appears only when
    		// read-only is switched on.
    		mTagReadOnly = isChecked;
    		
    		if(isChecked){
    			croutonAdvert(getString(R.string.warning_text_tag_data_make_readonly));
    		}
    	           		
    		Debuglog.d(LOG_TAG, "CheckBox Status ------------->>>>" + mTagReadOnly);
    	}
    };
    
  //--------------------------------------------------------------------------
    private View.OnClickListener writeOnClickListener = new View.OnClickListener() {
    	
    	@Override
        public void onClick(View v) {
    		
    		// An empty adapter shows an alert instead of calling the host, so onTagReady never
    		// receives an empty list.
    		if(mTagActionsAdapter.isEmpty()){
    			croutonAlert(getString(R.string.text_tag_no_actions));
    		}else{
    			mOnCreateTagListener.onTagReady(mTagActionsAdapter.getItemList(), mTagReadOnly);
    		}
    	}
    };
    
    //styleView
    private void styleView(View view){
    	
    	FontHelper.changeFonts((ViewGroup) view, getActivity(), "fonts/Roboto-Light.ttf");
    	
    	TextView textViewTitleEmptyView = (TextView)view.findViewById(R.id.textTitleEmptyView);
    	textViewTitleEmptyView.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));		
    	
    	// The header is looked up here rather than in onCreateView, and the code below uses
    	// mButtonWrite, so onCreateView must set the write button before calling styleView.
    	this.mImageViewHeader = (ImageView)  view.findViewById(R.id.header);
    	
    	// The Session flag picks one of two looks. A quick-action tag gets the quick-tag icon, the
    	// green header and the quick-tag write button; any other tag gets the cloud-tag icon, the
    	// blue header and the cloud-tag button.
    	if(Session.getInstance().getIsQuickActionTag()){
    		mImageViewHeader.setImageResource(R.drawable.ic_bar_quick_tag);
    		mImageViewHeader.setBackgroundColor(getResources().getColor(R.color.flomio_green_light));
    		mButtonWrite.setBackgroundResource(R.drawable.btn_write_quick_tag);
    	}
    	else{
    		mImageViewHeader.setImageResource(R.drawable.ic_bar_cloud_tag);
    		mImageViewHeader.setBackgroundColor(getResources().getColor(R.color.flomio_blue_light));
    		mButtonWrite.setBackgroundResource(R.drawable.btn_write_cloud_tag);
    	}
    }
    
    //actionbar menu
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Both items go in group 1 and use their id as their order. The add item is always shown
		// as an action with its icon.
		menu.add(1, ACTION_BAR_ITEM_ID_ADD_ACTION, ACTION_BAR_ITEM_ID_ADD_ACTION, R.string.action_bar_add_quick_action)
    	.setIcon(R.drawable.ic_actionbar_add_action)
    	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(1, ACTION_BAR_ITEM_ID_CLEAR_TAG, ACTION_BAR_ITEM_ID_CLEAR_TAG, R.string.action_bar_clear_tag)
    	.setIcon(R.drawable.ic_actionbar_clear_tag)
    	.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    /**
	 * onOptionsItemSelected for the menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item, handled here or not, is reported as consumed by returning true.
		switch (item.getItemId()) {
		
			case ACTION_BAR_ITEM_ID_ADD_ACTION:{
				mOnCreateTagListener.onAddActionClicked();
				break;				
			}
			
			case ACTION_BAR_ITEM_ID_CLEAR_TAG:{
				// Clearing empties the adapter, so a later Write tap shows the no-actions alert.
				if(mTagActionsAdapter!=null){
					mTagActionsAdapter.removeAll();
				}
				break;
			}
			
			case ACTION_BAR_ITEM_ID_SAVE_TAG:{
				mOnCreateTagListener.onSaveTagClicked();
				break;
			}
			
			case ACTION_BAR_ITEM_ID_CONVERT_TAG:{
				convertTag();
				break;
			}
	
		}
		return true;
	}
	
	
	//Create Tag----------------------------------------------------------------
	/**
	 * Add Quick Action to the ListView
	 * @param nfcQuickAction
	 */
	 public void addTagAction(NfcQuickAction nfcQuickAction){
		 // Null actions are ignored.
		 if(nfcQuickAction != null && mTagActionsAdapter != null){
			 this.mTagActionsAdapter.Add(nfcQuickAction);
		 }
	 }
	 
	 //----------------------------------
	 public void removeTagAction(int position){
		 // Each adapter-backed method here silently does nothing before onCreate has built the
		 // adapter.
		 if(this.mTagActionsAdapter != null){
			 this.mTagActionsAdapter.remove(position);
		 }
	 }
	 
	 //----------------------------------
	 public void removeSelectedElements(){
		 if(this.mTagActionsAdapter != null){
			 this.mTagActionsAdapter.removeSelected();
		 }
	 }
	
	 //---------------------------------- 	 
	 public void unSelectAllItems(){
		 if(this.mTagActionsAdapter != null){
			 this.mTagActionsAdapter.unselectAll();
		 }
	 }
	 
	 //----------------------------------
	 public void setButtonWriteEnabled(boolean enabled){
		 // Needs onCreateView to have run so that mButtonWrite is set.
		 mButtonWrite.setEnabled(enabled);
	 }
	 
	 //---------------------------------- 
	@Override
	public void onItemSelected(Map<Integer, NfcQuickAction> itemsSelectedMap) {
		// The adapter calls this with its map of selected items, and only the count reaches the
		// host.
		this.mOnCreateTagListener.onActionItemsSelected(itemsSelectedMap.size());
    }
	
	private void convertTag(){
				
	}
	
}
