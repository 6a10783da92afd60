/*
 * Static tables that map unit type strings to animation name tables and to pixel offsets for
 * bullets, muzzle effects and unit sprites. Each family (humanoid, infested, turret, and several
 * kinds with one or a few entries) has a name array, and a name's position in it selects the row
 * of that family's offset arrays, so those arrays must stay in the same order. The getters find a
 * unit's name by scanning the families in a fixed order and return the matching row, taking a
 * column by direction for bullet and muzzle offsets. Bullet offsets first try per-region metadata
 * from the game's asset meta store. Two further methods translate between display names and type
 * keys in both directions.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

/**
 * Has only static members and keeps no per-instance state.
 */
public class UnitAssetHelper {
	
	/**
	 * Assets
	 */
	static public final String[] humanoidMatches = {
        "dEnemy001",
        "dPlayer001",
        "mortenLannis",
        "samuelLankford",
        "jennaWallace",
        "lindaCarter",
        "joshConnor",
        "ginaNia",
        "rudolphSchaffer",
        "subject13"};
		
	/**
	 * Twelve keys in three groups of four. A key's position selects its row in
	 * infestedBulletOffsets, infestedMuzzleOffsets and infestedOffsets, so reordering or inserting
	 * keys changes which row a unit gets.
	 */
	static public final String[] infestedMatches = {
        "infested01Civilian",
        "infested01Commander",
        "infested01Scientist",
        "infested01Mechanic",
        "infested02Civilian",
        "infested02Commander",
        "infested02Scientist",
        "infested02Mechanic",
        "infested03Civilian",
        "infested03Commander",
        "infested03Scientist",
        "infested03Mechanic"};
		
	/**
	 * A key's position selects its row in turretBulletOffsets, turretMuzzleOffsets and
	 * turretOffsets.
	 */
	static public final String[] turretMatches = {
        "turretMachineRoom",
        "turretLivingQuarters",
        "turretScienceLab",
        "turretCommandoDeck"};
					
	/**
	 * Has no offset tables of its own. getUnitOffset reuses turretOffsets at the same position,
	 * and the bullet and muzzle getters never search this array.
	 */
	static public final String[] movingTurretMatches = {
        "movingTurretMachineRoom",
        "movingTurretLivingQuarters",
        "movingTurretScienceLab",
        "movingTurretCommandoDeck"};					

	/**
	 * getUnitOffset maps this key to turretOffsets[0]. The bullet and muzzle table lookups do not
	 * include it.
	 */
	static public final String[] droneMatches = {
        "drone"};					
		
	/**
	 * Only getUnitOffset searches this array, and it uses the single row of monolithOffsets.
	 */
	static public final String[] monolithMatches = {
        "monolith"};					
		
	/**
	 * The position selects the endbossOffsets row. For example, the second key gives (-8, 9).
	 */
	static public final String[] endbossMatches = {
        "endBossPhase1",
        "endBossPhase2",
        "endBossPhase3" };
		
	/**
	 * Only getUnitOffset searches this array.
	 */
	static public final String[] dummyMatches = {
        "targetDummy"};          			                 					
					
			
	
