/*
 * Builds toasts whose message text is centred, from either a string or a string resource id.
 */
package com.landania.android.univelo.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

	public static Toast makeCenteredToast(final Context context, final String message, final int duration) {
		final Toast toast = Toast.makeText(context, message, duration);
		// Relies on the default toast view holding a TextView with the id android.R.id.message.
		final TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
		text.setGravity(Gravity.CENTER);
		return toast;
	}

	public static Toast makeCenteredToast(final Context context, final int resId, final int duration) {
		return makeCenteredToast(context, context.getString(resId), duration);
	}

}
