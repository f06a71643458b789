package com.milaria.weather.star;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A twinkling star at a random place of a width by height sky: its brightness rises and falls.
 * The colour is the given one, or a random pale colour when randColor is set.
 */
public class Star implements EffectBase {

	public static final Random random = new Random();
	public static final int[] PALE_COLORS = {Color.WHITE, Color.parseColor("#FFF3B0"),
			Color.parseColor("#B0E0FF"), Color.parseColor("#FFD0E0")};

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public float x;
	public float y;
	public float radius;
	public int alpha;
	public int alphaStep;

	public Star(int width, int height, int color, boolean randColor) {
		x = random.nextInt(Math.max(1, width));
		y = random.nextInt(Math.max(1, height));
		radius = 1 + random.nextFloat() * 2;
		alpha = 60 + random.nextInt(196);
		alphaStep = 3 + random.nextInt(6);
		paint.setColor(randColor ? PALE_COLORS[random.nextInt(PALE_COLORS.length)] : color);
	}

	@Override
	public void move() {
		alpha += alphaStep;
		if (alpha >= 255 || alpha <= 60) {
			alphaStep = -alphaStep;
			alpha = Math.max(60, Math.min(255, alpha));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setAlpha(alpha);
		canvas.drawCircle(x, y, radius, paint);
	}
}