	/**
	 * Eight rows of eight strings, in the order Idle, Run, Hit, Cover, CoverHit, ShootAim,
	 * ShootFire and ShootReturn. The trailing numbers are column indexes. Entries starting with
	 * "#" are name suffixes. Entries starting with "{}" end in another column index of the same
	 * row; for example, row 0 column 5 holds "{}3". The two cover rows give a "#" suffix only in
	 * columns 1, 4, 6 and 7.
	 */
	static final public String humanoidFiles[][] = {
		{"#Idle#Up",			// 0 
		 "#Idle#UpRight",		// 1 
		 "#Idle#Right",			// 2 
		 "#Idle#DownRight",		// 3 
		 "#Idle#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"},		 	 	// 7 				
		 
		{"#Run#Up",			// 0 
		 "#Run#UpRight",		// 1 
		 "#Run#Right",			// 2 
		 "#Run#DownRight",		// 3 
		 "#Run#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"},		 	 	// 7 	
		 
		{"#Hit#Up",			// 0 
		 "#Hit#UpRight",		// 1 
		 "#Hit#Right",			// 2 
		 "#Hit#DownRight",		// 3 
		 "#Hit#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"},		 	 	// 7 	
		 


		{"{}1",			 		// 0 
		 "#Cover#UpRight",		// 1 
		 "{}7",					// 2 
		 "{}6",					// 3 
		 "#Cover#DownRight",	// 4 		 
		 "{}4",					// 5 
		 "#Cover#LeftDown",		// 6 
		 "#Cover#LeftUp"},		// 7 	
		 
		{"{}1",				 	// 0 
		 "#CoverHit#UpRight",	// 1 
		 "{}7",					// 2 
		 "{}6",					// 3 
		 "#CoverHit#DownRight",	// 4 		 
		 "{}4",					// 5 
		 "#CoverHit#LeftDown",	// 6 
		 "#CoverHit#LeftUp"},	// 7 	
		 
		{"#ShootAim#Up",		// 0 
		 "#ShootAim#UpRight",	// 1 
		 "#ShootAim#Right",		// 2 
		 "#ShootAim#DownRight",	// 3 
		 "#ShootAim#Down",		// 4 		 
		 "{}3",					// 5 
		 "{}2",					// 6 
		 "{}1"},				// 7 	 
		 
		{"#ShootFire#Up",		// 0 
		 "#ShootFire#UpRight",	// 1 
		 "#ShootFire#Right",	// 2 
		 "#ShootFire#DownRight",// 3 
		 "#ShootFire#Down",		// 4 		 
		 "{}3",					// 5 
		 "{}2",					// 6 
		 "{}1"},				// 7 

		{"#ShootReturn#Up",			// 0 
		 "#ShootReturn#UpRight",	// 1 
		 "#ShootReturn#Right",		// 2 
		 "#ShootReturn#DownRight",	// 3 
		 "#ShootReturn#Down",		// 4 		 
		 "{}3",						// 5 
		 "{}2",						// 6 
		 "{}1"},					// 7 
		};				
				
				
	/**
	 * Same eight-row layout as humanoidFiles, returned for every infested key. The cover rows give
	 * a "#" suffix only in columns 1 and 4. Their columns 2 and 3 use "$"-prefixed entries
	 * alongside the "{}" ones.
	 */
	static final public String infestedFiles[][] = {
		{"#Idle#Up",			// 0 
		 "#Idle#UpRight",		// 1 
		 "#Idle#Right",			// 2 
		 "#Idle#DownRight",		// 3 
		 "#Idle#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"}, 				// 7 				
		 
		{"#Run#Up",				// 0 
		 "#Run#UpRight",		// 1 
		 "#Run#Right",			// 2 
		 "#Run#DownRight",		// 3 
		 "#Run#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"}, 				// 7 	
		 
		{"#Hit#Up",				// 0 
		 "#Hit#UpRight",		// 1 
		 "#Hit#Right",			// 2 
		 "#Hit#DownRight",		// 3 
		 "#Hit#Down",			// 4 		 
		 "{}3",					// 5 
		 "{}2",				 	// 6 
		 "{}1"}, 				// 7 	
		 



		{"{}1",			 		// 0 
		 "#Cover#UpRight",		// 1 
		 "$4",					// 2 
		 "$1",					// 3 
		 "#Cover#DownRight",	// 4 		 
		 "{}4",					// 5 
		 "{}4",					// 6 
		 "{}1"},		// 7 	
		 
		{"{}1",				 	// 0 
		 "#CoverHit#UpRight",	// 1 
		 "$4",					// 2 
		 "$1",					// 3 
		 "#CoverHit#DownRight",	// 4 		 
		 "{}4",					// 5 
		 "{}4",					// 6 
		 "{}1"},	// 7 				 
				
		{"#ShootAim#Up",		// 0 
		 "#ShootAim#UpRight",	// 1 
		 "#ShootAim#Right",		// 2 
		 "#ShootAim#DownRight",	// 3 
		 "#ShootAim#Down",		// 4 		 
		 "{}3",					// 5 
		 "{}2",					// 6 
		 "{}1"},				// 7 	 
		 
		{"#ShootFire#Up",		// 0 
		 "#ShootFire#UpRight",	// 1 
		 "#ShootFire#Right",	// 2 
		 "#ShootFire#DownRight",// 3 
		 "#ShootFire#Down",		// 4 		 
		 "{}3",					// 5 
		 "{}2",					// 6 
		 "{}1"},				// 7 

		{"#ShootReturn#Up",			// 0 
		 "#ShootReturn#UpRight",	// 1 
		 "#ShootReturn#Right",		// 2 
		 "#ShootReturn#DownRight",	// 3 
		 "#ShootReturn#Down",		// 4 		 
		 "{}3",						// 5 
		 "{}2",						// 6 
		 "{}1"},					// 7 
		};

						
						
					
	
