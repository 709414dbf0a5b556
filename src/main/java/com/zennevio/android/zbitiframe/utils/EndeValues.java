/*
 * Holds one public string constant named for encryption use.
 */
package com.zennevio.android.zbitiframe.utils;

/**
 * 
 * 加密用常量
 * 
 */
public class EndeValues {

	public static final String PASSWORD = "CHANGE_ME_PASSWORD";
}
