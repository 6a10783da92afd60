/*
 * Holds the shared, mutable state of a running game session: cursor state, pointer coordinates,
 * game mode and turn phase, the selected human and AI units, the target, the path, walkable tiles,
 * and tutorial and menu flags. Most fields are public and written directly by other code. A few go
 * through setters with side effects, such as resetting the idle-turn counter on entering
 * turn-based mode or notifying the state manager when the cursor returns to Default. Cursor
 * changes are gated by the menu flag, the cursor lock and a reentrancy guard, so setCursorState
 * can silently do nothing. updateMouse turns the raw pointer position into world and UI
 * coordinates.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.utils.IntVector3;

public class GameData {

	public enum CursorState {
		Default, Interact, SelectTarget, SelectUnit, AttackTarget, MoveUnit, Wait, Unavailable, ScrollUp, ScrollDown, ScrollLeft, ScrollRight
	}
	public enum GameMode { RealTime, TurnBased, Paused }
	public enum TurnPhase { Human, Computer }

    public enum AimModifier {
        Attack1AP(1),
        Attack2AP(2),
        Strike(1);

        private int attacks;

        /**
         * Number of attacks the modifier stands for; Strike counts as one, like Attack1AP.
         */
        AimModifier(int attacks) {
            this.attacks = attacks;
        }

        public int attacks() {
            return attacks;
        }
    }

	private CursorState cursorType = CursorState.Default;

	/**
	 * Set only while the state manager is being notified, so any setCursorState call made from
	 * inside that notification is ignored instead of recursing.
	 */
	private boolean cursorSetStateReentrant = false;

	/**
	 * Reset to zero on every accepted cursor state change, so it measures how long the current
	 * state has been shown.
	 */
	public float cursorStateTime = 0f;

	public float currentLevelTime = 0f;
	public int currentTileX, currentTileY;


    public boolean editorMode;
	public boolean menuMode = false;
	public boolean inSequence = false;
	public boolean tutorialMode = false;
	public boolean useShuffleBags = true;
	public boolean introPlayed = false;

	public float mouseX, mouseY, mouseScreenX, mouseScreenY;
	private Vector3 tempMousePos = new Vector3();

	public int charactersToPickUp = 0;
	public int containersToOpen = 0;
	public Array<String> requiredTalks = new Array<String>();

	public int currentTutorial;
	public boolean gameSaveExists = false;
	public boolean isCursorInsideWindow = true;
	private boolean isCursorInsideMenu = false;
	public int turnsWithNoActivity = 0;
	public boolean isConflictFreeTurn = true;
	public boolean isInHomebase = false;
	public boolean debugCamMode = false;

	private GameMode gameMode = GameMode.RealTime;
	public TurnPhase turnPhase = TurnPhase.Human;
	public AttackingAction.AttackType currentAttackType = AttackingAction.AttackType.Normal;
	public Unit currentHumanUnit, lastSelectedHumanUnit;
	public Array<AStarPathFinder.Step> currentWalkingTargets = new Array<AStarPathFinder.Step>();
	public Unit currentAIUnit;
	public Unit currentTarget;
	public Array<Unit> validItemTargets;

	public AStarPathFinder.Step[] currentPath;
	public int currentPathLength;
	public Array<IntVector3> walkableTiles, walkableTilesFar;
	public float losX, losY, losX2, losY2;
	/**
	 * Index 0 holds the hit chance for a one-AP attack and index 1 for a two-AP attack; filled by
	 * updateHitChance.
	 */
	public int[] currentHitChance = new int[2];
	public int currentTargetDistance;

	private AimModifier currentAimModifier = AimModifier.Attack1AP;

    public boolean enemiesRevealed = false;

    public boolean deactivateSkills = false;
    public boolean weaponEquipped = false, itemEquipped = false;
    public boolean attackMenuOpened = false;

	public boolean reloadRequired = false;

	public boolean preventNextEnemySpotted = false;

	public boolean cursorLock = false;

	public void setGameMode(GameMode gameMode) {
		// Only a real change counts, so setting TurnBased again while already turn-based keeps the
		// idle-turn counter.
		if (this.gameMode != gameMode) {
			this.gameMode = gameMode;

			if (this.gameMode == GameMode.TurnBased) {
				Game.data.turnsWithNoActivity = 0;
			}
		}
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setCursorInsideMenu (boolean isCursorInsideMenu) {
		// The state is re-applied before the menu flag changes; on entering a menu it goes
		// through, but on leaving, setCursorState is still blocked by the old flag and leaves the
		// cursor unchanged. A Wait cursor stays Wait with its timer restarted.
		if (Game.data.getCursorState() == CursorState.Wait) setCursorState(CursorState.Wait);
		else setCursorState(CursorState.Default);
		// While the cursor shows Wait the menu flag is frozen, so entering or leaving a menu
		// during Wait is not recorded.
		if (Game.data.getCursorState() != CursorState.Wait) this.isCursorInsideMenu = isCursorInsideMenu;
		if (this.isCursorInsideMenu)
			Game.panner.cancelScrolling();
	}

	public void setAimModifier(AimModifier currentAimModifier) {
		this.currentAimModifier = currentAimModifier;
	}

	public AimModifier getAimModifier() {
		return this.currentAimModifier;
	}

	public boolean isCursorInsideMenu() {
		return this.isCursorInsideMenu;
	}

	public void updateHitChance () {
		// SteadyShot skips the calculation and reports a certain hit for both AP costs.
		if (Game.data.currentAttackType == AttackingAction.AttackType.SteadyShot) {
			Game.data.currentHitChance[0] = 100;
			Game.data.currentHitChance[1] = 100;

		} else {
			Game.data.currentHitChance[0] = AttackingAction.getHitChance(Game.data.currentHumanUnit, Game.data.currentTarget, AimModifier.Attack1AP, false);
			Game.data.currentHitChance[1] = AttackingAction.getHitChance(Game.data.currentHumanUnit, Game.data.currentTarget, AimModifier.Attack2AP, false);
		}
	}

	public void setCursorState(CursorState cursorType) {
		// Check for blocking
		if (isCursorInsideMenu || cursorLock) return;

		// Check for reentrant
		if (cursorSetStateReentrant) return;

		// Set it
		this.cursorType = cursorType;
		cursorStateTime = 0f;

		// Tell state manager
		if (cursorType == CursorState.Default) {
			// The guard wraps only the notification; it must be cleared afterwards or every later
			// change would be dropped.
			cursorSetStateReentrant = true;
			Game.stateManager.mouseCursorUpdated();
			cursorSetStateReentrant = false;
		}
	}

	public CursorState getCursorState() { return cursorType; }

	public void updateMouse() {
        int x = Gdx.input.getX(), y = Gdx.input.getY();

		// Fix mouse coordinates
        int newX = MathUtils.clamp(x, 0, Gdx.graphics.getWidth() - 26);
        int newY = MathUtils.clamp(y, 0, Gdx.graphics.getHeight() - 28);
        if (x != newX || y != newY) {
            x = newX;
            y = newY;

            Gdx.input.setCursorPosition(x, y);
        }

        // The shared vector is reset before each unproject because unproject overwrites it in
        // place.
        tempMousePos.set(x, y, 0f);
        Game.gameCamera.unproject(tempMousePos);
        mouseX = tempMousePos.x;
        mouseY = tempMousePos.y;

        tempMousePos.set(x, y, 0f);
        Game.uiCamera.unproject(tempMousePos);
        // Truncated to whole UI units, though stored in float fields.
        mouseScreenX = (int)tempMousePos.x;
        mouseScreenY = (int)tempMousePos.y;
	}

	public void setCursorLock (boolean cursorLock) {
		// Hides the AP and mouse context popups on both locking and unlocking.
		this.cursorLock = cursorLock;
		Game.ui.hideAPContext();
		Game.ui.hideMouseContext();
	}
}
