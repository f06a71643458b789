/*
 * Specializes EffectAnimation to build star-sky scenes, picking a StarSkyScence constructor by how
 * many options the caller gives. The overloads that take a color also keep the scene they build in
 * a public field.
 */
package com.milaria.weather.star;

import android.content.Context;
import android.util.AttributeSet;

import com.milaria.utils.MyUtils;

public class StarSkyAnimation extends EffectAnimation {

	/**
	 * Set only by the color overloads; the number-only overload returns its scene without storing
	 * it here.
	 */
	public StarSkyScence starSkyScence;

	public StarSkyAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarSkyAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarSkyAnimation(Context context) {
		super(context);
	}

	@Override
	public EffectScence initScence(int number) {
		// Uses the view's own size, which is zero if called before layout.
		int width = this.getWidth();
		int height = this.getHeight();

		return new StarSkyScence(width, height, number);
	}

	@Override
	public EffectScence initScence(int number, int color) {
		int width = this.getWidth();
		int height = this.getHeight();

		starSkyScence = new StarSkyScence(width, height, number, color);

		return starSkyScence;
	}

    @Override
    public EffectScence initScence(int number, int color, boolean isRadmonColor) {
        // Unlike the other overloads, this one sizes the scene to the screen rather than to the
        // view.
        int width = MyUtils.getScreenWidth(getContext());
        int height = MyUtils.getScreenHeight(getContext());

		starSkyScence = new StarSkyScence(width, height, number, color, isRadmonColor);

		return starSkyScence;
    }

	@Override
	public void stopAnimation() {
		super.stopAnimation();
	}
}
