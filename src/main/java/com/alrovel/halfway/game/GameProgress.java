/*
 * Holds one playthrough's state: the squad and wider team, a shared backpack, the level unlock
 * lists, the current, homebase and menu maps, statistics, and per-map random seeds. The
 * constructor seeds the shared RandomGenerator from the clock, keeps that seed, derives the map
 * seeds from it, then unlocks the first progress pack and picks the starting map. Finishing a
 * level goes through completedCurrentLevel, which revives the squad, records optional levels,
 * unlocks the pack keyed by the current map and saves. Most methods read global Game state
 * (progress packs, level points, UI, event tracker), so that state must be loaded before a
 * GameProgress is built.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.persistence.UnitFileHandler;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.ui.newUI.map.ProgressPack;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

/**
 * Store current progress in the game.
 */
public class GameProgress
{
	/**
	 * Number of map seeds generated; getMapRandomSeed hands them out by index.
	 */
	public static final int SEED_NUMBER = 100;
	private static final int GLOBAL_BACKPACK_CAPACITY = 50;

	public String gameVersion;
	private Array<String> activeMods = new Array<String>();

	private Squad currentSquad;
	private Team currentTeam;
	private Backpack globalBackpack;
	private String currentMap;
	private String currentHomebase;
	private String currentMenuMap = "menuMap01.hmap";

	private Array<String> unlockedIds = new Array<String>();
	private Array<String> availableIds = new Array<String>();
	private Array<String> completedOptionals = new Array<String>();

	public GameStatistics statistics = new GameStatistics();
	
	/**
	 * mapSeeds is rebuilt from randomSeed, and mapSeedOrder records which map owns which index, so
	 * restoring both reproduces every map's seed.
	 */
	private IntArray mapSeeds = new IntArray();
	private Array<String> mapSeedOrder = new Array<String>();
	private int randomSeed;

	public int recycledEnergy = 0;
	
	public boolean resetSquad;
	
	public GameProgress()
	{
		currentSquad = new Squad();
		currentTeam = new Team();
		globalBackpack = new Backpack(GLOBAL_BACKPACK_CAPACITY);

		// Different random seed for each new game
		RandomGenerator.random.setSeed(System.currentTimeMillis());
		// The seed is drawn from the clock-seeded generator, and the generator is then reseeded
		// with it, so the map seeds depend only on randomSeed.
		randomSeed = RandomGenerator.random(Integer.MAX_VALUE - 1);
		Log.log("Main Random Seed: " + randomSeed);
		RandomGenerator.random.setSeed(randomSeed);
		generateMapSeeds(SEED_NUMBER);
		
		// Array.first() throws when the list is empty, so at least one progress pack must be
		// loaded.
		ProgressPack firstPack = Game.progressPacks.packs.first();
		unlockProgressPack(firstPack, false);
		// The first available id of the first pack names the start level; the fixed map below is
		// used when no level point has that id.
		String startingMap = firstPack.availableIds.get(0);
		LevelPoint levelPoint = Game.levelPoints.levelPointsById.get(startingMap);
		if(levelPoint != null)
			setCurrentMap(levelPoint.map);
		else
			setCurrentMap("01_WakeUpCall_a.hmap");

		if(Game.modificationsManager != null)
			setActiveMods(Game.modificationsManager.getNamesOfActiveModifications());
	}
	
	private void generateMapSeeds(int numberOfSeeds)
	{
		mapSeeds.clear();
		for (int i = 0; i < numberOfSeeds; i++)
			mapSeeds.add(RandomGenerator.random.nextInt());
	}
	
	/**
	 * Restores a saved seed and rebuilds the same map seeds; it also reseeds the shared generator
	 * for every other caller.
	 */
	public void setRandomSeed(int seed)
	{
		randomSeed = seed;
		RandomGenerator.random.setSeed(seed);
		generateMapSeeds(SEED_NUMBER);
	}
	
	public int getRandomSeed()
	{
		return randomSeed;
	}
	
	/**
	 * Works on the squad of Game.progress, not necessarily this instance. Dead units come back
	 * with 10% health, at least 1: health 35 gives 3, health 5 gives 0.5, which becomes 0 and is
	 * raised to 1.
	 */
	public void reviveSquad()
	{
		Log.log("Revive");
		for (int u = 0; u < Game.progress.getSquad().getMembers().size; u++)
		{
			Unit unit = Game.progress.getSquad().getMembers().get(u);
			
			if(!unit.alive)
			{
				unit.revive();
				unit.setCurrentHealth(Math.max(1, (int)(unit.health * 0.1f)));
				unit.setStance("Idle");
			}
			
			if(unit.getSuit() != null)
				unit.getSuit().recharge();
			
			if(unit.specialSkill != null)
				unit.specialSkill.recharge();
		}
		
		Game.ui.characterHuds.refresh();
		Game.ui.updateInventory();
	}
	
