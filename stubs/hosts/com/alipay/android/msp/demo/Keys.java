package com.alipay.android.msp.demo;

/**
 * Stand-in for the Alipay demo code's Keys, written for this app: only the notify URL the screens set
 * before paying. No keys are held here.
 */
public class Keys {

	public static String URL;
}
