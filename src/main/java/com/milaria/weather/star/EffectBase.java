/*
 * Contract for an animated effect item that can advance its own state and render itself onto a
 * Canvas.
 */
package com.milaria.weather.star;

import android.graphics.Canvas;

public interface EffectBase{
	
	/*基本动画效果*/
	
	public void move();
	public void draw(Canvas canvas);
}
