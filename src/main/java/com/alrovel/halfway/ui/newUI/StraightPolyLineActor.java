/*
 * Builds a line of axis-aligned segments, each drawn as a one-pixel-thick rectangle image. The
 * constructor gets the line's points from MathHelper and feeds each one to addPoint. addPoint
 * joins the new point to the previous one with a horizontal or vertical rect.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.MathHelper;

public class StraightPolyLineActor extends Group {
	/**
	 * Points added so far; addPoint reads the second-to-last entry as the start of the new
	 * segment.
	 */
	private Array<IntVector2> points;
	
	public StraightPolyLineActor(int x1, int y1, int endX, int endY, int segmentLength, int lineLength) {
		points = new Array<IntVector2>();
		Array<IntVector2> points = MathHelper.getStraightLineBetween(x1, y1, endX, endY, segmentLength, lineLength);
		for(IntVector2 point : points) {
			addPoint(point);
		}
	}
	
	public void addPoint(IntVector2 point) {
		points.add(point);
		
		// The first point only records a start; each later point adds one segment.
		if(points.size > 1) {
			// Only horizontal and vertical segments are drawn, as 1px-wide rects
			IntVector2 prevPoint = points.get(points.size - 2);
			if(point.x == prevPoint.x) {
				Image image = new Image(Game.assets.uiLibrary.generalRect);
				// The rect is sized by the absolute difference and placed at the smaller
				// coordinate, because an image extends up and right from its position. For
				// example, prev (10,40) to (10,15) gives height 25 at (10,15).
				if(prevPoint.y < point.y) {
					image.setSize(1, point.y - prevPoint.y);
					image.setPosition(point.x, prevPoint.y);
				}
				else {
					image.setSize(1, prevPoint.y - point.y);
					image.setPosition(point.x, point.y);
				}
				addActor(image);
			}
			else if(point.y == prevPoint.y) {
				Image image = new Image(Game.assets.uiLibrary.generalRect);
				if(prevPoint.x < point.x) {
					image.setSize(point.x - prevPoint.x, 1);
					image.setPosition(prevPoint.x, point.y);
				}
				else {
					image.setSize(prevPoint.x - point.x, 1);
					image.setPosition(point.x, point.y);
				}
				addActor(image);
			}
			else {
				// A diagonal pair draws nothing, but the point stays in the list, so the next
				// segment starts from it.
				Log.log("StraightPolyLine", "Diagonal lines not supported");
			}
		}
	}
	
	@Override
	public void setColor(Color color) {
		super.setColor(color);
		for(Actor a : getChildren()) {
			a.setColor(color);
		}
	}
}
