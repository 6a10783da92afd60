/*
 * Coordinates the two AI sides, a human and an alien AIPlayer, each owning its influence maps.
 * newTurn selects the current player by faction and prepares its turn; the static stamp and query
 * helpers then work on that player's maps, so they need a Human or Alien turn selected first.
 * recordNoiseAt stamps noise using the radius and value per Noise type set up by configureNoise,
 * and nextRound decays the alien noise map and advances both players' maps. The static flag
 * newTurnPrepared gates influence-map rendering.
 */
package com.alrovel.halfway.ai;

import com.alrovel.halfway.ai.cbr.InfluenceMapCase;
import com.alrovel.halfway.ai.map.InfluenceMap;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.ai.map.InfluenceValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.computer.NextComputerUnit;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;
import com.dradevia.config.NSObjectTools;
import com.dd.plist.NSDictionary;
import com.dradevia.util.StopWatch;

public class AIGame {


	private static AIGame singleton = new AIGame();


	/**
	 * Null until newTurn selects Human or Alien; an Unknown turn resets it to null.
	 */
	private AIPlayer currentPlayer = null;

	private AIPlayer humanPlayer = new AIPlayer(AIPlayer.Faction.Human);
	private AIPlayer alienPlayer = new AIPlayer(AIPlayer.Faction.Alien);

	/**
	 * Shared by startProfile and stopProfile, which must be called as a pair around the measured
	 * code.
	 */
	private StopWatch stopWatch = new StopWatch();

	public static AIGame instance() {
		return singleton;
	}

	private AIGame() {
	}


	public static void startProfile(String name) {
		instance().stopWatch.startWithName(name);
	}

	public static void stopProfile() {
		AI.log(instance().stopWatch.getStopString());
	}


	/**
	 * Replaces both players' influence maps; called by AI.newGame after AIGame.newGame.
	 */
	void createInfluenceMaps(Map map) {
		humanPlayer.createInfluenceMaps(map);
		alienPlayer.createInfluenceMaps(map);
	}

	public void update(float delta) {
		humanPlayer.update(delta);
		alienPlayer.update(delta);
	}


	/**
	 * Without a selected player this logs an error and returns null instead of a map.
	 */
	private InfluenceMap<InfluenceValue> getInfluenceMap(InfluenceMaps.Influence influence) {
		if (currentPlayer != null) {
			return currentPlayer.getInfluenceMap(influence);
		}
		else {
			AI.logError("--------------------");
			AI.logError("failed to retrieve influence map current player == null");
			AI.logError("--------------------");
			return null;
		}
	}


	/**
	 * In CP-coder mode each computer unit at full health gets random health from 1 to its maximum,
	 * e.g. health 10 becomes 1 to 10; the next-unit state is reset either way.
	 */
	public static void newGame() {
		AI.log("--------------------");
		AI.log("AIGame new game ...");
		AI.log("--------------------");

		if (Configuration.isCoder(Configuration.Coder.CP)) {
			for (Unit unit : instance().alienPlayer.getUnits()) {
				if (unit.faction == Unit.Faction.Computer) {
					if (unit.getCurrentHealth() == unit.health) {
						unit.randomizeHealth(1, unit.health);
					}
				}
			}
		}

		NextComputerUnit.instance().newGame();

		AI.log("--------------------");
		AI.log("AIGame new game - done.");
		AI.log("--------------------");
	}

	/**
	 * Only the alien player's Noise map decays, before both players' maps advance a round.
	 */
	public static void nextRound() {
		AI.log("--------------------");
		AI.log("AIGame nextRound ...");
		AI.log("--------------------");
		AI.log(">> DECAY NOISE MAP ...");
		instance().alienPlayer.getInfluenceMaps().decayMap(InfluenceMaps.Influence.Noise);
		AI.log(">> DECAY NOISE MAP - done.");

		instance().alienPlayer.getInfluenceMaps().nextRound();
		instance().humanPlayer.getInfluenceMaps().nextRound();
	}

	/**
	 * Reset on every newTurn; renderPlayerInfluenceMaps draws nothing while it is false.
	 */
	public static boolean newTurnPrepared = false;

	/**
	 * The current player is set before prepareTurn because buildCase receives currentPlayer.
	 */
	public static void newTurn(AIPlayer.Faction faction) {
		newTurnPrepared = false;


		switch (faction) {
		case Alien: {
			instance().currentPlayer = instance().alienPlayer;
			break;
		}
		case Human: {
			instance().currentPlayer = instance().humanPlayer;
			break;
		}
		case Unknown: {
			instance().currentPlayer = null;
			break;
		}
		default: {
			instance().currentPlayer = null;
			break;
		}
		}

		instance().prepareTurn(faction);
	}

	/**
	 * Alien turns always build a case; Human turns build one only in CP-coder mode and are
	 * otherwise marked prepared at once; Unknown does nothing, leaving the flag false.
	 */
	private void prepareTurn(AIPlayer.Faction faction) {
		switch (faction) {
		case Alien: {
			InfluenceMapCase.buildCase(currentPlayer);
			break;
		}
		case Human: {
			if (Configuration.isCoder(Configuration.Coder.CP)) {
				InfluenceMapCase.buildCase(currentPlayer);
			}
			else {
				newTurnPrepared = true;
			}
			break;
		}
		}
	}


	/**
	 * All four helpers work on the current player's maps, not a fixed side.
	 */
	public static float getInfluenceValueAt(InfluenceMaps.Influence influence, int x, int y) {
		return instance().getInfluenceMap(influence).getValue(x, y).getFloat();
	}
	public static void stampCircle(InfluenceMaps.Influence influence, int x, int y, int radius, float value) {
		instance().getInfluenceMap(influence).stampCircle(x, y, radius, value);
	}

