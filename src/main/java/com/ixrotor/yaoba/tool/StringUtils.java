/*
 * Text helpers for the UI: blank checks, checking and normalizing 11-digit mobile numbers, and
 * turning raw counts, birth years, addresses and distances into display strings. Malformed numeric
 * input is caught and mapped to a fallback, such as an empty string, "1" or a fixed label, rather
 * than thrown.
 */
package com.ixrotor.yaoba.tool;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final String TAG = "StringUtils";

	/**
	 * 为空判空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		if (null == str || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 不为空判空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		if (null == str || str.trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证手机号码的合法性
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isMobileNO(String phoneNumber) {
		boolean isValid = false;
		if (!isBlank(phoneNumber)) {
			// Only 11-character input reaches the pattern, and any "1" followed by ten digits
			// matches the first alternative.
			if (phoneNumber.length() == 11) {
				String telRegex = "1\\d{10}|14[57]\\d{8}" + "|15[012356789]\\d{8}"
						+ "|18[01256789]\\d{8}" + "|17[01678]\\d{8}";
				isValid = phoneNumber.matches(telRegex);
			}
		}
		return isValid;
	}

	/**
	 * 去除空格和+86的手机号码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static String mobileNOFilter(String phoneNumber) {
		String phone = "";

		if (isBlank(phoneNumber)) {
			phone = "";
		} else {
			// 过滤掉所有空格后的phoneNumber
			Log.d(TAG, "去空格前：phoneNumber" + phoneNumber);
			// Only ASCII spaces are removed, then every "+86" occurrence. The remainder must pass
			// isMobileNO, or the result is empty.
			phone = phoneNumber.replaceAll(" ", "");
			Log.d(TAG, "去空格后：phoneNumber" + phone);

			if (phone.contains("+86")) {
				phone = phone.replace("+86", "");
				Log.d(TAG, "去掉+86后：phoneNumber" + phone);
			}

			if (!isMobileNO(phone)) {
				phone = "";
			}
		}

		return phone;
	}

	/**
	 * 计算未读消息数显示规则
	 * 
	 * @param msgCount 原消息数字符串
	 * @return 最终显示消息数字符串 "0"->"" "1"->"1" "11"->"11" ... "99+"
	 */
	public static String formatUnreadMsgCount(String msgCount) {
		String tmpStr = "";
		if (isBlank(msgCount)) {
			tmpStr = "";
		} else {
			try {
				// Non-numeric text throws here and is caught, giving an empty result. For example,
				// "5" gives "5" and "150" gives "99+"; negative counts fall into the < 100 branch
				// and are returned unchanged.
				int tmpInt = Integer.valueOf(msgCount);
				if (tmpInt == 0) {// 等于0的情况：空 "";
					return "";
				}

				if (tmpInt < 100) {// 小于100的情况：数字 m;
					return msgCount;
				}

				if (tmpInt >= 100) {// 超过99的情况：99+;
					return "99+";
				}
			} catch (Exception e) {
				Log.e(TAG, "未读消息数整型转换异常：" + e.getMessage());
			}
		}

		return tmpStr;
	}

	/**
	 * url拼接中文编码
	 */
	public static String encodeUrlChinese(String url, String enc) {
		String result = url;
		// Each match is one character in this range. It is used as the pattern for replaceAll, so
		// every occurrence of that character is replaced by its percent-encoding at once.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(url);
		try {
			while (m.find()) {
				String tmp = m.group();
				result = result.replaceAll(tmp, URLEncoder.encode(tmp, enc));
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据出生年计算当前年龄
	 * @param birth 出生年，格式：1990
	 * @return 年龄
	 */
	@SuppressWarnings("deprecation")
	public static String getAge(String birth) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		Date birDate;
		int age = 0;
		try {
			birDate = sdf.parse(birth);
			Date nowDate = new Date();
			// getYear() is offset from 1900 on both sides, so this is a difference of calendar
			// years that ignores month and day. A birth year 30 years back gives 30; the current
			// year or a later one is clamped to 1.
			age = nowDate.getYear() - birDate.getYear();
			if (age <= 0) {
				age = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			age = 1;
		}
		return new StringBuilder().append(age).toString();
	}
	
	/**
	 * +1操作
	 * @param age 原年龄
	 * @return 现年龄 +1
	 */
	public static String formatAge(String age) {
		String desAge;
		if (TextUtils.isEmpty(age)) {
			desAge = "1";
		} else {
			try {
				int ageInt = Integer.parseInt(age);
				// Adds one and clamps the result to at least 1: "0" gives "1", "20" gives "21",
				// and "x" gives "1" through the catch.
				ageInt++;
				if (ageInt <= 0) {
					ageInt = 1;
				}
				desAge = new StringBuilder().append(ageInt).toString();
			} catch (Exception e) {
				e.printStackTrace();
				desAge = "1";
			}
		}
		return desAge;
	}
	
	public static String getCity(String address) {
		if (TextUtils.isEmpty(address)) {
			return "";
		} else {
			if (TextUtils.isEmpty(address)) {
				return "未设置";
			} else {
				// Takes the second hyphen-separated part with 市 removed. For example, "A-B市-C"
				// gives "B", and text without a hyphen is returned as it is.
				String[] areas = address.split("-");
				if (areas.length < 2) {
					return address;
				} else {
					return areas[1].replace("市", "");
				}
			}
		}
	}
	
	public static String formatDistance(String disStr) {
		String result;
		if (TextUtils.isEmpty(disStr)) {
			result = "距离未知"; // 算不出距离
		} else {
			// "-1" gives an empty string, while empty input gives the unknown-distance label.
			if (disStr.equals("-1")) {
				result = "";
			} else {
				try {
					double disDou = Double.parseDouble(disStr);
					// The input is in kilometres and is truncated to whole metres. For example,
					// "0.0123" gives "小于50m", "0.3456" gives "345m", "3.4567" gives "3.46km" and
					// "12.9" gives "12km".
					int disInt = (int)(disDou * 1000);
					if (disInt < 1000) {
						if (disInt >= 50) {
							result = new StringBuilder().append(disInt).append("m").toString();
						} else {
							result = "小于50m";
						}
					} else {
						if (disDou < 10) {  
							DecimalFormat dFormat = new DecimalFormat("0.00");
							result = new StringBuilder().append(dFormat.format(disDou)).append("km").toString();
						} else {
							result = new StringBuilder().append(((int)disDou)).append("km").toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "距离未知";
				}
			}
		}
		return result;
	}
	
	public static String formatAgeCity(String birth, String area) {
		String result = "";
		if (!TextUtils.isEmpty(birth)) {
			// Each part is added only when its input is non-empty, so with only an area the result
			// starts with a space.
			result += getAge(birth) + "岁";
		}
		if (!TextUtils.isEmpty(area)) {
			result += " 来自" + getCity(area);
		}
		return result;
	}
}
