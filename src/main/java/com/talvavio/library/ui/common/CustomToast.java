/*
 * Shows a centered toast whose content is an image inflated from a layout. If inflating, finding
 * the image view or loading the drawable throws, it falls back to a plain text toast with the
 * backup message.
 */
package com.talvavio.library.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvavio.library.R;

public class CustomToast {

	private CustomToast(){
		
	}
	
	public static final int LENGHT_SHORT = 0;
	public static final int LENGHT_LONG = 1;
	
	/**
	 * length goes straight to the Toast duration, so LENGHT_SHORT (0) and LENGHT_LONG (1) line up
	 * with Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
	 */
	public static void showImageToast(Context context, LayoutInflater inflater, int imageResId, int length, String msgBackup) {
		
		try{
			View toastRoot = inflater.inflate(R.layout.lyt_toast_custom_image, null);
			ImageView image = (ImageView) toastRoot.findViewById(R.id.toastImage);
			image.setImageDrawable(context.getResources().getDrawable(imageResId));
			
			Toast toast = new Toast(context);
	        toast.setDuration(length);
	        toast.setView(toastRoot);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
		}catch(Exception e){
			Toast.makeText(context, msgBackup, length).show();
		}
	}
}
