/*
 * Shows a short, centred toast whose view is an inflated layout holding the given drawable. The
 * message is not shown on that path; it appears only in a plain text toast when inflating, finding
 * the image view or loading the drawable throws.
 */
package com.talvavio.library.compatibility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvavio.library.R;

public class CustomToast {

	public static void showShortImageToast(Context context, 
											LayoutInflater inflater, 
											int drawableId, 
											String message) {
		try {
			View toastRoot = inflater.inflate(R.layout.lyt_compatibility_custom_image_toast, null);
			ImageView image = (ImageView) toastRoot.findViewById(R.id.toastImage);
			image.setImageDrawable(context.getResources().getDrawable(drawableId));
		 
			
			Toast toast = new Toast(context);
	        toast.setDuration(Toast.LENGTH_SHORT);
	        toast.setView(toastRoot);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();	    
		} catch (Exception e) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
