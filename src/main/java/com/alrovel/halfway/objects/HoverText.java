/*
 * Floating text that drifts at speedX/speedY pixels per second; with the defaults it rises 10
 * pixels a second, 35 over its 3.5-second duration. update only advances time and position and
 * never checks duration.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.graphics.Color;

public class HoverText {
	public float stateTime;
	public float positionX;
	public float positionY;
	
	public int speedX = 0; //pixel per seconds
	public int speedY = 10; //pixel per seconds
	
	public float duration = 3.5f; //seconds
	public String message;
	public Color color = Color.RED;
	
	public HoverText (String message, float positionX, float positionY) {
		this.message = message;
		this.positionX = positionX;
		this.positionY = positionY;
	}
	
	public void update (float deltaTime) {
		stateTime += deltaTime;
		
		positionX += speedX * deltaTime;
		positionY += speedY * deltaTime;
	}
}
