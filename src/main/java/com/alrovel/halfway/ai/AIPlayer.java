/*
 * Represents one AI side, identified by its Faction, with influence maps rebuilt per map and a
 * random pick of the next unit to act. getUnits maps the faction to the squad members or the
 * world's computer units, and getUnitToMove and newTurn both work on that list. Static helpers
 * look items and weapons up in the game catalogs by name and return clones. newTurn logs the
 * states of activated units and, in CP-coder or prototyping mode, equips units that lack a weapon.
 */
package com.alrovel.halfway.ai;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.map.InfluenceMap;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.ai.map.InfluenceValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.RandomGenerator;

import java.util.ArrayList;
import java.util.List;

public class AIPlayer {

	public enum Faction {
		Unknown,
		Human,
		Alien
	}

	/**
	 * Rebuilt from scratch on every getUnitToMove call.
	 */
	private Array<Unit> unitsToMove = new Array<Unit>();
	private Unit currentUnitToMove = null;

	private Faction faction;

	private InfluenceMaps influenceMaps;

	public AIPlayer(Faction faction) {
		this.faction = faction;
	}

	/**
	 * Each call discards the previous maps, so earlier stamps are lost.
	 */
	public void createInfluenceMaps(Map map) {
		influenceMaps = new InfluenceMaps(map);
	}

	public InfluenceMaps getInfluenceMaps() {
		return influenceMaps;
	}

	/**
	 * Requires createInfluenceMaps to have run; before that influenceMaps is null.
	 */
	public InfluenceMap<InfluenceValue> getInfluenceMap(InfluenceMaps.Influence influence) {
		return this.getInfluenceMaps().getMap(influence);
	}

	/**
	 * Unknown yields null, so callers iterating units must not use an Unknown player.
	 */
	public Array<Unit> getUnits() {
		switch (faction) {
		case Human: {
			return Game.progress.getSquad().getMembers();
		}
		case Alien: {
			return Game.world.getComputerUnits();
		}
		case Unknown: {
			return null;
		}
		default: {
			return null;
		}
		}
	}

	public void update(float delta) {

	}


	/**
	 * The array is sized from the catalog, so names keep catalog order, one per item.
	 */
	public static String[] getItemShortNamesAsStrings() {
		List<String> l = new ArrayList<String>();
		Array<Item> items = Game.items.getItems();
		for (Item item : items) {
			l.add(item.shortName);
		}
		String[] itemShortNames = new String[items.size];
		l.toArray(itemShortNames);
		return itemShortNames;
	}

	/**
	 * Same as the item version but over the weapon catalog, using short names.
	 */
	public static String[] getWeaponShortNamesAsStrings() {
		List<String> l = new ArrayList<String>();
		Array<? extends Item> items = Game.weapons.getItems();
		for (Item item : items) {
			l.add(item.shortName);
		}
		String[] weaponShortNames = new String[items.size];
		l.toArray(weaponShortNames);
		return weaponShortNames;
	}

	/**
	 * Uses full names rather than short names, in catalog order.
	 */
	public static String[] getWeaponFullNamesAsStrings() {
		List<String> l = new ArrayList<String>();
		Array<? extends Item> items = Game.weapons.getItems();
		for (Item item : items) {
			l.add(item.name);
		}
		String[] weaponFullNames = new String[items.size];
		l.toArray(weaponFullNames);
		return weaponFullNames;
	}

	/**
	 * Tries a clone by name first, then a clone of the first item whose short name matches; if
	 * both fail it logs the catalog and returns null.
	 */
	public static Item createItem(String itemName) {
		Item item = Game.items.getItemClone(itemName);
		if (item == null) {
			Array<Item> items = Game.items.getItems();
			for (Item itemsItem : items) {
				if (itemsItem.shortName.equals(itemName)) {
					item = itemsItem.getClone();
					break;
				}
			}
			if (item == null) {
				AI.log("failed to retrieve item: " + itemName + " from items");
				AI.log("listing items ...");
				for (Item itemsItem : items) {
					AI.log(itemsItem.toString());
				}
			}
		}
		return item;
	}

