package com.ixrefen.weather.entities;

import android.graphics.Point;

/**
 * A raindrop of RainView: where it is and how fast it falls (pixels a frame, on top of RainView's own).
 */
public class Rain {

    public Point coordinate;
    public int speed;

    public Rain(int x, int y, int speed) {
        coordinate = new Point(x, y);
        this.speed = speed;
    }
}