	/**
	 * Bullet Offsets
	 */	
	private static final Vector2[][] humanoidBulletOffsets = {
		{new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),
		 new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28)},
		
		{new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),
		 new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28)},		
		
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)}
	};
	
	/**
	 * One row per infestedMatches position and one column per direction 0 to 7. All twelve rows
	 * hold the same values as separate instances, so one row can be changed without touching the
	 * others.
	 */
	private static final Vector2[][] infestedBulletOffsets = {
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)}
	};
	
	/**
	 * Four rows, one per turretMatches position, with the same values as the infested bullet rows.
	 */
	private static final Vector2[][] turretBulletOffsets = {
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)},
		 
		{new Vector2(22, 35),  new Vector2(33, 28),  new Vector2(33, 21),  new Vector2(31, 8),
		 new Vector2(11, 9),   new Vector2(2, 10),   new Vector2(-3, 22),  new Vector2(-2, 29)}
	};		
		
	
				  
	/**
	 * Muzzle Offsets
	 */	
	private static final Vector2[][] humanoidMuzzleOffsets = {
		{new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),
		 new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28)},
		 
		{new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),
		 new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28),  new Vector2(16, 28)},		 
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)}
	};
	
	/**
	 * Rows 0 to 3, which belong to the first group of four infested keys, use their own set of
	 * mostly negative offsets. Rows 4 to 11 all share the set used by the humanoid and turret
	 * muzzle tables.
	 */
	private static final Vector2[][] infestedMuzzleOffsets = {
  		{new Vector2(-24, -8), new Vector2(-20, -17),new Vector2(-3, -17), new Vector2(4, -32),
		 new Vector2(-25, -35),new Vector2(-25,-37), new Vector2(-35, -32),new Vector2(-42, -15)},
		 
		{new Vector2(-24, -8), new Vector2(-20, -17),new Vector2(-3, -17), new Vector2(4, -32),
		 new Vector2(-25, -35),new Vector2(-25,-37), new Vector2(-35, -32),new Vector2(-42, -15)},
		 
		{new Vector2(-24, -8), new Vector2(-20, -17),new Vector2(-3, -17), new Vector2(4, -32),
		 new Vector2(-25, -35),new Vector2(-25,-37), new Vector2(-35, -32),new Vector2(-42, -15)},
		 
		{new Vector2(-24, -8), new Vector2(-20, -17),new Vector2(-3, -17), new Vector2(4, -32),
		 new Vector2(-25, -35),new Vector2(-25,-37), new Vector2(-35, -32),new Vector2(-42, -15)},
		
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)}
	};
	
	/**
	 * One row per turretMatches position and one column per direction.
	 */
	private static final Vector2[][] turretMuzzleOffsets = {
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)},
		 
		{new Vector2(6, 26),   new Vector2(24, 17),  new Vector2(25, 5),   new Vector2(20, -12),
		 new Vector2(-5, -15), new Vector2(-20, -12),new Vector2(-25, 7),  new Vector2(-24, 17)}
	};		
	
	
	/**
	 * Animation Offsets
	 */
	public static final Vector2[] humanoidOffsets = {
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9),
		new Vector2(1, 9)				
	};
	
	
	/**
	 * One entry per infestedMatches position, all (1, 4). There is no per-direction column here.
	 */
	public static final Vector2[] infestedOffsets = {
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4)
	};
	
	
	/**
	 * getUnitOffset indexes this array for turret, drone and moving-turret keys alike. It must
	 * therefore have at least as many entries as the longest of those three name arrays; it has
	 * four now.
	 */
	public static final Vector2[] turretOffsets = {
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4),
		new Vector2(1, 4)				
	};
	
	
	/**
	 * A single entry, read at index 0 for the one monolith key.
	 */
	public static final Vector2[] monolithOffsets = {
		new Vector2(-16, 4)				
	};
	
	
	/**
	 * Indexed by endbossMatches position. Phases 2 and 3 share the same value.
	 */
	public static final Vector2[] endbossOffsets = {
		new Vector2(-16, 4),	
		new Vector2(-8, 9),			
		new Vector2(-8, 9)				
	};
	
	
	/**
	 * A single entry for the one dummy key.
	 */
	public static final Vector2[] dummyOffsets = {
		new Vector2(1, 4)					
	};																											
	
	
	
	
	/**
	 * Returns the whole action-by-direction string table for the humanoid or infested family.
	 * Names from any other family, and a null name, give null because equals(null) is false. The
	 * shared static array itself is returned, so any change a caller makes is seen by every later
	 * call.
	 */
	public static String[][] getAssetNameFor(String name)  {
		for (String match : humanoidMatches) {
			if (match.equals(name))
				return humanoidFiles;
		}

		// Infested keys are checked only after humanoid keys, so a key present in both arrays
		// would get the humanoid table.
		for (String match : infestedMatches) {
			if (match.equals(name))
				return infestedFiles;
		}
		
		// Turret, drone, monolith, end boss and dummy keys all reach this point and return null.
		return null;
	}
	
	
	
	/**
	 * Looks up by unitSetName, unlike getUnitOffset, which uses the unit set's type. Metadata
	 * attached to the current drawable's original region takes priority over the fixed tables.
	 */
	public static Vector2 getBulletOffset(Unit unit) {
		String name = unit.unitSetName;
		
		Drawable currentDrawable = unit.getCurrentDrawable();
		// The key is the original region's name plus "bulletOffset". The cast requires any
		// metadata stored under that key to be a PointMetaData, otherwise a ClassCastException is
		// thrown.
		PointMetaData pointMeta = (PointMetaData) Game.assetMeta.getMetaData(currentDrawable.getOriginalRegion().name, "bulletOffset");
		if (pointMeta != null) {
            // A fresh vector is built on this path, so the caller may modify it without affecting
            // the metadata.
            Vector2 result = new Vector2(pointMeta.x, pointMeta.y);
            if (currentDrawable.isMirrored()) {
            	// mirror the x position around the region's horizontal center
            	float halfWidth = currentDrawable.getRegion(0).getRegionWidth() / 2.0f;
            	// The x coordinate is reflected about the middle of region 0, and y is kept. For
            	// example, with width 64 and x 40: halfWidth is 32, xDiff is 8, and the result x
            	// is 24.
            	float xDiff = pointMeta.x - halfWidth;
            	result.x = halfWidth - xDiff;
            }

			// Only the metadata path reflects for mirroring. The table values below are returned
			// as stored.
			return result;
		}
		
		// One index is shared by all three loops. It stays -1 until a key matches, because any
		// match returns immediately.
		int index = -1;		
		// The check sits inside the loop, so the scan stops at the first equal key rather than
		// running to the end of the array.
		for (int i = 0; i < humanoidMatches.length; i++) {
			if (humanoidMatches[i].equals(name))
				index = i;
			
			// The column is getDirection(), so values outside 0 to 7 throw
			// ArrayIndexOutOfBoundsException. The table's own Vector2 is returned, so changes to
			// it persist for later calls.
			if (index != -1)
				return humanoidBulletOffsets[index][unit.getDirection()];
		}	
		
		// Reached only if no humanoid key matched, so index is still -1 here.
		for (int i = 0; i < infestedMatches.length; i++) {
			if (infestedMatches[i].equals(name))
				index = i;
			
			if (index != -1) {
				// For example, the fifth infested key facing direction 4 gives (11, 9), like every
				// other infested row.
				return infestedBulletOffsets[index][unit.getDirection()];
			}
		}		
		
		// Turret keys are searched last, and moving turrets and drones are not included.
		for (int i = 0; i < turretMatches.length; i++) {
			if (turretMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return turretBulletOffsets[index][unit.getDirection()];
		}				
		
		// Returned when there is no bulletOffset metadata and the name is in none of the three
		// families, including drones and moving turrets.
		return null;
	}
	
	
	/**
	 * Uses the same three-family table lookup as the fallback of getBulletOffset, but consults no
	 * metadata and applies no mirroring.
	 */
	public static Vector2 getMuzzleOffset(Unit unit) {
		String name = unit.unitSetName;
		
		int index = -1;
		for (int i = 0; i < humanoidMatches.length; i++) {
			if (humanoidMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return humanoidMuzzleOffsets[index][unit.getDirection()];
		}	
		
		for (int i = 0; i < infestedMatches.length; i++) {
			if (infestedMatches[i].equals(name))
				index = i;
			
			if (index != -1) {
				// For example, the fourth infested key facing direction 2 gives (-3, -17), while
				// the fifth gives (25, 5) from the shared set.
				return infestedMuzzleOffsets[index][unit.getDirection()];
			}
		}		
		
		for (int i = 0; i < turretMatches.length; i++) {
			if (turretMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return turretMuzzleOffsets[index][unit.getDirection()];
		}				
		
		// Null for any name outside the humanoid, infested and turret families.
		return null;
	}	
	
	
	
	/**
	 * Takes the name from the unit set found by unitSetIndex, not from unitSetName. Returns one
	 * offset per unit type with no direction column, searching eight families in the order below.
	 */
	public static Vector2 getUnitOffset(Unit unit) {
		// Looks up the unit set by unitSetIndex on the shared Game.assets, which must be loaded
		// before this call.
		String name = Game.assets.getUnitSet(unit.unitSetIndex).getUnitType();
		
		int index = -1;				
		for (int i = 0; i < humanoidMatches.length; i++) {
			if (humanoidMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return humanoidOffsets[index];
		}	
		
		for (int i = 0; i < infestedMatches.length; i++) {
			if (infestedMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return infestedOffsets[index];
		}		
		
		for (int i = 0; i < turretMatches.length; i++) {
			if (turretMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return turretOffsets[index];
		}				
		
		// A drone matches at position 0 and so gets turretOffsets[0], i.e. (1, 4).
		for (int i = 0; i < droneMatches.length; i++) {
			if (droneMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return turretOffsets[index];
		}			
		
		// A moving turret reuses the turret row at its own position, so with four keys it reads
		// entries 0 to 3.
		for (int i = 0; i < movingTurretMatches.length; i++) {
			if (movingTurretMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return turretOffsets[index];
		}			
		
		for (int i = 0; i < monolithMatches.length; i++) {
			if (monolithMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return monolithOffsets[index];
		}		
		
		// Checked after every other family except the dummy. A phase-3 key gives index 2, i.e.
		// (-8, 9).
		for (int i = 0; i < endbossMatches.length; i++) {
			if (endbossMatches[i].equals(name))
				index = i;
			
			if (index != -1)
				return endbossOffsets[index];
		}			
		
		for (int i = 0; i < dummyMatches.length; i++) {
			if (dummyMatches[i].equals(name))
				index = i;
			
			// Uses i rather than index; the two are equal here because index was just set from i.
			if (index != -1)
				return dummyOffsets[i];
		}			
		
		// Null for any key in none of the eight name arrays.
		return null;
	}
	

	/**
	 * Maps a display name to its type key by exact, case-sensitive comparison. A null name throws
	 * NullPointerException, because equals is called on it.
	 */
	public static String getUnitTypeForName(String name) {
		if (name.equals("Morten Lannis"))
			return "mortenLannis";
		else if (name.equals("Samuel Lankford"))
			return "samuelLankford";
		else if (name.equals("Wild Child"))
			return "jennaWallace";		
		else if (name.equals("Linda Carter"))
			return "lindaCarter";
		else if (name.equals("Josh Connor"))
			return "joshConnor";		
		else if (name.equals("Gina Nia"))
			return "ginaNia";		
		else if (name.equals("Rudolph Schaffer"))
			return "rudolphSchaffer";		
		else if (name.equals("Subject 13"))
			return "subject13";	
		else if (name.equals("AI"))
			return "ai";
		
		// Null for any other display name. The "ai" key produced above has no reverse entry in
		// getNameForUnitType.
		return null;
	}
	
	
	/**
	 * Reverse of getUnitTypeForName for the eight character keys only. A null type throws
	 * NullPointerException, because equals is called on it.
	 */
	public static String getNameForUnitType(String type) {
		if (type.equals("mortenLannis"))
			return "Morten Lannis";
		else if (type.equals("samuelLankford"))
			return "Samuel Lankford";
		else if (type.equals("jennaWallace"))
			return "Wild Child";		
		else if (type.equals("lindaCarter"))
			return "Linda Carter";
		else if (type.equals("joshConnor"))
			return "Josh Connor";		
		else if (type.equals("ginaNia"))
			return "Gina Nia";		
		else if (type.equals("rudolphSchaffer"))
			return "Rudolph Schaffer";		
		else if (type.equals("subject13"))
			return "Subject 13";					

		// Null for every other key, including the two generic humanoid keys, "ai", and all
		// non-humanoid families.
		return null;
	}
	
}
