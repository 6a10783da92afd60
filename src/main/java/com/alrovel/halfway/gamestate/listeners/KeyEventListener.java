/*
 * Key-only listener base; both callbacks do nothing unless overridden.
 */
package com.alrovel.halfway.gamestate.listeners;

import com.alrovel.halfway.gamestate.listeners.turnbased.EventListener;

public abstract class KeyEventListener extends EventListener
{
	public void onKeyDown(int keycode) {}
	public void onKeyUp(int keycode) {}
}
