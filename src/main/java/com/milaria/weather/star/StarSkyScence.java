/*
 * Star-sky scene that fills the inherited list with itemNum Star items, each given the scene width
 * and height, itemColor and the randColor flag, and leaves drawing to EffectScence.
 */
package com.milaria.weather.star;

import android.graphics.Canvas;

public class StarSkyScence extends EffectScence {

	@Deprecated
	public StarSkyScence(int width, int height, int itemNum) {
		super(width, height, itemNum);
	}

	public StarSkyScence(int width, int height, int itemNum, int itemColor) {
		super(width, height, itemNum, itemColor);
	}

    public StarSkyScence(int width, int height, int itemNum, int itemColor, boolean isRadomColor) {
        super(width, height, itemNum, itemColor, isRadomColor);
    }

	@Override
	public void initScence() {
		// Adds to the list without clearing it, so an itemNum of zero or less leaves it unchanged.
		for (int i = 0; i < itemNum; i++) {
			list.add(new Star(width, height, itemColor, randColor));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

}
