/*
 * Immutable record of one achievement: its name, a float percentage and whether it is achieved,
 * all public final fields.
 */
package net.pritevio.lib.steam;

public class MostAchievedAchievement {
	
	public final String name;
	public final float percent;
	public final boolean achieved;
	
	public MostAchievedAchievement (String name, float percent, boolean achieved) {
		this.name = name;
		this.percent = percent;
		this.achieved = achieved;
	}
	
	@Override
	public String toString () {
		// %f prints six decimal places, so 12.5 appears as 12.500000.
		return String.format("MostAchievedAchievement [name = \"%s\", percent = %f, achieved = %b]", name, percent, achieved);
	}
}
