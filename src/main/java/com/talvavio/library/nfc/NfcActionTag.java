package com.talvavio.library.nfc;

import android.content.Context;
import android.nfc.NdefRecord;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.ParamBuilder;
import com.talvavio.nfc.common.NfcTag;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links a scanned tag to the quick actions decoded from its text records, and runs them in order.
 */
public class NfcActionTag {
	private static final String LOG_TAG = NfcActionTag.class.getSimpleName();
	
	private static final int MESSAGE_PARAM_EXECUTION = 1;
	private static final int MESSAGE_PARAM_END = 2;

	private NfcTag mNfcTag;
	private List<NfcQuickAction> mNfcActionsList;
	
	public NfcActionTag(Context context, NfcTag nfcTag) {
		mNfcTag = nfcTag;
		mNfcActionsList = createActionList(context);
	}
	
	public NfcActionTag(NfcTag nfcTag, List<NfcQuickAction> nfcActionsList) {
		mNfcTag = nfcTag;
		mNfcActionsList = nfcActionsList;
	}
	
	private List<NfcQuickAction> createActionList(Context context) {
		List<NfcQuickAction> actionList = new ArrayList<NfcQuickAction>();
		for (NdefRecord ndefRecord : mNfcTag.getNdefRecordList()) {
			// Only NDEF text records are read; records of any other type are skipped without
			// error.
			if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
	            // The payload is a status byte (bit 7 set for UTF-16, the low six bits the length of
	            // the language code), the language code, then the text: the trimmed text serves as
	            // both the id source and the parameter string.
	            byte[] payloadBytes = ndefRecord.getPayload();
	            int languageLength = payloadBytes[0] & 0x3F;
	            String payload = new String(payloadBytes, 1 + languageLength, payloadBytes.length - 1 - languageLength,
	                    Charset.forName((payloadBytes[0] & 0x80) == 0 ? "UTF-8" : "UTF-16")).trim();
		        String actionId = ParamBuilder.getIdParam(payload);
	            // A record whose id has no known action is skipped; the others are still read.
	            NfcQuickAction nfcQuickAction = TalvaVioManager.createQuickAction(context,
	                    actionId);
	            if (nfcQuickAction != null) {
	                nfcQuickAction.setParameters(payload);
	                actionList.add(nfcQuickAction);
	            }
	        }
		}
		return actionList;
	} 
	
	public NfcTag getNfcTag() {
		return mNfcTag;
	}
	
	public List<NfcQuickAction> getActionsList() {
		return mNfcActionsList;
	}
	
	/**
	 * Each action after the first is delayed by the sum of its own and earlier execution times.
	 * For example, times 2000, 3000 and 4000 give delays of 0, 3000 and 7000 ms.
	 */
	public void executeActions(Context context) {
		MyHandler myActionsHandler = new MyHandler(context);
		int totalTime = 0;
		boolean isFirstAction = true;
		
		if(mNfcActionsList.size() > 0)
		{
			for(NfcQuickAction nfcAction : mNfcActionsList)
			{
				try
				{
					//Only the first action is performed without delay, from then over
					//we add delay to the message
					if(isFirstAction)
					{
						//Execute first action without delay
						nfcAction.executeAction(context);
						// Set whether or not the first action throws, so that no later action runs
						// without a delay.
						isFirstAction = false;
					}
					else
					{
						Message m = new Message();
						m.obj = nfcAction;
						m.arg1 = MESSAGE_PARAM_EXECUTION;
						totalTime	= totalTime + nfcAction.getTimeToExecuteAction();
						myActionsHandler.sendMessageDelayed(m, totalTime);
					}
				}catch(Exception e)
				{
					//Report the failure and go on with the next action
					isFirstAction = false;
					Toast.makeText(context, 
							context.getString(R.string.text_nfc_error_action_execution)+" "+nfcAction.getQuickActionName(), 
							Toast.LENGTH_SHORT).show();

					Debuglog.e(LOG_TAG, e.getMessage());
				}
			}
		}
		//We try to avoid leaking this activity generating de callback message
		Message m = new Message();
		m.arg1 = MESSAGE_PARAM_END;
		//close activity on the last delayed time
		totalTime	+= 1000;
		myActionsHandler.sendMessageDelayed(m, totalTime);
	}
	
	/*****************************************
	 * Handler used to add a delay between actions
	 *****************************************/
	class MyHandler extends Handler {
		private Context mContext;
		
		public MyHandler(Context context) {
			mContext = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == MESSAGE_PARAM_EXECUTION)
			{
				try
				{
					((NfcQuickAction)msg.obj).executeAction(mContext);
				} catch(Exception e)
				{
					Toast.makeText(mContext, 
							mContext.getString(R.string.text_nfc_error_action_execution), 
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			if(msg.arg1 == MESSAGE_PARAM_END)
			{
				freeResources();
			}
		}
		
		/**
		 * Drops the context reference so the handler no longer keeps it alive once every queued
		 * message has run.
		 */
		private void freeResources() {
			mContext = null;
			try {
				this.finalize();
			} catch (Throwable e) {
				Debuglog.e(LOG_TAG, e.getMessage());
			}
		}
		
	}
}
