/*
 * Plays a short cutscene as a libGDX scene2d group: a dim background fades in over a solid purple
 * fill, a looping burning-ship animation jitters in place, and three cloud layers drift down and
 * to the left at different speeds to give a parallax effect. The constructor builds every actor,
 * fixes their draw order, adds black bars around the background when the stage is larger, and
 * schedules the switch to Done after six seconds. Outside code reads the public phase field to
 * learn when the scene has finished.
 */
package com.alrovel.halfway.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.ArrayUtils;

public class ExtroSceneTwo extends Group {
	
	public enum SceneTwoPhase {
		Showing, Done
	}
	
	/**
	 * Flipped to Done by the delayed action queued in the constructor, so it only changes while
	 * the group's actions are being updated by a stage.
	 */
	public SceneTwoPhase phase = SceneTwoPhase.Showing;
	
	Image background = new Image(Game.assets.getRegion("scene2Background"));
	Image backgroundColor;
	Image blackBarTop;
	Image blackBarBottom;
	Image blackBarLeft;
	Image blackBarRight;
	AnimatedImage ship;
	Group cloudLayer01;
	Group cloudLayer02;
	Group cloudLayer03;
	
	
	public ExtroSceneTwo(Stage stage) {
		// Starting at 30% alpha means fadeIn(4) brings it to full opacity over four seconds, with
		// the purple rectangle beneath showing through at first.
		background.getColor().a = 0.3F;
		background.addAction(fadeIn(4));
		
		backgroundColor = new Image(Game.assets.uiLibrary.generalRect);
		backgroundColor.setColor(new Color(65/255f, 55/255f, 94/255f, 1));
		backgroundColor.setSize(background.getWidth(), background.getHeight());
		
		// The sheet is cut into 272x160 frames and flattened into one array, and each frame shows
		// for 0.1 s.
		TextureRegion[] shipRegions = ArrayUtils.flattenArray(Game.assets.getRegion("scene2GoliathBurning").split(272, 160), TextureRegion.class, true);
		Animation animation = new Animation(0.1f, shipRegions);
		animation.setPlayMode(Animation.PlayMode.LOOP);
		ship = new AnimatedImage(animation);
		ship.setPosition(80, 140);
		// Starts the self-rescheduling jitter before the ship is added to the group; the queued
		// action waits until the ship is acted on.
		addMoveByAction();
		
		// Regions are named cloud{j}Layer{i}, so the row is the layer and the column is the cloud
		// variant; for example cloudRegions[1][3] is "cloud4Layer2".
		TextureRegion[][] cloudRegions = new TextureRegion[3][5];
		for (int i = 1; i <= 3; i++) {
			for (int j = 1; j <= 5; j++) {
				cloudRegions[i - 1][j - 1] = Game.assets.getRegion("cloud" + j + "Layer" + i);
			}
		}
		cloudLayer01 = new Group();
		cloudLayer02 = new Group();
		cloudLayer03 = new Group();
		// The nearest layer repeats the cloud pattern seven times, with each repeat shifted 1000
		// right and 200 up; for example i = 2 puts the first cloud at (2500, 500). This gives it
		// enough clouds to keep passing through view as the layer moves 6000 left and 1200 down.
		for (int i = 0; i < 7; i++) {
			addCloud(cloudLayer01, cloudRegions[0][0], 500 + i*1000, 100 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][1], 300 + i*1000, 300 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][2], 700 + i*1000, 50 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][3], 10 + i*1000, 350 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][4], 100 + i*1000, 200 + i*200);
			
			addCloud(cloudLayer01, cloudRegions[0][0], 500 + i*1000, 100 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][1], 800 + i*1000, 300 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][3], 910 + i*1000, 350 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][4], 1000 + i*1000, 200 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][2], 1210 + i*1000, 350 + i*200);
			addCloud(cloudLayer01, cloudRegions[0][4], 1320 + i*1000, 200 + i*200);
		}
		// The middle layer gets a single copy of the pattern, with each x shifted by a random
		// whole number from -100 to 100 and y left fixed.
		addCloud(cloudLayer02, cloudRegions[1][0], 500 + MathUtils.random(-100, 100), 100);
		addCloud(cloudLayer02, cloudRegions[1][1], 300 + MathUtils.random(-100, 100), 300);
		addCloud(cloudLayer02, cloudRegions[1][2], 700 + MathUtils.random(-100, 100), 50);
		addCloud(cloudLayer02, cloudRegions[1][3], 10 + MathUtils.random(-100, 100), 350);
		addCloud(cloudLayer02, cloudRegions[1][4], 100 + MathUtils.random(-100, 100), 200);
		
		addCloud(cloudLayer02, cloudRegions[1][0], 500 + MathUtils.random(-100, 100), 100);
		addCloud(cloudLayer02, cloudRegions[1][1], 800 + MathUtils.random(-100, 100), 300);
		addCloud(cloudLayer02, cloudRegions[1][3], 910 + MathUtils.random(-100, 100), 350);
		addCloud(cloudLayer02, cloudRegions[1][4], 1000 + MathUtils.random(-100, 100), 200);
		addCloud(cloudLayer02, cloudRegions[1][2], 1210 + MathUtils.random(-100, 100), 350);
		addCloud(cloudLayer02, cloudRegions[1][4], 1320 + MathUtils.random(-100, 100), 200);
		
		// The far layer picks a random variant from 0 to 4 for each cloud and shifts both
		// coordinates by up to 100 either way.
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 500 + MathUtils.random(-100, 100), 100 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 300 + MathUtils.random(-100, 100), 300 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 700 + MathUtils.random(-100, 100), 50 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 10 + MathUtils.random(-100, 100), 350 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 100 + MathUtils.random(-100, 100), 200 + MathUtils.random(-100, 100));
		
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 500 + MathUtils.random(-100, 100), 100 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 800 + MathUtils.random(-100, 100), 300 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 910 + MathUtils.random(-100, 100), 350 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 1000 + MathUtils.random(-100, 100), 200 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 1210 + MathUtils.random(-100, 100), 350 + MathUtils.random(-100, 100));
		addCloud(cloudLayer03, cloudRegions[2][MathUtils.random(4)], 1320 + MathUtils.random(-100, 100), 200 + MathUtils.random(-100, 100));
		
		// Over ten seconds this moves layer 1 by (-6000, -1200), layer 2 by about (-857, -86) and
		// layer 3 by (-300, -30). Slower movement on the farther layers is what produces the depth
		// effect.
		float cloudSpeedX = -100 * 60f;
		float cloudSpeedY = -10 * 60f;
		float cloudTime = 10;
		cloudLayer01.addAction(Actions.moveBy(cloudSpeedX, cloudSpeedY * 2, cloudTime));
		cloudLayer02.addAction(Actions.moveBy(cloudSpeedX/7f, cloudSpeedY/7f, cloudTime));
		cloudLayer03.addAction(Actions.moveBy(cloudSpeedX/20f, cloudSpeedY/20f, cloudTime));
		
		// The order of these calls sets the draw order, since later actors draw on top. Placing
		// the ship between layer 2 and layer 1 makes the nearest clouds pass in front of it.
		addActor(backgroundColor);
		addActor(background);
		addActor(cloudLayer03);
		addActor(cloudLayer02);
		addActor(ship);
		addActor(cloudLayer01);
		
		// The bars cover the stage area outside the background, measured from the group origin at
		// the background's bottom-left. For example, a 720-high stage and a 600-high background
		// give 60-pixel bars at y = 600 and y = -60.
		float blackBarHeight = (stage.getHeight() - background.getHeight()) / 2;
		if (blackBarHeight > 0) {
			blackBarTop = new Image(Game.assets.uiLibrary.generalRect);
			blackBarTop.setColor(Color.BLACK);
			blackBarTop.setSize(stage.getWidth(), blackBarHeight);
			blackBarTop.setPosition(0, background.getHeight());
			blackBarBottom = new Image(Game.assets.uiLibrary.generalRect);
			blackBarBottom.setColor(Color.BLACK);
			blackBarBottom.setSize(stage.getWidth(), blackBarHeight);
			blackBarBottom.setPosition(0, -blackBarHeight);
			addActor(blackBarTop);
			addActor(blackBarBottom);
		}
		
		float blackBarWidth = (stage.getWidth() - background.getWidth()) / 2;
		if (blackBarWidth > 0) {
			blackBarLeft = new Image(Game.assets.uiLibrary.generalRect);
			blackBarLeft.setColor(Color.BLACK);
			blackBarLeft.setSize(blackBarWidth, stage.getHeight());
			// Starting at -blackBarHeight lines the side bars up with the bottom bar, so together
			// they cover the full stage height.
			blackBarLeft.setPosition(-blackBarWidth, -blackBarHeight);
			blackBarRight = new Image(Game.assets.uiLibrary.generalRect);
			blackBarRight.setColor(Color.BLACK);
			blackBarRight.setSize(blackBarWidth, stage.getHeight());
			blackBarRight.setPosition(background.getWidth(), -blackBarHeight);
			addActor(blackBarLeft);
			addActor(blackBarRight);
		}
		
		// Done is reached after six seconds, while the ten-second cloud movement is still running.
		addAction(sequence(delay(6), Actions.run(new Runnable() {
			@Override
			public void run() {
				phase = SceneTwoPhase.Done;
			}
		})));
		
		// Sizing the group to the background keeps the black bars outside the group's own bounds.
		setSize(background.getWidth(), background.getHeight());
	}
	
	private void addCloud(Group group, TextureRegion region, int x, int y) {
		Image cloud = new Image(region);
		cloud.setPosition(x, y);
		group.addActor(cloud);
	}
	
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
	}
	
	private void addMoveByAction() { // jitter the ship by a random small offset, then reschedule
		// Each step moves the ship by -1, 0 or 1 pixels on each axis over 0.25 s, and the run
		// action then queues the next step. The ship therefore drifts in a random walk for as long
		// as it is acted on, and nothing pulls it back to (80, 140).
		ship.addAction(sequence(Actions.moveBy(
				MathUtils.random(-1, 1), MathUtils.random(-1, 1), 0.25f
		), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				addMoveByAction();
			}
		})));
	}
	
}
