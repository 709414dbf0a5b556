/*
 * Converts text to pinyin without separators through one shared instance set up for lowercase,
 * toneless output. getSelling walks the string, sends each non-ASCII char to convert, and keeps
 * any char that convert cannot map.
 */
package com.ixrotor.yaoba.im.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换为拼音，如"张三"转为"zhangsan"，字母数字等非汉字字符原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V the ü vowel is written as v, so the output stays plain letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把一个汉字转为拼音，非汉字返回null
	 */
	private String convert(char c) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// 多音字取第一个读音
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A bad format combination is only logged, and the char is then kept unchanged.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取整个字符串的拼音，中间没有分隔
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// ASCII chars skip the lookup, so "ab1" stays "ab1"; a null input gives an empty
			// string.
			String pinyin = c < 128 ? null : convert(c);
			if (pinyin == null) {
				buffer.append(c);
			} else {
				buffer.append(pinyin);
			}
		}
		return buffer.toString();
	}
}
