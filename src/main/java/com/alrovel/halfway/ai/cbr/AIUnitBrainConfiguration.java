/*
 * Keeps brain tuning values as an NSArray with one slot per BrainProperty, indexed by ordinal.
 * getBrainConfiguration returns a cached instance per archetype, keyed by "brainType.condition",
 * and creates an empty one on first request. setupWithDictionary fills every slot from a plist
 * dictionary, with defaults chosen by archetype and condition. getFloatValue reads a slot back.
 * initialize must run before any lookup, since the per-archetype maps start as null.
 */
package com.alrovel.halfway.ai.cbr;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.utils.Configuration;
import com.dradevia.config.NSObjectTools;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.util.HashMap;

public class AIUnitBrainConfiguration extends NSArray {
	
	public static enum BrainCondition {
		Strong,
		Weak,
	};

	public static enum BrainProperty {
		AttackProbability,
		
		DefendProbability,
		
		EnemyHitChanceEvaluationAccuracy,
		
		GrenadeThrowProbability,
		
		HitChanceEvaluationAccuracy,
		
		SeekCoverProbability,
		
		MaximumFireDistance,
		
		MinimalAttackHitChance,
		
		MinimalTeamMateDistance,
		
		MinimalEnemyDistance,
		
		UseMediKitProbability,
	};
	
	private static class AIUnitBrainConfigurationMap extends HashMap<String, AIUnitBrainConfiguration> {
		private static final long serialVersionUID = 1L;
		public AIUnitBrainConfigurationMap() {
			
		}
	}
	
	private AIUnitArchetypes.Archetype archetype = AIUnitArchetypes.Archetype.Unknown;
	private String brainType = "Default";
	private BrainCondition brainCondition = BrainCondition.Strong;
	
	/**
	 * One map per archetype, indexed by the enum ordinal.
	 */
	private static AIUnitBrainConfigurationMap[] configurations = new AIUnitBrainConfigurationMap[AIUnitArchetypes.Archetype.values().length];

	public static void initialize() {
		for (AIUnitArchetypes.Archetype a : AIUnitArchetypes.Archetype.values()) {
			configurations[a.ordinal()] = new AIUnitBrainConfigurationMap();
		}
	}

	/**
	 * For brainType "Default" and condition Weak the key is "Default.Weak"; a missing entry is
	 * created and stored, so repeated calls share one object.
	 */
	public static AIUnitBrainConfiguration getBrainConfiguration(AIUnitArchetypes.Archetype archetype, BrainCondition brainCondition, String brainType) {
		String id = brainType + "." + brainCondition.toString();
		AIUnitBrainConfiguration bc = configurations[archetype.ordinal()].get(id);
		if(bc == null) {
			bc = new AIUnitBrainConfiguration();
			bc.archetype = archetype;
			bc.brainType = brainType;
			bc.brainCondition = brainCondition;
			configurations[archetype.ordinal()].put(id, bc);
		}
		
		return bc;
	}
	
	private static final String nl = System.getProperty("line.separator");
	
	private NSDictionary configuration;
	
	/**
	 * Sized to the property count so each ordinal has a slot; slots hold no value until
	 * setupWithDictionary runs.
	 */
	private AIUnitBrainConfiguration() {
		super(BrainProperty.values().length);
	}
	
	private AIUnitBrainConfiguration(NSObject... elements) {
		super(elements);
	}

	/**
	 * Keeps the dictionary for later writes by setFloatValue. Missing keys take defaults:
	 * DefendProbability is 0 for Turret, UseMediKitProbability is 1 only when Weak, and
	 * SeekCoverProbability is 0 for Berserker and for a Strong Tank.
	 */
	public void setupWithDictionary(NSDictionary conf) {
		this.configuration = conf;
		for(BrainProperty p : BrainProperty.values()) {
			switch(p) {
			case AttackProbability:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
				break;
			case DefendProbability:
				if(archetype == AIUnitArchetypes.Archetype.Turret) {
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 0));
				}
				else {
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
				}
				break;
			case EnemyHitChanceEvaluationAccuracy:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
				break;
			case GrenadeThrowProbability:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
				break;
			case HitChanceEvaluationAccuracy:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
				break;
			case MaximumFireDistance:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 100));
				break;
			case MinimalAttackHitChance:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 0));
				break;
			case MinimalTeamMateDistance:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 3));
				break;
			case MinimalEnemyDistance:
				setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 3));
				break;
			case UseMediKitProbability:
				if(brainCondition == BrainCondition.Strong) {
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 0));
				}
				else if(brainCondition == BrainCondition.Weak) {
						setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
					
				}
				break;
			case SeekCoverProbability:
				switch(archetype) {
				case Berserker:
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 0));
					break;
				case Scout:
				case Sniper:
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
					break;
				case Standard:
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
					break;
				case Tank:
					if(brainCondition == BrainCondition.Strong) {
						setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 0));
					}
					else {
						setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
					}
					break;
				case Turret:
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));				
					break;
				case Unknown:
					setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(conf, p.toString(), 1));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Overrides a few values only when Configuration.isCoder(Configuration.Coder.CP) holds; needs
	 * setupWithDictionary to have set the dictionary first.
	 */
	public void setTestValues() {
		if(Configuration.isCoder(Configuration.Coder.CP)) {
			setFloatValue(BrainProperty.AttackProbability, 1.0f);
			setFloatValue(BrainProperty.EnemyHitChanceEvaluationAccuracy, 1.0f);
			setFloatValue(BrainProperty.MaximumFireDistance, 10);
			setFloatValue(BrainProperty.MinimalAttackHitChance, 0.5f);
			setFloatValue(BrainProperty.MinimalEnemyDistance, 3);
		}
	}
	
	/**
	 * Writes into the dictionary first and then reloads the slot from it, so the array and the
	 * dictionary keep the same value.
	 */
	private void setFloatValue(BrainProperty p, float v) {
		NSObjectTools.setFloat(configuration, p.toString(), v);
		setValue(p.ordinal(), NSObjectTools.getValidFloatNumber(configuration, p.toString(), 0));	
	}

	/**
	 * Failures are logged and yield 0, so a missing value reads like a zero setting.
	 */
	public float getFloatValue(BrainProperty p) {
		float v = 0;
		try {
			NSObject o = objectAtIndex(p.ordinal());
			NSNumber n = NSObjectTools.castToNumber(o);
			v = n.floatValue();
		} 
		catch (Exception e) {
			AI.log("error reading property: " + p);
			e.printStackTrace();
		}
		return v;
	}
	
	public boolean getBooleanValue(BrainProperty p) {
		return NSObjectTools.castToNumber(objectAtIndex(p.ordinal())).boolValue();
	}
	
	private NSNumber getNumber(BrainProperty p) {
		return NSObjectTools.castToNumber(objectAtIndex(p.ordinal()));
	}
	
	/**
	 * One header line, then one indented line per property, such as "  MaximumFireDistance: 100".
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(1024);
		b.append(this.getClass().getSimpleName()).append(" ");
		b.append("archetype: ").append(archetype).append(" ");
		b.append("brainCondition: ").append(brainCondition).append(" ");
		b.append("brainType: ").append(brainType).append(nl);
		for(BrainProperty p : BrainProperty.values()) {
			b.append("  ").append(p).append(": ").append(getNumber(p).toString()).append(nl);
		}
		
		return b.toString();
	}
}
