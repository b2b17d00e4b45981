/*
 * Base type for each quick action that a tag or a server response can carry. Subclasses supply the
 * id, images, layout, fragment, parameter string and the work done in executeAction, while this
 * class holds the name, the descriptions and an execution time. NfcActionTag runs the actions in
 * order and spaces the later ones by the sum of their execution times. JsonManager moves
 * parameters between the string form and JSON, and buildNdefRecord writes that string as an NDEF
 * text record.
 */
package com.talvavio.library.nfc;

import android.content.Context;
import android.nfc.NdefRecord;

import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.nfc.ndef.NfcNdefRecordManager;

import java.util.Comparator;

public abstract class NfcQuickAction implements Comparable<NfcQuickAction> {
	
	//default time that the action takes to execute
	private static final int TIME_TO_EXECUTE_ACTION_DEFAULT_MILISECONS_MIN = 2000;
	private static final int TIME_TO_EXECUTE_ACTION_DEFAULT_MILISECONS_MAX = 10000;
	
	/**
	 * Orders actions by name with case-sensitive String order, as an alternative to the id-based
	 * natural order.
	 */
	public static Comparator<NfcQuickAction> ActionNameComparator 
    = new Comparator<NfcQuickAction>() {

      public int compare(NfcQuickAction oneQuickAction, 
    		  NfcQuickAction otherQuickAction) {
    	//Compare action based on its name
        return oneQuickAction.getQuickActionName().compareTo(otherQuickAction.getQuickActionName());
      }
    };
    
    /**********************************************
	 * Order action list by its ActionId
	 **********************************************/
    @Override
   	public int compareTo(NfcQuickAction anotherQuickAction) {
   		// Ids are compared as integers, so "3" sorts before "12", where text order would put "12"
   		// first; a non-numeric id throws NumberFormatException.
   		int first = Integer.parseInt(getQuickActionId());
   		int second = Integer.parseInt(anotherQuickAction.getQuickActionId());

   		if (first < second)
   			return -1;
   		else if (first > second)
   			return +1;
   		else
   			return 0;
   	}
    
	private String mActionName;
    private String mActionDescriptionShort;
    private String mActionDescriptionLong;
    private int mTimeToExecuteAction;
    
    public static final String NULL_VALUE =	"null";
    
    public boolean Status = false; 

    public abstract int getQuickActionImageResId();

    public abstract int getQuickActionIconResId();

    /**
     * Must be an integer string, because compareTo and the cloud tag JSON both parse it.
     */
    public abstract String getQuickActionId();
    
    public abstract int getQuickActionDataLayoutResourceId();

    /**
     * setParameters receives a tag's text payload or ParamBuilder output, and getParameters feeds
     * both the NDEF record and ParamBuilder.getParameters.
     */
    public abstract String getParameters();

    public abstract void setParameters(String parameters);

    public abstract ActionDataFragment getFragment();
	
	public abstract void executeAction(Context context);

    public NfcQuickAction(String actionName, String actionDescriptionShort,
            String actionDescriptionLong) {
        mActionName = actionName;
        mActionDescriptionShort = actionDescriptionShort;
        mActionDescriptionLong = actionDescriptionLong;
        //start with the minimum execution time
        mTimeToExecuteAction = TIME_TO_EXECUTE_ACTION_DEFAULT_MILISECONS_MIN;
    }

    public final String getQuickActionName() {
        return mActionName;
    }

    public final String getQuickActionDescriptionShort() {
        return mActionDescriptionShort;
    }

    public final String getQuickActionDescriptionLong() {
        return mActionDescriptionLong;
    }
    
    /**
     * NfcActionTag adds this value to the running delay before each action after the first.
     */
    public final int getTimeToExecuteAction() {
    	return mTimeToExecuteAction;
    }
    
    /**
     * e.g. 2000 and 10000 are ignored, while 2001 and 9999 are stored.
     */
    public final void setTimeToExecuteAction(int miliseconds) {
    	//only values strictly between the minimum and the maximum are accepted,
    	//otherwise the current time is kept
    	if( miliseconds > TIME_TO_EXECUTE_ACTION_DEFAULT_MILISECONS_MIN &&
    		miliseconds < TIME_TO_EXECUTE_ACTION_DEFAULT_MILISECONS_MAX)
    		mTimeToExecuteAction = miliseconds;
    }

    public final NdefRecord buildNdefRecord() {
        return NfcNdefRecordManager.buildNdefRecordText(getParameters(), true);
    }

}