	/**
	 * Matches only the full name and casts the clone to Weapon; null when no name matches.
	 */
	public static Weapon getWeapon(String itemName) {
		Weapon weapon = null;
		Array<? extends Item> items = Game.weapons.getItems();
		for (Item itemsItem : items) {
			if (itemsItem.name.equals(itemName)) {
				weapon = (Weapon) itemsItem.getClone();
				break;
			}
		}
		return weapon;
	}
	/**
	 * Asks the catalog for a clone with the extra argument 0 first, then scans full names; logs
	 * the catalog and returns null when nothing matches.
	 */
	public static Weapon createWeapon(String itemName) {
		Weapon weapon = null;
		Item weaponItem = Game.weapons.getItemClone(itemName, 0);
		if (weaponItem == null) {
			Array<? extends Item> items = Game.weapons.getItems();
			for (Item itemsItem : items) {
				if (itemsItem.name.equals(itemName)) {
					weapon = (Weapon) itemsItem.getClone();
					break;
				}
			}
			if (weapon == null) {
				AI.log("failed to retrieve weapon: " + itemName + " from weaponitems");
				AI.log("listing weapons ...");
				for (Item itemsItem : items) {
					AI.log(itemsItem.toString());
				}
			}
		}
		else {
			weapon = (Weapon) weaponItem;
		}
		return weapon;
	}

	/**
	 * Each unit is first asked to activate by noise or visibility, so units activated this call
	 * can be picked. Candidates must be activated, alive, not dead and hold action points; with 3
	 * candidates the index falls in 0 to 2. With none, both the result and currentUnitToMove are
	 * null.
	 */
	public Unit getUnitToMove() {
		currentUnitToMove = null;
		unitsToMove.clear();
		Array<Unit> units = getUnits();
		for (Unit u : units) {
			u.getBrain().activateUnitByNoiseOrVisibility();
			if (u.isActivated()) {
				if (u.alive && !u.hasDied && u.getCurrentActionPoints() > 0) {
					unitsToMove.add(u);
				}
			}
		}
		if (unitsToMove.size > 0) {
			int unitIndex = RandomGenerator.random(0, unitsToMove.size - 1);
			currentUnitToMove = unitsToMove.get(unitIndex);
			return currentUnitToMove;
		}
		return null;
	}

	public Unit getCurrentUnitToMove() {
		return currentUnitToMove;
	}

	public void newTurn() {
		AI.log("--------------------");
		AI.log("AIPlayer newTurn faction:" + faction + "...");
		AI.log("--------------------");

		Array<Unit> units = getUnits();
		// Iterates over a new array copy, so changes to the live unit list during the loop do not
		// affect it.
		for (Unit unit : units.<Unit>toArray(Unit.class)) {
			if (unit.isActivated()) {
				if (unit.getCurrentActionPoints() > 0) {
				}
				if (unit.getCurrentState() != null) {
					AI.log("Unit state: " + unit.getCurrentState().getClass().getSimpleName());
				}
				else {
					AI.log("Unit state: " + "NULL");
				}
			}
			// Units without a weapon get "AlienGun01"; a failed lookup leaves the unit unarmed and
			// logs an error.
			if (Configuration.isCoder(Configuration.Coder.CP) || Configuration.instance().isAIPrototypingMode()) {
				if (unit.getWeapon() == null) {
					unit.setWeapon(AIPlayer.createWeapon("AlienGun01"));
					if (unit.getWeapon() == null) {
						AI.logError("--------------------");
						AI.logError("failed to create Alien Gun");
						AI.logError("--------------------");
					}
				}
				// Alien units may also get a grenade or medkit when the local flags allow; each
				// addition is verified with hasItem and logged.
				if (faction == Faction.Alien) {
					boolean useGun0 = true;
					boolean useGrenades = false;
					boolean useGun2 = true;
					boolean useMedKit = false;
					if (useGrenades && !unit.hasItem(Grenade.class)) {
						unit.backpack.addItem(AIPlayer.createItem("grenade01"));
						if (!unit.hasItem(Grenade.class)) {
							AI.logError("--------------------");
							AI.logError("failed to create Grenade");
							AI.logError("--------------------");
						}
						else {
							AI.log("--------------------");
							AI.log("created grenade");
							AI.log("--------------------");
						}
					}
					if (useMedKit && !unit.hasItem(UsableItem.class)) {
						unit.backpack.addItem(AIPlayer.createItem("medkit01"));
						if (!unit.hasItem(UsableItem.class)) {
							AI.logError("--------------------");
							AI.logError("failed to create MediKit");
							AI.logError("--------------------");
						}
						else {
							AI.log("--------------------");
							AI.log("created MediKit");
							AI.log("--------------------");
						}
					}
				}
			}
		}
		AI.log("--------------------");
		AI.log("AIPlayer newTurn faction:" + faction + " - done");
		AI.log("--------------------");

	}

	public Faction getFaction() {
		return faction;
	}
}
