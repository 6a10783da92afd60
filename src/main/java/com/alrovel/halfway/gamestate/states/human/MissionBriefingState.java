/*
 * Runs the homebase mission briefing as a phase machine held in one shared instance, so the phase,
 * target level and chosen squad survive between enter and exit. Entering in Gather marks the
 * current level completed and turns the map's character items into units that walk to their
 * briefing targets. Each update turns arriving units to their target's direction and stance, then
 * switches to SelectMission and shows the map once all are in place. Entering in Brief hides the
 * map and starts TeamSelect, where addUnitToSquad and removeUnitFromSquad build the squad that
 * goToLevel stores, saves and plays before reset returns to Gather.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.HomebaseKeyListener;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.ui.newUI.team.TeamSelectionButton;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.StringHelper;

public class MissionBriefingState extends GameState {
	
	/**
	 * Phases in order; enter reacts only to Gather and Brief, and update only to Gather.
	 */
	public enum MissionBriefingPhase {
		Gather, SelectMission, Brief, TeamSelect
	}
	
	public MissionBriefingPhase phase = MissionBriefingPhase.Gather;
	/**
	 * Seconds since the last unit arrived at its target; each arrival resets it to 0.
	 */
	private float stateTime = 0;
	private LevelPoint nextLevel;
	/**
	 * Stays 0 until setupTeamSelection copies the next level's squad size, so isSquadFull is true
	 * for an empty squad before then.
	 */
	public int maxTeamNumber;
	
	/**
	 * Members picked on the team selection screen; reset replaces it with an empty Squad.
	 */
	private Squad squadConfiguration = new Squad();
	
	private MissionBriefingState() {
		addEventListener(new HomebaseKeyListener());
	}
	
	public void setNextLevel(LevelPoint nextLevel) {
		this.nextLevel = nextLevel;
	}

	@Override
	public void enter() {
		Game.ui.hidePlayerSelection();
		Game.ui.hideBasicUI();
		Game.ui.hideInteractions();
		Game.ui.hideRequiredIndicators();
		Game.panner.cancelScrolling();
		if (phase == MissionBriefingPhase.Gather) {
			Game.progress.completedCurrentLevel();
			gatherAllCharacters();
		} else if (phase == MissionBriefingPhase.Brief) {
			Game.ui.hideMap();
			// TeamSelect is set before the setup, so entering again does not rebuild the team
			// selection buttons.
			phase = MissionBriefingPhase.TeamSelect;
			setupTeamSelection();
		}
	}
	
	private void gatherAllCharacters() {
		// The first team member is the player's own unit, looked up by its unitSetName. The camera
		// targets the tile centre with 32-pixel tiles, so tile (3, 4) gives (112, 144).
		Unit playerUnit = Game.progress.getTeam().getMembers().first();
		MissionBriefingTarget target = Game.world.getMap().missionBriefingTargets.get(playerUnit.unitSetName, null);
		if (target != null) {
			playerUnit.moveTo(target.position.x, target.position.y);
			Game.panner.centerOn(target.position.x * 32 + 16, target.position.y * 32 + 16, CameraPanner.Behavior.DefaultForced);
		}
		
		// Each unit item whose asset string contains a humanoid match becomes a loaded unit on the
		// item's tile. The item leaves the action layer so the character is not shown twice, and
		// the unit then walks to the target stored under its character name.
		for (int i = 0; i < Game.world.getMap().unitItems.size; i++) {
			GameItem item = Game.world.getMap().unitItems.get(i);
			// check if the character is in the match list
			String characterName = StringHelper.returnStringContaining(UnitAssetHelper.humanoidMatches, item.getAssetString());
			// This one character name is never turned into a unit.
			if (characterName != null && !characterName.equals("mortenLannis")) {
				// ".unit" is appended to form the name passed to the unit list.
				Unit unit = getUnitFromName(characterName + ".unit");
				// add the unit
				Game.world.getMap().getActionLayer().remove(item);
				Game.world.addUnit(unit);
				unit.postLoadingProcess();
				unit.setStance("Idle");
				unit.idle();
				unit.setTilePosition(item.tileX, item.tileY, CollisionMap.HUMAN, false);
				
				MissionBriefingTarget missionBriefTarget = Game.world.getMap().missionBriefingTargets.get(characterName, null);
				if (missionBriefTarget != null) {
					unit.moveTo(missionBriefTarget.position.x, missionBriefTarget.position.y);
				}
			}
		}
	}
	
	// loads the unit and makes it the owner of its backpack
	private Unit getUnitFromName(String characterName) {		
		Unit unit = Game.unitList.loadAndAddUnit(characterName);
		unit.postLoadingProcess();
		unit.backpack.owner = unit;
		return unit;
	}
	
	/**
	 * Expects every unit in the world to have a briefing target under its unitSetName, and returns
	 * true only when each target is finished.
	 */
	private boolean areCharactersGathered() {
		for (int i = 0; i < Game.world.getUnits().size; i++) {
			Unit unit = Game.world.getUnits().get(i);
			MissionBriefingTarget target = Game.world.getMap().missionBriefingTargets.get(unit.unitSetName, null);
			if (!target.isFinished()) {
				return false;
			}
		}
		return true;
	}
	
	private void setupTeamSelection() {
		Game.ui.addTeamSelectionButtons();
		maxTeamNumber = nextLevel.squadSize;
		Game.ui.teamSelectBorder.teamSelectedDisplay.setRequiredNumber(maxTeamNumber);
		// Required characters are marked and preselected; a name with no matching button is
		// skipped.
		for (String requiredName: nextLevel.requiredCharacters) {
			TeamSelectionButton button = Game.ui.teamSelectionButtons.get(requiredName);
			if (button != null) {
				button.setRequired();
				button.select();
			}
		}
		Game.ui.showSelectTeamNotification();
		
	}
	
	public boolean addUnitToSquad(Unit unit) {
		// The squad holds the team's own Unit found by fullName, not the passed object, and the
		// counter changes only when the squad accepts the add.
		if (squadConfiguration.addMember(Game.progress.getTeam().getMemberByName(unit.fullName))) {
			Game.ui.teamSelectBorder.teamSelectedDisplay.setSelectedNumber(squadConfiguration.getMembers().size);
			return true;
		}
		return false;
	}
	
	public boolean removeUnitFromSquad(Unit unit) {
		if (squadConfiguration.removeMember(Game.progress.getTeam().getMemberByName(unit.fullName))) {
			Game.ui.teamSelectBorder.teamSelectedDisplay.setSelectedNumber(squadConfiguration.getMembers().size);
			return true;
		}
		return false;
	}

	@Override
	public void exit() {
		Game.ui.showInteractions(true);
		Game.panner.cancelScrolling();
	}

	@Override
	public void update(float delta) {
		stateTime += delta;
		if (phase == MissionBriefingPhase.Gather) {
			for (int i = 0; i < Game.world.getUnits().size; i++) {
				Unit unit = Game.world.getUnits().get(i);
				if (unit.isIdle()) {
					MissionBriefingTarget target = Game.world.getMap().missionBriefingTargets.get(unit.unitSetName, null);
					// Marking the target finished makes this run once per unit, and resetting
					// stateTime delays the gathered check.
					if (target != null && !target.isFinished()) { // idle unit
						unit.setDirection(target.direction);
						unit.setStance(target.stance);
						target.setFinished(true);
						stateTime = 0;
					}
				}
			}
			
			// With a last arrival at time t, the check passes on the first frame after t + 0.3 s.
			if (stateTime > 0.3f) {
				// fancy all units checking
				if (areCharactersGathered()) {
					phase = MissionBriefingPhase.SelectMission;
					Game.ui.showMap();
				}
			}
		}
	}
	
	private static MissionBriefingState instance;
	public static MissionBriefingState instance() {
		if (instance == null) {
			instance = new MissionBriefingState();
		}
		return instance;
	}

	/**
	 * For example, 3 selected with a squad size of 3 counts as full.
	 */
	public boolean isSquadFull() {
		return squadConfiguration.getMembers().size >= maxTeamNumber;
	}

	public void goToLevel() {
		// The squad is stored before saving, so the saved homebase progress includes it.
		Game.progress.setSquad(squadConfiguration);
		GameProgressHandler.saveHomebaseProgress();
		Game.progress.completedCurrentLevel();
		Game.goToLevel(FileRedirector.getModifyableFile("levels/" + nextLevel.map));
		// Reset runs after the level switch, so the next briefing starts in Gather with an empty
		// squad and no target level.
		reset();
	}

	public void reset() {
		phase = MissionBriefingPhase.Gather;
		squadConfiguration = new Squad();
		nextLevel = null;
	}
	
	
	
	

}
