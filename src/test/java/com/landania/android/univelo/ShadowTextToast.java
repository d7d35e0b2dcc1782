package com.landania.android.univelo;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast the view that the platform gives it for targets below 30.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Without this, getView gives null from target 30 on, because the platform leaves text
		// toasts without a view there.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
