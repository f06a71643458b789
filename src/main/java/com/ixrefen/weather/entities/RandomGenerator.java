package com.ixrefen.weather.entities;

import java.util.Random;

public class RandomGenerator {
	
	public final Random RANDOM = new Random();
	
	/**
	 * Creates a new random number between the values of min and max.
	 * 
	 * @param a a number
	 * @param b another number
	 * @return A random number between a and b
	 */
	public float getRandom (float a, float b) {
		float min = Math.min(a, b);
		float max = Math.max(a, b);
		return getRandom(max - min) + min;
	}

	/**
	 * Creates a random number between 0 and max.
	 * 
	 * @param max The maximum value
	 * @return A number between 0 and max
	 */
    public float getRandom (float max) {
		return RANDOM.nextFloat() * max; 
	}
    
	public int getRandom (int max) {
		return RANDOM.nextInt(max);
	}
	
	public int getRandomNum(int Min,int Max){
		Random random = new Random();
		return Math.abs(random.nextInt())%(Max-Min+1) + Min; 
	}
	// 获取雨线数组
	public int[] getLine(int mHeight, int mWidth) {
		int[] lines = { 0, 0, 0, 0 };
		int width = getRandomWidth(mWidth);

		for (int i = 0; i < lines.length; i += 4) {
			lines[i % lines.length] = width;
			lines[(i + 1) % lines.length] = (int) (Math.random() * mHeight / 4);
			lines[(i + 2) % lines.length] = width;
			lines[(i + 3) % lines.length] = (int) (Math.random() * mHeight / 2);
		}
		return lines;
	}
	// 获取雨点在X轴上的位置
	public int getRandomWidth(int mWidth) {
		return (int) (Math.random() * mWidth);
	}
}
