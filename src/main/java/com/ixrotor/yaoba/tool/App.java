/*
 * Application subclass exposing one shared static map from String keys to Long values.
 */
package com.ixrotor.yaoba.tool;

import android.app.Application;

import java.util.Map;

public class App extends Application {
    public static Map<String, Long> map;
}
