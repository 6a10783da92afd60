/*
 * Contract for objects that draw AI debug UI given elapsed time dt.
 */
package com.alrovel.halfway.ai;

public interface AIDebugUIRendererInterface {

	public void renderDebugUI(float dt);
}
