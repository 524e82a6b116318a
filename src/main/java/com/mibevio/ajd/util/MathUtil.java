/*
 * Two interpolation helpers: a power-curve blend between two values and a clamped straight-line
 * map from one range to another.
 */
package com.mibevio.ajd.util;

public class MathUtil {

	public static double getMagicValue(double fromValue, double toValue, double magicFactor, double x, double y) {
		double xPrecent = x / y;
		double result = Math.pow(xPrecent, magicFactor);// x是x轴哪点的i百分比
		result = (toValue - fromValue) * result + fromValue;
		return result;
	}

	public static float getMagicValue2(final float x1, final float x2, final float y1, final float y2, final float xx) {
		if (x1 < x2) {
			if (xx < x1)
				return y1;
			if (xx > x2)
				return y2;
		} else {
			if (xx > x1)
				return y1;
			if (xx < x2)
				return y2;
		}
		// Example: x1=0, x2=10, y1=100, y2=200, xx=5 gives a=0.5 and returns 150.
		double a = (x1 - xx) / (x1 - x2);
		return (float) (y1 - (y1 - y2) * a);
	}

}
