/*
 * Declares two rendering callbacks, render and postRender, for implementing objects.
 */
package com.alrovel.halfway.renderer;

public interface RenderInterface {
	
	void render();
	void postRender ();
}
