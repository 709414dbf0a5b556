package com.ixrotor.yaoba.bean;

/**
 * 首页广告（getAdvert.do）
 */
public class Advice {
}
