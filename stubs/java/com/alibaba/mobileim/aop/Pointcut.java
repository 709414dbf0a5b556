/* Stand-in for the IM SDK: the constructor argument of advice (UI customisation) classes. */
package com.alibaba.mobileim.aop;

public class Pointcut {
	public Pointcut() {
	}
}