	/**
	 * Adds the same loaded unit to both squad and team; Team.addMember throws if a member with
	 * that full name already exists.
	 */
	public void setupDefault()
	{
		// Load default character
		Unit carl = UnitFileHandler.loadUnitFromFile(FileRedirector.getModifyableFile("characters/mortenLannis.unit"));

		currentSquad.addMember(carl);
		currentTeam.addMember(carl);
	}
	
	/**
	 * Replaces the squad with a new one holding only the first team member, loading the default
	 * character first when the team is empty.
	 */
	public void setupHomebase()
	{
		currentSquad = new Squad();
		
		if(currentTeam.getMembers().size == 0) // When we start
		{
			Unit carl = UnitFileHandler.loadUnitFromFile(FileRedirector.getModifyableFile("characters/mortenLannis.unit"));
			
			currentTeam.addMember(carl);
		}
		currentSquad.addMember(currentTeam.getMembers().first());
	}
	
	/**
	 * Revives the squad before anything else; unlockProgressPack saves, and play time is recorded
	 * after that save.
	 */
	public void completedCurrentLevel()
	{
		reviveSquad();

		// Update completed optionals
		LevelPoint levelPoint = getLevelPointFromMap(currentMap);
		if(levelPoint != null && levelPoint.type == LevelPoint.LevelType.Optional)
		{
			completedOptionals.add(currentMap);
			Game.eventTracker.onOptionalLevelCompleted(currentMap, completedOptionals.size);
		}

		// Update level lists with new progress
		ProgressPack pack = Game.progressPacks.packsById.get(currentMap, null);
		if(pack != null)
			unlockProgressPack(pack, true);

		Game.progress.statistics.putLevelPlayTime(currentMap, Game.data.currentLevelTime);
		Game.eventTracker.onLevelCompleted(currentMap, Game.data.currentLevelTime);
	}
	
	/**
	 * Linear scan; returns the first level point using this map, or null.
	 */
	public LevelPoint getLevelPointFromMap(String map)
	{
		for (LevelPoint lp : Game.levelPoints.levelPoints)
		{
			if(lp.map.equals(map))
				return lp;
		}
		return null;
	}

	/**
	 * Unlock the pack's levels and replace the available levels with the pack's.
	 */
	public void unlockProgressPack(ProgressPack pack, boolean saveProgress)
	{
		// First all to unlocked list
		for(String id : pack.unlockIds)
		{
			if(!unlockedIds.contains(id, false))
			{
				// Runs before the add so a newly unlocked level displaces any earlier level at the
				// same map position.
				removeOverlaps(id);
				unlockedIds.add(id);
			}
		}

		// Then immediate available levels
		availableIds.clear();
		for(String id : pack.availableIds)
		{
			if(!availableIds.contains(id, false))
				availableIds.add(id);
		}

		// Change homebase level (only one homebase is available)
		LevelPoint lp = getAvailableHomebase();
		if(lp != null && pack.homebase != null)
		{
			// Changes the shared level point object itself, so every reader of Game.levelPoints
			// sees the new homebase map.
			lp.map = pack.homebase;
			currentHomebase = lp.map;
		}

		// Set menu map if defined
		if(pack.menuMap != null)
			currentMenuMap = pack.menuMap;

		if(saveProgress)
			GameProgressHandler.saveGameProgress();
	}

	// Removes unlocked levels placed at the same map position as the given level
	private void removeOverlaps(String levelId)
	{
		LevelPoint levelPoint = Game.levelPoints.levelPointsById.get(levelId);
		if(levelPoint != null)
		{
			for(String id : unlockedIds)
			{
				LevelPoint lp = Game.levelPoints.levelPointsById.get(id);
				if(lp != null)
				{
					if(lp.position.x == levelPoint.position.x && lp.position.y == levelPoint.position.y)
						unlockedIds.removeValue(id, true);
				}
			}
		}
	}

	/**
	 * Derived from the available homebase level point, unlike getCurrentHomebaseName, which
	 * returns the stored field.
	 */
	public String getCurrentHomebase() { return getAvailableHomebase() != null ? getAvailableHomebase().map : null; }

	public String getCurrentMenuMap() { return currentMenuMap; }
	public void setCurrentMenuMap(String currentMenuMap) { this.currentMenuMap = currentMenuMap; }

	/**
	 * Returns the first available id whose level point is of Homebase type, or null.
	 */
	private LevelPoint getAvailableHomebase()
	{
		for(String id : availableIds)
		{
			LevelPoint lp = Game.levelPoints.levelPointsById.get(id);
			if(lp != null && lp.type == LevelPoint.LevelType.Homebase)
				return lp;
		}
		return null;
	}

