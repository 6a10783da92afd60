/*
 * Points toward a game object that is off screen. On each act, the owner's box is tested against
 * the camera view. If it is visible, the indicator fades out. Otherwise it fades in, shows one of
 * four arrow images picked by the angle from the camera center, and places itself on a strip along
 * the matching screen edge: 0 top, 1 right, 2 bottom, 3 left. The strips are static rectangles
 * shared by all indicators. Clicking hides the indicator and pans the camera to the owner.
 * setOwner must be called before an active indicator acts.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.renderer.CameraPanner;

public class TargetIndicator extends Group {
	/**
	 * Edge strips in world coordinates, indexed by direction. They stay null until
	 * updateBorderRectangles first runs and change only when it is called again.
	 */
	public static Rectangle[] borderRectangles = new Rectangle[4];
	
	Image[] indicatorImage;
	Color targetColor;
	GameObject owner;
	Rectangle cameraRect = new Rectangle();
	Rectangle ownerRect = new Rectangle();
	String contextMessage;
	
	private Vector2 tmp = new Vector2();
	/**
	 * Prevents show() from restarting each frame, which would reset alpha to 0 every time.
	 */
	private boolean showing = false;
	/**
	 * While false, act runs only the actions, and show and hide do nothing.
	 */
	private boolean active = true;
	
	public TargetIndicator(Color targetColor, String contextMessage) {
		this.targetColor = targetColor;
		this.contextMessage = contextMessage;
		
		indicatorImage = new Image[4];
		
		indicatorImage[0] = new Image(Game.assets.uiLibrary.targetIndicators[0]);
		indicatorImage[0].setPosition(-6, -Game.assets.uiLibrary.targetIndicators[0].getMinHeight() + 2);
		indicatorImage[0].setColor(targetColor);
		
		indicatorImage[1] = new Image(Game.assets.uiLibrary.targetIndicators[1]);
		indicatorImage[1].setPosition(-Game.assets.uiLibrary.targetIndicators[1].getMinWidth(), 0);
		indicatorImage[1].setColor(targetColor);
		
		indicatorImage[2] = new Image(Game.assets.uiLibrary.targetIndicators[2]);
		indicatorImage[2].setPosition(-5, 3);
		indicatorImage[2].setColor(targetColor);
		
		indicatorImage[3] = new Image(Game.assets.uiLibrary.targetIndicators[3]);
		indicatorImage[3].setPosition(0, 0);
		indicatorImage[3].setColor(targetColor);
		
		addActor(indicatorImage[0]);
		addActor(indicatorImage[1]);
		addActor(indicatorImage[2]);
		addActor(indicatorImage[3]);
		
		makeIndicatorImagesInvisible();
		// The indicator starts fully hidden: no arrow is visible and the group alpha is 0.
		getColor().a = 0;
		
		addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				// Flags the cursor as inside a menu while over the indicator; exit clears the
				// flag.
				Game.data.setCursorInsideMenu(true);
				Game.ui.showMouseContext(contextMessage, true);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				Game.data.setCursorInsideMenu(false);
				Game.ui.hideMouseContext();
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hides immediately before panning, so the indicator does not linger during the
				// camera move.
				hide(true);
				Game.panner.centerOn(owner.position.x, owner.position.y,
						CameraPanner.Behavior.DefaultForced);
			}
		});
	}
	
	public void setOwner(GameObject owner) {
		this.owner = owner;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void act(float delta) {
		// Runs actions before the active check, so fades already running still finish after
		// deactivation.
		super.act(delta);
		
		if(!active) return;
		
		if(borderRectangles[0] == null)
			updateBorderRectangles();
		
		if(isObjectInView()) {
			hide(false);
		}
		else {
			if(!showing)
				show();
			
			int roughDirection = getRoughDirection();
			makeIndicatorImagesInvisible();
			indicatorImage[roughDirection].setVisible(true);
			
			if(roughDirection == 3) {
				// The owner coordinate is clamped to the strip, then doubled. For example, with
				// strip 3 at x=100 spanning y 200 to 482.5 and owner y=600, the position becomes
				// (200, 965).
				setPosition(2 * borderRectangles[3].x, 2 * MathUtils.clamp(owner.position.y,
						borderRectangles[3].y, borderRectangles[3].y + borderRectangles[3].height));
			}
			else if(roughDirection == 0) {
				setPosition(2 * MathUtils.clamp(owner.position.x, borderRectangles[0].x,
						borderRectangles[0].x + borderRectangles[0].width),
						2 * (borderRectangles[0].y + borderRectangles[0].height));
			}
			else if(roughDirection == 1) {
				setPosition(2 * (borderRectangles[1].x + borderRectangles[1].width), 2 * MathUtils.clamp(
						owner.position.y, borderRectangles[1].y,
						borderRectangles[1].y + borderRectangles[1].height));
			}
			else if(roughDirection == 2) {
				setPosition(2 * MathUtils.clamp(owner.position.x, borderRectangles[2].x,
						borderRectangles[2].x + borderRectangles[2].width), 2 * borderRectangles[2].y);
			}
		}
	}
	
	public void show() {
		if(!active) return;
		
		this.showing = true;
		clearActions();
		getColor().a = 0;
		addAction(Actions.sequence(Actions.alpha(1f, 0.5f), Actions.addAction(
				Actions.forever(Actions.sequence(Actions.alpha(0.8f, 1f), Actions.alpha(0.9f, 1f))))));
	}
	
	public void hide(boolean immediate) {
		if(!active) return;
		
		this.showing = false;
		if(immediate) {
			clearActions();
			getColor().a = 0;
		}
		else {
			clearActions();
			addAction(Actions.sequence(Actions.alpha(0f, 0.2f)));
		}
	}
	
	private void makeIndicatorImagesInvisible() {
		for(Image image : indicatorImage) {
			image.setVisible(false);
		}
	}
	
	private boolean isObjectInView() {
		cameraRect.set(Game.gameCamera.position.x - Game.gameCamera.viewportWidth / 2,
				Game.gameCamera.position.y - Game.gameCamera.viewportHeight / 2,
				Game.gameCamera.viewportWidth, Game.gameCamera.viewportHeight);
		// The box spans position-40 to position+20 on each axis.
		ownerRect.set(owner.position.x - 40f, owner.position.y - 40f, 60f, 60f);
		
		if(ownerRect.overlaps(cameraRect))
			return true;
		
		return false;
	}
	
	private int getRoughDirection() {
		tmp.set(owner.position.x + owner.boundary.width / 2, owner.position.y + owner.boundary.height / 2);
		tmp.sub(Game.gameCamera.position.x, Game.gameCamera.position.y);
		// Vector2.angle gives degrees counterclockwise from +x in the range 0 to 360. A target at
		// offset (-1, 2) gives about 116.6 degrees, which picks the top arrow (0).
		final float angle = tmp.angle();
		
		if(angle > 315 || angle <= 45) {
			return 1;
		}
		else if(angle > 45 && angle <= 135) {
			return 0;
		}
		else if(angle > 135 && angle <= 225) {
			return 3;
		}
		else if(angle > 225 && angle <= 315) {
			return 2;
		}
		
		// Reached only when the angle matches no range, such as NaN.
		return 0;
	}
	
	/**
	 * Allocates the four strips once, then recomputes them from the current camera; it can be
	 * called again when the camera moves.
	 */
	public static void updateBorderRectangles() {
		if(borderRectangles[0] == null) {
			for(int i = 0; i < 4; ++i) {
				borderRectangles[i] = new Rectangle();
			}
		}
		
		OrthographicCamera camera = Game.gameCamera;
		camera.update();
		
		// Top strip: 605 wide and 47 tall, 32.5 in from the left view edge and 50 below the top
		// edge.
		borderRectangles[0].set(camera.position.x - camera.viewportWidth / 2 + 32.5f,
				camera.position.y + camera.viewportHeight / 2 - 50f, 605f, 94f / 2f);
		
		borderRectangles[1].set(camera.position.x + camera.viewportWidth / 2 - 52.5f,
				camera.position.y - camera.viewportHeight / 2 + 35.5f, 100f / 2f, 305f);
		
		float leftMargin = 85f / 2f;
		float rightMargin = 260f / 2f;
		
		if(Game.progress != null && Game.progress.getSquad() != null) {
			// The bottom strip's left margin grows with squad size. With 4 members it is
			// (4*80+5)/2 = 162.5, so on a 1280-pixel-wide screen the width is 640 - 162.5 - 130 =
			// 347.5.
			leftMargin = (Game.progress.getSquad().getMembers().size * 80 + 5) / 2f;
		}
		
		borderRectangles[2].set(camera.position.x - camera.viewportWidth / 2 + leftMargin, camera.position.y -
					camera.viewportHeight / 2 + 10f / 2f, Gdx.graphics.getWidth() / 2f - leftMargin - rightMargin, 100f / 2f);
		
		borderRectangles[3].set(camera.position.x - camera.viewportWidth /2 + 3f, camera.position.y -
					camera.viewportHeight / 2f + 45.5f, 100f / 2f, 565f / 2f);
	}
}
