package com.milaria.weather.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that plays a scene of moving items (EffectScence): when the view gets its size it asks the
 * subclass for a scene of ITEM_NUM white items (initScence), then moves and redraws it every frame until
 * stopAnimation().
 */
public abstract class EffectAnimation extends View implements Runnable {

	public static final int ITEM_NUM = 60;
	public static final long FRAME_MILLIS = 40;

	public EffectScence scence;
	public boolean isRunning = true;

	public EffectAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EffectAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectAnimation(Context context) {
		super(context);
	}

	public abstract EffectScence initScence(int number);

	public abstract EffectScence initScence(int number, int color);

	public abstract EffectScence initScence(int number, int color, boolean isRadmonColor);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scence = initScence(ITEM_NUM, Color.WHITE);
		if (isRunning) {
			removeCallbacks(this);
			post(this);
		}
	}

	@Override
	public void run() {
		if (isRunning) {
			invalidate();
			postDelayed(this, FRAME_MILLIS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scence != null) {
			scence.draw(canvas);
		}
	}

	public void stopAnimation() {
		isRunning = false;
		removeCallbacks(this);
	}
}
