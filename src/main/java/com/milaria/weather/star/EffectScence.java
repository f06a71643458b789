package com.milaria.weather.star;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene of moving items (EffectBase) on a width by height area: initScence fills the list, and each
 * draw moves every item one step and draws it.
 */
public abstract class EffectScence {

	public int width;
	public int height;
	public int itemNum;
	public int itemColor;
	public boolean randColor;
	public List<EffectBase> list = new ArrayList<EffectBase>();

	@Deprecated
	public EffectScence(int width, int height, int itemNum) {
		this(width, height, itemNum, -1, false);
	}

	public EffectScence(int width, int height, int itemNum, int itemColor) {
		this(width, height, itemNum, itemColor, false);
	}

	public EffectScence(int width, int height, int itemNum, int itemColor, boolean randColor) {
		this.width = width;
		this.height = height;
		this.itemNum = itemNum;
		this.itemColor = itemColor;
		this.randColor = randColor;
		initScence();
	}

	/** Puts the scene's itemNum items into list. */
	public abstract void initScence();

	public void draw(Canvas canvas) {
		for (EffectBase item : list) {
			item.move();
			item.draw(canvas);
		}
	}
}
