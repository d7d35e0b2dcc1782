/*
 * Static helpers for the station map: they resolve pin drawables by a numeric seed with a generic
 * fallback, flip between the two map modes, and colour and size a station's availability gauge
 * from its bike and slot counts.
 */
package com.landania.android.univelo.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landania.android.univelo.Application;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.Station;

public class MapUtils {
	
	/**
	 * getIdentifier returns 0 when no drawable of that name exists, so seed 7 with no pin_7
	 * drawable falls back to the generic pin.
	 */
	public static final int getPinDrawable(final int pinSeed) {
		final int pinDrawable = Application.getInstance().getResources().getIdentifier("pin_" + pinSeed, "drawable",
				Application.getInstance().getPackageName());
		return pinDrawable == 0 ? R.drawable.pin : pinDrawable;
	}

	public static final int getPinAlphaDrawable(final int pinSeed) {
		final int pinDrawableAlpha = Application.getInstance().getResources().getIdentifier("pin_" + pinSeed + "_alpha", "drawable",
				Application.getInstance().getPackageName());
		return pinDrawableAlpha == 0 ? R.drawable.pin_alpha : pinDrawableAlpha;
	}

	/**
	 * Any mode other than FREE_PLACES, null included, yields FREE_PLACES.
	 */
	public static final MapActivity.Mode toggleMode(final MapActivity.Mode currentMode) {
		return currentMode == MapActivity.Mode.FREE_PLACES ? MapActivity.Mode.AVAILABLE_BIKES : MapActivity.Mode.FREE_PLACES;
	}

	public static final void updateGauge(final Station station, final View gaugeBackground, final ImageView gaugeFilling,
			final ImageView gaugeEnd, final ImageView endSpacing) {
		int backgroundResId;
		int fillingResId;
		int endingResId;
		// The gauge has three tiers by available bikes: 0 gives red with an empty filling, 1 to 3
		// gives orange, and 4 or more gives green.
		if (station.getAvailable() == 0) {
			backgroundResId = R.drawable.jauge_background_left_red;
			fillingResId = R.drawable.jauge_background_repeat_empty;
			endingResId = R.drawable.jauge_background_repeat_empty;
		} else if (station.getAvailable() <= 3) {
			backgroundResId = R.drawable.jauge_background_left_orange;
			fillingResId = R.drawable.jauge_background_repeat_orange;
			endingResId = R.drawable.jauge_background_repeat_orange_end;
		} else {
			backgroundResId = R.drawable.jauge_background_left_green;
			fillingResId = R.drawable.jauge_background_repeat_green;
			endingResId = R.drawable.jauge_background_repeat_green_end;
		}

		gaugeBackground.setBackgroundResource(backgroundResId);
		gaugeFilling.setBackgroundResource(fillingResId);
		gaugeEnd.setBackgroundResource(endingResId);

		// View widths are 0 before layout, so calling this earlier sets the filling width to 0.
		final double fullGaugeWidth = gaugeFilling.getWidth() + gaugeEnd.getWidth() + endSpacing.getWidth();
		// Filled width is proportional to the share of available bikes among all slots
		final double fillingWidth = fullGaugeWidth / (station.getAvailable() + station.getFree())
				* station.getAvailable();

		final ViewGroup.LayoutParams fillingGaugeParams = gaugeFilling.getLayoutParams();
		// Example: a full width of 200 with 3 available and 9 free gives 200 / 12 * 3 = 50; the
		// cast drops any fraction.
		fillingGaugeParams.width = (int) fillingWidth;
		gaugeFilling.setLayoutParams(fillingGaugeParams);
	}
	
}