	/**
	 * Keep player progress but make it forget level progress
	 */
	public void resetLevelProgress()
	{
		// Completed optionals, team, squad and statistics are kept.
		availableIds.clear();
		unlockedIds.clear();
	}
	
	/**
	 * The getters return the live arrays; changes made through them alter this progress.
	 */
	public Array<String> getUnlockedIds() { return unlockedIds; }
	public void setUnlockedIds(Array<String> unlockedIds) { this.unlockedIds = unlockedIds; }

	public Array<String> getAvailableIds() { return availableIds; }
	public void setAvailableIds(Array<String> availableIds) { this.availableIds = availableIds; }

	public Array<String> getCompletedOptionals() { return completedOptionals; }
	public void setCompletedOptionals(Array<String> completedOptionals) { this.completedOptionals = completedOptionals; }

	public void removeUnlockedId(String id) { unlockedIds.removeValue(id, false); }
	
	public void setCurrentMap(String currentMap) { this.currentMap = currentMap; }
	
	/**
	 * The event fires only after a successful add, since a duplicate full name throws first.
	 */
	public void addToTeam(Unit unit)
	{
		currentTeam.addMember(unit);
		Game.eventTracker.onTeamMemberAdded(currentTeam, unit);
	}
	
	public void addToSquad(Unit unit) { currentSquad.addMember(unit); }

	public void removeFromSquad(Unit unit) { currentSquad.removeMember(unit); }

	public void setSquad(Squad squad) { this.currentSquad = squad; }
	public Squad getSquad() { return currentSquad; }
	
	public Team getTeam() { return currentTeam; }
	public void setTeam(Team team) { this.currentTeam = team; }
	
	public Backpack getGlobalBackpack() { return globalBackpack; }
	public void setGlobalBackpack(Backpack globalBackpack) { this.globalBackpack = globalBackpack; }
	
	public String getCurrentMap() { return currentMap; }
	
	public boolean isOptionalAvailable(String optionalMap) { return !completedOptionals.contains(optionalMap, false); }
	
	public Array<String> getMapSeedOrder() { return mapSeedOrder; }
	
	public void setMapSeedOrder(Array<String> mapSeedOrder) { this.mapSeedOrder = mapSeedOrder; }
	
	/**
	 * The first distinct map asked for gets mapSeeds[0], the next gets mapSeeds[1], and so on; new
	 * maps are appended to mapSeedOrder, giving each map a stable seed while that order is kept.
	 */
	public int getMapRandomSeed(String map)
	{
		int seedIndex = mapSeedOrder.indexOf(map, false);
		if(seedIndex == -1)
		{
			mapSeedOrder.add(map);
			seedIndex = mapSeedOrder.size - 1;
		}

		return mapSeeds.get(seedIndex);
	}
	
	/**
	 * Each unlock clears the available list, so after the loop it holds the last pack's levels,
	 * and then every unlocked id is appended; nothing is saved.
	 */
	public void makeAllLevelsAvailable()
	{
		for (ProgressPack pack : Game.progressPacks.packs)
			unlockProgressPack(pack, false);
		
		for(String id : unlockedIds)
		availableIds.add(id);
	}
	
	/**
	 * Unlike reviveSquad, this covers the whole team and restores full health.
	 */
	public void restoreTeam()
	{
		for (Unit u : currentTeam.getMembers())
		{
			if(!u.alive) // To save the dead
				u.revive();

			u.setCurrentHealth(u.health);
		}
	}
	
	/**
	 * Required characters are matched by unit set name; when the current map has no level point,
	 * the must-have list is left as it was.
	 */
	public void setMustHaveMembers()
	{
		LevelPoint lp = getLevelPointFromMap(currentMap);
		if(lp != null)
		{
			currentSquad.getMustHaveMembers().clear();
			for(String character : lp.requiredCharacters)
			{
				Unit unit = currentTeam.getMemberById(character);
				currentSquad.getMustHaveMembers().add(unit);
			}
		}
	}
	
	public String getCurrentHomebaseName() { return currentHomebase; }
	/**
	 * Also writes the name into the available homebase level point, keeping getCurrentHomebase in
	 * step.
	 */
	public void setCurrentHomebaseName(String currentHomebase)
	{
		this.currentHomebase = currentHomebase;

		LevelPoint lp = getAvailableHomebase();
		if(lp != null && this.currentHomebase != null)
			lp.map = this.currentHomebase;
	}

	public Array<String> getActiveMods() { return activeMods; }
	/**
	 * Null is replaced by an empty array, so getActiveMods never returns null.
	 */
	public void setActiveMods(Array<String> activeMods) { this.activeMods = activeMods != null ? activeMods : new Array<String>(); }
}
