/*
 * Divides decimal values with BigDecimal to avoid floating-point rounding.
 */
package com.ixrotor.yaoba.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算
 */
public class MoneyDecimalUtil {

	/**
	 * 除法，结果四舍五入保留scale位小数
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Double.toString turns 0.1 into "0.1" rather than its long binary expansion; div(10, 3,
		// 2) returns 3.33, and a zero divisor throws ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
