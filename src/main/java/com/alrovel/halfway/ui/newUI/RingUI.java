/*
 * Builds and runs a six-segment radial action menu for one unit. Going by its tooltips, the
 * segments are medkit, attack, reload, retaliate, special skill and grenade. setUnit binds the
 * unit, places the group, updates the medkit and grenade counts, and marks each segment ACTIVE or
 * INACTIVE; the hover listeners and tooltips read those states later. popUp and popIn run
 * staggered scale, colour and alpha animations and set ringPhase to Opening or Closing, and act
 * moves the phase on to Opened or Closed after 0.55 s. hit only returns children while Opened.
 * setPosition reads owner, so a unit must be bound before the group is positioned.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.gamestate.states.human.SelectGrenadeTargetState;
import com.alrovel.halfway.objects.Unit;

public class RingUI extends Group {

	/**
	 * Segment state codes kept in each PolygonImage's state field. setState applies the matching
	 * colours, and a state other than these two sends every tooltip to its fallback text.
	 */
	public static final int ACTIVE = 0;
	public static final int INACTIVE = 1;
		
	/**
	 * popUp and popIn set the transitional phases, and act turns them into Opened or Closed.
	 */
	public enum RingUIPhase {Closed, Closing, Opened, Opening};
	
	/**
	 * The foreground segment is fully transparent at rest, so only the background segment is
	 * visible. Hovering fades it to alpha 0.8, and its active neighbours fade to 0.4.
	 */
	public static Color defaultRingColor = new Color(0,0,1, 0.0f);
	public static Color hoverRingColor = new Color(0, 0.7254902f, 0.827451f, 0.8f);
	public static Color neighbouringRingColor = new Color(0, 0.7254902f, 0.827451f, 0.4f);
	public static Color inactiveRingColor = new Color(0, 0.7254902f, 0.827451f, 0.0f);
	
	/**
	 * Tint for the icons of inactive segments, applied by setState.
	 */
	public static Color inactiveIconColor = new Color(0.99215686f, 0.43137255f, 0.34117648f, 1.0f);
	public static Color impossibleRingColor = new Color(1f, 0.8627451f, 0f, 0.1f);
	
	/**
	 * Icon alpha at rest is 0.5, on hover 1.0 and on a hovered neighbour 0.6.
	 */
	public static Color defaultLabelColor = new Color(1, 1, 1, 0.5f);
	public static Color hoverLabelColor = new Color(1, 1, 1, 1.0f);
	public static Color neighbouringLabelColor = new Color(1, 1, 1, 0.6f);
	
	public Image ringBorder;
	public PolygonImage[] ringElements = new PolygonImage[6];
	public PolygonImage[] backgroundRingElements = new PolygonImage[6];
	public Image[] ringIcons = new Image[6];
	/**
	 * Count badges. Their number fields decide the state of segments 0 and 5 in setUnit and the
	 * texts of those two tooltips.
	 */
	NotificationNumber medkitNumberNotification;
	NotificationNumber grenadeNumberNotification;
	
	public RingUIPhase ringPhase = RingUIPhase.Closed;
	/**
	 * Seconds since the last popUp or popIn. act compares it with the 0.55 s transition length.
	 */
	private float stateTime = 0;
	
	/**
	 * Both circles are re-centred on the owner in setPosition; only their radii of 20 and 45 are
	 * fixed here.
	 */
	public Circle activateCircle = new Circle(0,0, 20);
	public Circle keepActiveCircle = new Circle(0,0, 45);
	
	public Unit owner;
	
	
	/**
	 * Local offset of segment i. The background and foreground copies share it so they overlap
	 * exactly.
	 */
	public Vector2[] ringPositions = {
			new Vector2(0, 0),
			new Vector2(1, -31),
			new Vector2(32, -32),
			new Vector2(72, -32),
			new Vector2(99, -31),
			new Vector2(114, 0)
	};
	
	/**
	 * Pivot of each segment for the scale animations in popUp and popIn, so each piece grows from
	 * and shrinks toward its own point.
	 */
	public Vector2[] ringOrigins = {
			new Vector2(20,0),
			new Vector2(20,-15),
			new Vector2(0,-15),
			new Vector2(-15,-15),
			new Vector2(-20,0),
			new Vector2(-20,0)
	};
	
	/**
	 * Outline of each segment as x,y vertex pairs, four corners each, passed to PolygonImage
	 * together with that segment's texture.
	 */
	public Polygon[] ringPolygons = {
			new Polygon(new float[]{1, 1, 1, 43, 28, 31, 28, 12}),
			new Polygon(new float[]{1, 32, 27, 42, 42, 28, 30, 2}),
			new Polygon(new float[]{0, 1, 13, 29, 39, 29, 39, 2}),
			new Polygon(new float[]{0, 1, 0, 29, 27, 29, 39, 1}),
			new Polygon(new float[]{13, 0, 0, 28, 16, 42, 43, 32}),
			new Polygon(new float[]{1, 12, 1, 30, 28, 43, 29, 0})
	};
	
	/**
	 * Field initialisers run during construction, so Game.assets must already be loaded when a
	 * RingUI is created. setActiveSkill can replace entry 4's image on the icon actor.
	 */
	public Drawable[] ringIconsDrawable = {
			Game.assets.uiLibrary.getItemIconSmall("medkit"), 
			Game.assets.uiLibrary.attackIcon, 
			Game.assets.uiLibrary.reloadIcon, 
			Game.assets.uiLibrary.retaliateIcon,
			Game.assets.uiLibrary.abilitiesIcon,
			Game.assets.uiLibrary.getItemIconSmall("grenade")
	};
	
	/**
	 * Icon offsets per segment. setActiveSkill nudges index 4 by a few pixels per unit.
	 */
	public Vector2[] iconsPositions = {
			new Vector2(6, 11),
			new Vector2(16, -16),
			new Vector2(44, -27),
			new Vector2(75, -26),
			new Vector2(104, -19),
			new Vector2(122, 12)
	};
	
	public Vector2[] toolTipOffsets = {
			new Vector2(0, 0),
			new Vector2(2, -2),
			new Vector2(0, 0),
			new Vector2(-5, -2),
			new Vector2(0, 0),
			new Vector2(0, 0)
	};
	
	/**
	 * Starts untouchable because the ring begins Closed. With transform off, libGDX ignores this
	 * group's own scale and rotation when drawing children, so the animations scale the children
	 * one by one.
	 */
	public RingUI() {
		this.setTouchable(Touchable.disabled);
		this.setTransform(false);
		
		medkitNumberNotification = new NotificationNumber(0, GameUI.boxBackdropDefault);
		grenadeNumberNotification = new NotificationNumber(0, GameUI.boxBackdropDefault);
		medkitNumberNotification.setPosition(15, 16);
		grenadeNumberNotification.setPosition(129, 19);
	
		// Actors are added in draw order: the dark background, the highlight segment above it,
		// then the icon. The badges and border come after the loop, so they draw on top of every
		// segment.
		for (int i=0; i<6; i++) {
			backgroundRingElements[i] = new PolygonImage(Game.assets.uiLibrary.ringElement[i], ringPolygons[i]);
			backgroundRingElements[i].setColor(GameUI.darkWindowBackgroundColor);
			backgroundRingElements[i].setPosition(ringPositions[i].x, ringPositions[i].y);
			backgroundRingElements[i].setOrigin(ringOrigins[i].x, ringOrigins[i].y);
			backgroundRingElements[i].setTouchable(Touchable.disabled);
			addActor(backgroundRingElements[i]);
			
			ringElements[i] = new PolygonImage(Game.assets.uiLibrary.ringElement[i], ringPolygons[i]);
			ringElements[i].setColor(defaultRingColor);
			ringElements[i].setPosition(ringPositions[i].x, ringPositions[i].y);
			ringElements[i].setOrigin(ringOrigins[i].x, ringOrigins[i].y);
			addActor(ringElements[i]);
			
			ringIcons[i] = new Image(ringIconsDrawable[i]);
			ringIcons[i].setPosition(iconsPositions[i].x, iconsPositions[i].y);
			ringIcons[i].setTouchable(Touchable.disabled);
			ringIcons[i].setColor(defaultLabelColor);
			addActor(ringIcons[i]);
		}
		
		addActor(medkitNumberNotification);
		addActor(grenadeNumberNotification);
		
		// Same offset as segment 1. The centred origin makes the Y-scale animations open and close
		// it about its middle.
		ringBorder = new Image(Game.assets.uiLibrary.ringBorder);
		ringBorder.setColor(GameUI.majorDistinctColor);
		ringBorder.setPosition(1, -31);
		ringBorder.setOrigin(ringBorder.getWidth()/2f, ringBorder.getHeight()/2f);
		ringBorder.setTouchable(Touchable.disabled);
		addActor(ringBorder);
		
		// Each tooltip rebuilds its text and positiveDisplay every time it is asked, from the
		// segment's current state. For segments 0 and 5 it also uses the badge count.
		ToolTip tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Left) {
			@Override
			public String getToolTipText() {
				if (ringElements[0].state == ACTIVE) {
					if (medkitNumberNotification.number>0) { 
						this.positiveDisplay = true;
						return "Use medkit";
					} else {
						this.positiveDisplay = false;
						return "No medkits available";						
					}
				} else if (ringElements[0].state == INACTIVE) {
					this.positiveDisplay = false;
					return "No medkits available";
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[0]);
		tip.setOffset(toolTipOffsets[0].x, toolTipOffsets[0].y);
		
		tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Left) {
			@Override
			public String getToolTipText() {
				if (ringElements[1].state == ACTIVE) {
					this.positiveDisplay = true;
					return "Attack visible target";
				} else if (ringElements[1].state == INACTIVE) {
					this.positiveDisplay = false;
					return "Not available";
				} else if (RingUI.this.owner.visibleEnemies.size==0) {
					this.positiveDisplay = false;
					return "No enemies visible";
				} else if (RingUI.this.owner.getWeapon()!=null && RingUI.this.owner.getWeapon().currentAmmo!=0) {
					
				} else {
					this.positiveDisplay = false;
					return "No ammo";
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[1]);
		tip.setOffset(toolTipOffsets[1].x, toolTipOffsets[1].y);
		
		tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Left) {
			@Override
			public String getToolTipText() {
				if (ringElements[2].state == ACTIVE) {
					this.positiveDisplay = true;
					return "Reload Weapon";
				} else if (ringElements[2].state == INACTIVE) {
					this.positiveDisplay = false;
					return "Not available.";
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[2]);
		tip.setOffset(toolTipOffsets[2].x, toolTipOffsets[2].y);
		
		tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Right) {
			@Override
			public String getToolTipText() {
				if (ringElements[3].state == ACTIVE) {
					this.positiveDisplay = true;
					return "Retaliate";
				} else if (ringElements[3].state == INACTIVE) {
					this.positiveDisplay = false;
					return "Not available.";
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[3]);
		tip.setOffset(toolTipOffsets[3].x, toolTipOffsets[3].y);
		
		tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Right) {
			@Override
			public String getToolTipText() {
				if (ringElements[4].state == ACTIVE) {
					// Without an owner or skill the empty text is returned and positiveDisplay
					// keeps the value from the previous call.
					if (RingUI.this.owner!=null && RingUI.this.owner.specialSkill!=null) {
						this.positiveDisplay = true;
						return RingUI.this.owner.specialSkill.abilityName;
					} else {
						return "";
					}
				} else if (ringElements[4].state == INACTIVE && RingUI.this.owner.specialSkill!=null) {
					if (RingUI.this.owner.specialSkill.available) {
						this.positiveDisplay = false;
						return "Not available.";
					} else {
						this.positiveDisplay = false;
						return "Cooldown: "+RingUI.this.owner.specialSkill.currentCooldown+" turns.";
					}
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[4]);
		tip.setOffset(toolTipOffsets[4].x, toolTipOffsets[4].y);
		
		tip = new ToolTip(Game.assets.uiLibrary.popupBg, ToolTip.ToolTipAlignment.Right) {
			@Override
			public String getToolTipText() {
				if (ringElements[5].state == ACTIVE) {
					if (grenadeNumberNotification.number>0) { 
						this.positiveDisplay = true;
						return "Use grenade";
					} else {
						this.positiveDisplay = false;
						return "No grenades available";						
					}
				} else if (ringElements[5].state == INACTIVE) {
					this.positiveDisplay = false;
					return "No grenades available";
				}
				
				return "Bleep. 42.";
			}
		};
		tip.attachTo(ringElements[5]);
		tip.setOffset(toolTipOffsets[5].x, toolTipOffsets[5].y);
		
		
		for (int i=0; i<6; i++) {
			
			// Copied into a final local so each listener closure keeps its own segment number.
			final int index = i;
			
			ringElements[i].addListener(new InputListener() {
				
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// Recorded before the state check and never cleared on exit.
					// getCurrentSelection therefore returns the last segment entered, active or
					// not, or -1 before any.
					currentSelection = index;
					
					if (ringElements[index].state!=ACTIVE) {
						//TODO: Not available sound
						return;
					}
					
					// Pending colour actions are cleared first so an unfinished exit fade cannot
					// keep running against the new hover fade. Neighbours are only index-1 and
					// index+1 within 0..5, with no wrap-around; entering segment 0, for example,
					// lights only segment 1.
					ringElements[index].clearActions();
					ringIcons[index].clearActions();
					ringElements[index].addAction(Actions.color(hoverRingColor, 0.2f));
					ringIcons[index].addAction(Actions.color(hoverLabelColor, 0.2f));
					
					if (index > 0 && ringElements[index-1].state==ACTIVE) {
						ringElements[index-1].clearActions();
						ringIcons[index-1].clearActions();
						ringElements[index-1].addAction(Actions.color(neighbouringRingColor, 0.2f));
						ringIcons[index-1].addAction(Actions.color(neighbouringLabelColor, 0.2f));
					}
					if (index < 5 && ringElements[index+1].state==ACTIVE) {
						ringElements[index+1].clearActions();
						ringIcons[index+1].clearActions();
						ringElements[index+1].addAction(Actions.color(neighbouringRingColor, 0.2f));
						ringIcons[index+1].addAction(Actions.color(neighbouringLabelColor, 0.2f));
					}

					// Only active segments raise the cursor-inside flag. The pooled ChangeEvent is
					// fired on this RingUI group, because InputListener has no fire method of its
					// own.
					Game.data.setCursorInsideMenu(true);
					ChangeListener.ChangeEvent event2 = Pools.obtain(ChangeListener.ChangeEvent.class);
					fire(event2);
				}
				
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// Mirrors enter: an inactive segment changed nothing, so nothing is restored
					// and the cursor flag is left alone.
					if (ringElements[index].state!=ACTIVE) {
						return;
					}
					
					ringElements[index].addAction(Actions.color(defaultRingColor, 0.2f));
					ringIcons[index].addAction(Actions.color(defaultLabelColor, 0.2f));
					
					if (index > 0 && ringElements[index-1].state==ACTIVE) {
						ringElements[index-1].addAction(Actions.color(defaultRingColor, 0.2f));
						ringIcons[index-1].addAction(Actions.color(defaultLabelColor, 0.2f));
					}
					if (index < 5 && ringElements[index+1].state==ACTIVE) {
						ringElements[index+1].addAction(Actions.color(defaultRingColor, 0.2f));
						ringIcons[index+1].addAction(Actions.color(defaultLabelColor, 0.2f));
					}
					
					Game.data.setCursorInsideMenu(false);
				}
				
			});
			
			
		}
	}
	
	/**
	 * Has no effect when the library has no small skill icon for the unit's set name. The icon is
	 * resized to the drawable's minimum size, and only the listed set names reposition it; any
	 * other name keeps whatever position was set last.
	 */
	public void setActiveSkill(Unit unit) {
		Drawable skillIcon = Game.assets.uiLibrary.getActiveSkillIconSmall(unit.unitSetName);
		if (skillIcon!=null) {
			ringIcons[4].setDrawable(skillIcon);
			ringIcons[4].setSize(skillIcon.getMinWidth(), skillIcon.getMinHeight());
			if (unit.unitSetName.equals("mortenLannis")) {
				ringIcons[4].setPosition(iconsPositions[4].x+3, iconsPositions[4].y+3);
			} else if (unit.unitSetName.equals("samuelLankford")) {
				ringIcons[4].setPosition(iconsPositions[4].x+2, iconsPositions[4].y+4);
			} else if (unit.unitSetName.equals("jennaWallace")) {
				ringIcons[4].setPosition(iconsPositions[4].x+1, iconsPositions[4].y+6);
			} else if (unit.unitSetName.equals("joshConnor")) {
				ringIcons[4].setPosition(iconsPositions[4].x+4, iconsPositions[4].y+0);
			} else if (unit.unitSetName.equals("rudolphSchaffer")) {
				ringIcons[4].setPosition(iconsPositions[4].x+3, iconsPositions[4].y+3);
			} else if (unit.unitSetName.equals("lindaCarter")) {
				ringIcons[4].setPosition(iconsPositions[4].x+3, iconsPositions[4].y+2);
			} else if (unit.unitSetName.equals("subject13")) {
				ringIcons[4].setPosition(iconsPositions[4].x+3, iconsPositions[4].y+3);
			} else if (unit.unitSetName.equals("ginaNia")) {
				ringIcons[4].setPosition(iconsPositions[4].x+3, iconsPositions[4].y+3);
			}
			
		}
	}
	
	/**
	 * 0.55 s is also the delay before popIn removes the actor. Reaching Opened enables child touch
	 * so the segment listeners get enter and exit; reaching Closed turns touch off again.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		
		stateTime += delta;
		
		if (ringPhase==RingUIPhase.Opening) {
			if (stateTime >= 0.55f) {
				this.ringPhase = RingUIPhase.Opened;
				this.setTouchable(Touchable.childrenOnly);
			}
		} else if (ringPhase==RingUIPhase.Closing) {
			if (stateTime >= 0.55f) {
				this.ringPhase = RingUIPhase.Closed;
				this.setTouchable(Touchable.disabled);
			}
		}
	}
	
	private int currentSelection = -1;
	public int getCurrentSelection() {
		return currentSelection;
	}
	
	/**
	 * Returns nothing outside Opened, so no segment is hovered during the opening or closing
	 * animations even if touch is on.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (ringPhase==RingUIPhase.Opened) 
			return super.hit(x, y, touchable);
		else 
			return null;
	}

	/**
	 * Clearing every action first cancels a running popIn, including its delayed removeActor,
	 * before the ring is shown again. The group is attached to the effects layer, then an
	 * AttachAction for ingameGroup runs after 0.35 s.
	 */
	public void popUp() {
		this.clearAllActions();
		this.setColor(1,1,1,1);
		
		Game.ui.attachToEffects(this);
		addAction(Actions.sequence(Actions.delay(0.35f), new AttachAction(Game.ui.ingameGroup)));
		Game.ui.flickerIn(0.015f, 0.35f);
		
		// Segment i starts after i*0.05 s. Segment 5 therefore starts at 0.25 s and, with 0.35 s
		// of elastic scaling, finishes at 0.6 s. Each background flashes from the distinct colour
		// to the dark window colour while it grows.
		for (int i=0; i<ringElements.length; i++) {
			ringElements[i].setScale(0);
			ringElements[i].addAction(
					Actions.sequence(
							Actions.delay(i*0.05f),
							Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut)
							));
			
			backgroundRingElements[i].setScale(0);
			backgroundRingElements[i].setColor(GameUI.majorDistinctColor);
			backgroundRingElements[i].addAction(
					Actions.sequence(
							Actions.delay(i*0.05f),
							Actions.parallel(
									Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut),
									Actions.color(GameUI.darkWindowBackgroundColor, 0.35f)
							)));
			
			// The icon's RGB is reset to white here and only its alpha is animated, up to the
			// default label alpha of 0.5.
			ringIcons[i].setColor(1,1,1,0);
			ringIcons[i].addAction(Actions.sequence(
					Actions.alpha(defaultLabelColor.a, 0.35f)
					));
		}
				
		// The border and both badges grow only vertically from a flat line, starting after the
		// segments have begun.
		ringBorder.setScaleY(0);
		ringBorder.addAction(
				Actions.sequence(
						Actions.delay(0.25f),
						Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut)
						));
		
		grenadeNumberNotification.setScaleY(0);
		grenadeNumberNotification.addAction(
				Actions.sequence(
						Actions.delay(0.35f),
						Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut)
						));
		
		medkitNumberNotification.setScaleY(0);
		medkitNumberNotification.addAction(
				Actions.sequence(
						Actions.delay(0.35f),
						Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut)
						));
		
		// Resets the timer so act measures the 0.55 s opening from this call.
		this.ringPhase = RingUIPhase.Opening;
		stateTime = 0;
		
		Game.assets.sfxAssets.uiSet.getSound("MenuOpen").play();
	}
	
	/**
	 * Touch is turned off at once so no hover starts while closing. The delays run in reverse,
	 * 0.25 - i*0.05: segment 5 shrinks first at 0 s and segment 0 last at 0.25 s, ending at 0.4 s,
	 * well before the removal at 0.55 s.
	 */
	public void popIn() {
		this.clearAllActions();
		this.setTouchable(Touchable.disabled);
		
		Game.ui.attachToEffects(this);
		Game.ui.flickerOut(0.005f, 0.35f);
		addAction(Actions.sequence(Actions.delay(0.55f), Actions.removeActor()));
		
		for (int i=0; i<ringElements.length; i++) {
			ringElements[i].setScale(1);
			ringElements[i].addAction(
					Actions.sequence(
							Actions.delay(0.25f - i*0.05f),
							Actions.scaleTo(0, 0, 0.15f, Interpolation.bounceIn)
							));
			
			backgroundRingElements[i].setScale(1);
			backgroundRingElements[i].setColor(GameUI.majorDistinctColor);
			backgroundRingElements[i].addAction(
					Actions.sequence(
							Actions.delay(0.25f - i*0.05f),
							Actions.scaleTo(0, 0, 0.15f, Interpolation.bounceIn)
							));
			// A second, separate action runs alongside the scale action from the same delay, which
			// has the same effect as a parallel action.
			backgroundRingElements[i].addAction(
					Actions.sequence(
							Actions.delay(0.25f - i*0.05f),
							Actions.color(GameUI.darkWindowBackgroundColor, 0.15f)
							));
			
			ringIcons[i].setColor(1,1,1,defaultLabelColor.a);
			ringIcons[i].addAction(Actions.sequence(
					Actions.alpha(0, 0.35f)
					));
		}
				
		ringBorder.setScaleY(1);
		ringBorder.addAction(
				Actions.sequence(
						Actions.delay(0.25f),
						Actions.scaleTo(0, 0, 0.15f, Interpolation.bounceIn)
						));
		
		medkitNumberNotification.setScaleY(1);
		medkitNumberNotification.addAction(
				Actions.sequence(
						Actions.delay(0.25f),
						Actions.scaleTo(0, 0, 0.15f, Interpolation.bounceIn)
						));
		
		grenadeNumberNotification.setScaleY(1);
		grenadeNumberNotification.addAction(
				Actions.sequence(
						Actions.delay(0.25f),
						Actions.scaleTo(0, 0, 0.15f, Interpolation.bounceIn)
						));
		
		this.ringPhase = RingUIPhase.Closing;
		stateTime = 0;
		
		Game.assets.sfxAssets.uiSet.getSound("MenuClose").play();
	}
	
	/**
	 * index must be 0..5. A state other than ACTIVE or INACTIVE is stored but leaves the colours
	 * unchanged. ACTIVE gives an opaque white icon, brighter than the 0.5 rest alpha that hover
	 * exit fades back to.
	 */
	public void setState(int index, int state) {
		ringElements[index].state = state;
		if (state==INACTIVE) {
			this.ringElements[index].setColor(inactiveRingColor);
			ringIcons[index].setColor(inactiveIconColor);
		} else if (state==ACTIVE) {
			this.ringElements[index].setColor(defaultRingColor);
			ringIcons[index].setColor(Color.WHITE);
			ringIcons[index].getColor().a = 1;
		}
	}
	
	public int getState(int index) {
		return ringElements[index].state;
	}
	
	/**
	 * Reaches only this group and its direct children. Actions on any deeper descendants are left
	 * running.
	 */
	public void clearAllActions() {
		this.clearActions();
		for (Actor a: this.getChildren()) {
			a.clearActions();
		}
	}
	
	public void resetStates() {
		setState(0, ACTIVE);
		setState(1, ACTIVE);
		setState(2, ACTIVE);
		setState(3, ACTIVE);
		setState(4, ACTIVE);
		setState(5, ACTIVE);
	}
	
	/**
	 * The group goes where the caller says, but both circles follow the owner's own coordinates.
	 * For an owner at x=100 with offset 0, setUnit places the group at (100-23)*2 = 154, while the
	 * circles are centred at 100+14 = 114.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);

		activateCircle.setPosition(owner.position.x + owner.offset.x + 14, owner.position.y + owner.offset.y + 8);
		keepActiveCircle.setPosition(owner.position.x + owner.offset.x + 14, owner.position.y + owner.offset.y + 8);
	}
	
	/**
	 * resetStates makes all six segments ACTIVE first. The later checks run in order, and a later
	 * call to setState overwrites an earlier one for the same segment.
	 */
	public void setUnit(Unit newUnit) {
		owner = newUnit;
		
		resetStates();
		setPosition((owner.position.x + owner.offset.x - 23)*2.0f, (owner.position.y + owner.offset.y - 10)*2.0f);
		
		// Fetched before the checks so the two reload rules at the end can test whether any
		// ammunition item exists.
		Array<Item> ammunitionItems = owner.backpack.getItemsOfType(Item.ItemType.Ammunition);
		
		this.grenadeNumberNotification.setNumber(owner.getGrenadeNumber());
		this.medkitNumberNotification.setNumber(owner.getMedkitNumber());
		
		if (medkitNumberNotification.number==0) {
			setState(0, INACTIVE);
		}
		if (grenadeNumberNotification.number==0) {
			setState(5, INACTIVE);
		}
		
		// If player has no action points, disable all buttons
		if (owner.getCurrentActionPoints()==0) {
			setState(0, INACTIVE);
			setState(1, INACTIVE);
			setState(2, INACTIVE);
			setState(3, INACTIVE);
			setState(4, INACTIVE);
			setState(5, INACTIVE);
		}
		
		// Attack also needs a possible target and a weapon, and further down at least one attack
		// left this turn.
		if (AIHelper.getPossibleTargetsCount(owner.visibleEnemies)==0 ||
				owner.getWeapon()==null) {
			setState(1, INACTIVE);
		}
		
		// Retaliate needs a weapon, turn-based mode and loaded ammunition.
		if (owner.getWeapon() == null || 
				Game.data.getGameMode()!=GameData.GameMode.TurnBased || 
				owner.getWeapon().currentAmmo==0) {
			setState(3, INACTIVE);
		}
		
		if (owner.getCurrentAttacksPerTurn()==0) {
			setState(1, INACTIVE);
		}
		
		// Disable special skill, if it is not available
		if (owner.specialSkill.conditionMet() && !Game.data.deactivateSkills) {
			setState(4, ACTIVE);
		} else {
			setState(4, INACTIVE);
		}
		
		// For this one set name, reload is re-enabled whenever it has ammunition and a weapon,
		// even after an earlier check disabled it. The next check still disables reload without
		// ammunition or a weapon.
		if (owner.unitSetName.equals("joshConnor") &&
				ammunitionItems.size>0 &&
				owner.getWeapon()!=null) {
			setState(2, ACTIVE);
		}
		
		if (ammunitionItems.size==0 || owner.getWeapon()==null) {
			setState(2, INACTIVE);
		}
	}
	
	/**
	 * Does nothing with zero action points or no medkit. The best medkit is used on the owner and
	 * removed. With keepActive, setUnit recomputes counts and states and popUp replays the
	 * opening, so the ring stays open on the updated unit.
	 */
	public void useLeftItem(boolean keepActive) {
		
		if (owner.getCurrentActionPoints() == 0) {
			return;
		}
		
		UsableItem medkit = owner.getBestMedkit();
		if (medkit!=null) {
			medkit.use(owner, null);
			owner.removeItem(medkit);
			if (keepActive) {
				setUnit(owner);
				popUp();
			}
			Game.ui.updateInventory();
			Game.ui.updateCharacterHud();
		}
	}
	
	/**
	 * The grenade is not used or removed here. It is handed to the grenade target-selection state,
	 * which is then queued, and the inventory and HUD are refreshed.
	 */
	public void useRightItem() {
		
		if (owner.getCurrentActionPoints() == 0) {
			return;
		}
		
		Grenade grenade = owner.getBestGrenade();
		if (grenade!=null) {
			SelectGrenadeTargetState.instance().setItem(grenade);
			Game.stateManager.queueState(SelectGrenadeTargetState.instance());
			Game.ui.updateInventory();
			Game.ui.updateCharacterHud();
		}
	}
	
}
