/*
 * Holds hardware cursor operations that are all empty and do nothing when called.
 */
package com.alrovel.halfway.utils;

public class MouseUtility {

	public MouseUtility() {

	}

	public void updateHWMouseCursor() throws Exception {}
	public void showHWMouseCursor() throws Exception {}
	public void resetHWMouseCursor() throws Exception {}

}