	public static void stampWalkableCircle(InfluenceMaps.Influence influence, int x, int y, int radius, float value) {
		instance().getInfluenceMap(influence).stampWalkableCircle(x, y, radius, value);
	}

	public static float queryMaxInfluenceInCircle(InfluenceMaps.Influence influence, int x, int y, int radius, boolean considerBlocking) {
		return instance().getInfluenceMap(influence).queryMaxInfluenceInCircle(x, y, radius, considerBlocking);
	}


	/**
	 * Ordinals index noiseTypeConfigurations, so reordering constants changes which dictionary
	 * each type uses.
	 */
	public enum Noise {
		DoorOpens,
		Shoot,
		Walk
	}

	/**
	 * One dictionary per Noise ordinal, stored by configureNoise; entries stay null until it runs.
	 */
	static NSDictionary noiseTypeConfigurations[] = new NSDictionary[Noise.values().length];

	/**
	 * Looks up each child dictionary by the enum name and applies defaults: DoorOpens radius 2
	 * value 2.0, Shoot radius 10 value 5.0, Walk radius 5 value 4.0.
	 */
	public static void configureNoise(NSDictionary aiSettings) {
		for (Noise noise : Noise.values()) {
			NSDictionary noiseDict = NSObjectTools.getValidChildDictionary(aiSettings, noise.toString());
			noiseTypeConfigurations[noise.ordinal()] = noiseDict;
			switch (noise) {
			case DoorOpens:
				NSObjectTools.setDefaultInteger(noiseDict, "radius", 2);
				NSObjectTools.setDefaultFloat(noiseDict, "value", 2.0f);
				break;
			case Shoot:
				NSObjectTools.setDefaultInteger(noiseDict, "radius", 10);
				NSObjectTools.setDefaultFloat(noiseDict, "value", 5.0f);
				break;
			case Walk:
				NSObjectTools.setDefaultInteger(noiseDict, "radius", 5);
				NSObjectTools.setDefaultFloat(noiseDict, "value", 4.0f);
				break;
			}
		}
	}

	/**
	 * Ignored in the homebase and for computer units. A human Walk with defaults stamps value 4.0
	 * over walkable tiles within radius 5 on the current player's Noise map, and also marks the
	 * tile with 1.0 on the opponent's WalkTrace map.
	 */
	public static void recordNoiseAt(Unit unit, int x, int y, Noise noise) {
		if (Game.data.isInHomebase) {
			return;
		}
		if (unit != null && unit.faction == Unit.Faction.Computer) {
			return;
		}
		int radius = NSObjectTools.getInteger(noiseTypeConfigurations[noise.ordinal()], "radius");
		float value = NSObjectTools.getFloat(noiseTypeConfigurations[noise.ordinal()], "value");
		// A configured radius or value of zero disables the noise stamp but not the walk trace.
		if (radius > 0 && value > 0.0f) {
			instance().getInfluenceMap(InfluenceMaps.Influence.Noise).stampWalkableCircle(x, y, radius, value);
		}
		if (noise == Noise.Walk && unit != null && instance().currentPlayer != null) {
			instance().getOpponentPlayer(unit).getInfluenceMap(InfluenceMaps.Influence.WalkTrace).stampTile(x, y, 1.0f);
		}
	}



	public static void renderInfluenceMaps(AIPlayer.Faction faction) {
		instance().renderPlayerInfluenceMaps(faction);
	}


	/**
	 * Unknown, or an unprepared turn, draws nothing.
	 */
	private void renderPlayerInfluenceMaps(AIPlayer.Faction playerType) {
		if (!newTurnPrepared) {
			return;
		}
		switch (playerType) {
		case Alien: {
			alienPlayer.getInfluenceMaps().renderMaps();
			break;
		}
		case Human: {
			humanPlayer.getInfluenceMaps().renderMaps();
			break;
		}
		case Unknown: {
			break;
		}
		}
	}

	/**
	 * Computer units face the human player and human units face the alien player; any other
	 * faction gives null.
	 */
	public AIPlayer getOpponentPlayer(Unit unit) {
		switch (unit.faction) {
		case Computer: {
			return humanPlayer;
		}
		case Human: {
			return alienPlayer;
		}
		default: {
			return null;
		}
		}
	}

	public AIPlayer getPlayer(Unit unit) {
		return getPlayerFromUnitFaction(unit.faction);
	}

	public static AIPlayer getCurrentPlayer() {
		return instance().currentPlayer;
	}

	/**
	 * Maps a unit's own faction to its AI side: Computer to alien, Human to human, others to null.
	 */
	public AIPlayer getPlayerFromUnitFaction(Unit.Faction faction) {
		switch (faction) {
		case Computer: {
			return alienPlayer;
		}
		case Human: {
			return humanPlayer;
		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Unknown falls through to the final null.
	 */
	public AIPlayer getPlayerFromAIFaction(AIPlayer.Faction faction) {
		switch (faction) {
		case Alien: {
			return alienPlayer;
		}
		case Human: {
			return humanPlayer;
		}
		case Unknown: {
		}
		}
		return null;
	}

	/**
	 * Anything other than the alien player, including null, is answered with the alien player.
	 */
	public AIPlayer getOpponentPlayer(AIPlayer thisPlayer) {
		if (thisPlayer == alienPlayer) {
			return humanPlayer;
		}
		return alienPlayer;
	}
}
