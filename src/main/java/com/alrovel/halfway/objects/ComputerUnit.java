/*
 * A Unit on the computer faction that starts deactivated with the enemy shield type and reports
 * its setup steps through AI.log. It carries a definition file name, a linked enemy layer and a
 * recycled energy bonus. clone builds a new unit from the same unit set index and copies stats,
 * equipment, backpack, placement and AI archetype onto it.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Rectangle;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.map.Layer;

public class ComputerUnit extends Unit {

	public String computerUnitDefinitionFile;
	public String enemyLayerName;
	public Layer enemyLayer;
	public int recycledEnergyBonus;

	public ComputerUnit (int unitSetIndex) {
		super(unitSetIndex);

		// Assigned after super(...), so these values replace whatever the Unit constructor set.
		faction = Faction.Computer;
		activated = false;
		shieldType = "shieldEnemy";
	}

	@Override
	public void initialize() {
		AI.log("initialize ComputerUnit ID(" + getObjectId() + ") ...");
		super.initialize();
		AI.log("initialize ComputerUnit ID(" + getObjectId() + ") - done");
	}

	public void setupArchetype (AIUnitArchetypes.Archetype archetype, String brainType) {
		AI.log("setupArchetype ComputerUnit ID(" + getObjectId() + ") archetype: " + archetype  + " brainType: " + brainType + "...");
		// The archetype and brain type are handed to the unit's brain unchanged.
		getBrain().setArchetype(archetype, brainType);
		AI.log("setupArchetype ComputerUnit ID(" + getObjectId() + ") - done");
	}

	public GameObject clone () {
		ComputerUnit result = new ComputerUnit(unitSetIndex);
		
		// Stats are copied while this unit's suit is unequipped, and onEquip re-equips it at the
		// end. The clone gets its own cloned suit through equipSuit rather than by field
		// assignment.
		if(suit != null)
			suit.onUnequip();
		
		//copy stats
		result.shortName = shortName;
		result.fullName = fullName;
		result.citizenship = citizenship;
		result.gender = gender;
		result.actionPoints = actionPoints;
		// Health goes through setHealth, while the other stats are assigned directly.
		result.setHealth(health);
		result.agility = agility;
		result.aiming = aiming;
		result.attacksPerTurn =attacksPerTurn;
		result.shieldType = shieldType;
		result.level =level;
		result.experience = experience;
		result.experienceNextLevel = experienceNextLevel;
		result.recycledEnergyBonus = recycledEnergyBonus;
		
		
		//Movement
		result.movementSpeed = movementSpeed;
		//Sight
		result.hearingRange = hearingRange;
		result.visibilityRange = visibilityRange;
		//Setup
		result.unitSetName = unitSetName;
		result.unitSetIndex = unitSetIndex;
		result.unitSfxSet = unitSfxSet;
		
		if(suit != null)
			result.equipSuit (suit.getClone());
		
		// The weapon and both item slots are cloned by plain assignment, with no equip call.
		if(weapon != null)
			result.weapon = weapon.getClone();
		if(itemOne != null)
			result.itemOne = itemOne.getClone();
		if(itemTwo != null)
			result.itemTwo = itemTwo.getClone();
		
		// Backpack.getClone clones every non-null item into a new backpack.
		result.backpack = backpack.getClone();
		
		//Stats
		result.specialSkill = this.specialSkill;

		//GameObject
		result.tileX = tileX;
		result.tileY = tileY;
		result.stateTime = stateTime;
		
		// A new Rectangle, plus set on the vectors, means moving the clone does not move this
		// unit.
		result.boundary = new Rectangle(boundary);
		result.offset.set(offset);
		result.position.set(position);
		
		result.tint = tint;
		//Unit
		result.direction = direction;
		result.stance = stance;
		result.faction = faction;

		result.computerUnitDefinitionFile = computerUnitDefinitionFile;
		// The enemy layer is shared by reference, not copied.
		result.enemyLayer = enemyLayer;
		result.enemyLayerName = enemyLayerName;

		// Done last through setupArchetype, so the clone's archetype and brain type match this
		// unit's and the step is logged.
		result.setupArchetype(getArchetype(), getBrain().getBrainType());


		if(suit != null)
			suit.onEquip();		

		return result;
	}
}
