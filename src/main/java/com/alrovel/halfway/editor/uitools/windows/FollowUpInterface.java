package com.alrovel.halfway.editor.uitools.windows;

/**
 * Callback that hands a chosen value back to the options window.
 */
public interface FollowUpInterface {
	public void returnToOptions(Object value);
}
