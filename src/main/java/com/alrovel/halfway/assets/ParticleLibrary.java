/*
 * Builds and caches per-direction death particle emitters for units from PNG images under
 * particles/. A unit name is matched to one of the eight-entry suffix sets, then loadEmitter
 * creates one PixmapEmitterBehaviour per direction with shared lifetime, velocity, gravity, floor
 * and size settings. Each built array is appended to emitterBehaviours and its position recorded
 * in emitterMapping, so getPixmapEmitter can resolve a name to its array and pick a direction.
 * Names without a set are never cached and always give null.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.effects.PixmapEmitterBehaviour;
import com.alrovel.halfway.utils.FileRedirector;

public class ParticleLibrary {
    private Assets assets;
    
    public Array<PixmapEmitterBehaviour[]> emitterBehaviours = new Array<PixmapEmitterBehaviour[]>();
    public ObjectMapping emitterMapping = new ObjectMapping();
	
	/**
	 * Each set has eight entries indexed by direction. An entry is a file-name suffix, or "{}N",
	 * which reuses the image of entry N with the last constructor flag set to true: humanoid entry
	 * 5 is "{}3", so it loads the #Die#DownRight image.
	 */
	public static final String[] humanoidFiles = new String[] {"#Die#Up",
        "#Die#UpRight", "#Die#Right", "#Die#DownRight", "#Die#Down", "{}3", "{}2", "{}1"
	};
	public static final String[] infestedFiles = new String[] {"#Die#Up",
        "#Die#UpRight", "#Die#Right", "#Die#DownRight", "#Die#Down", "{}3", "{}2", "{}1"
	};
    public static final String[] turretsFiles = new String[] {"#Die#Up",
        "#Die#UpRight", "#Die#Right", "#Die#DownRight", "#Die#Down", "#Die#DownLeft", "#Die#Left", "#Die#UpLeft"
    };
    /**
     * The end boss and the target dummy use the #Die#Down image for all eight directions.
     */
    public static final String[] endbossFiles = new String[] {"#Die#Down",
        "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down"
    };
    public static final String[] targetDummy = new String[] {"#Die#Down",
        "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down", "#Die#Down"
    };
    
    public ParticleLibrary(Assets assets) {
        this.assets = assets;
    }
	
	public void addParticleEmitter(String emitterName)
	{
	    // Names already registered are skipped, so each emitter is loaded only once.
	    if (this.emitterMapping.getObjectIndex(emitterName) != -1)
	        return;
	    String[] chosenSet = getAssetNameFor(emitterName);
	    if (chosenSet == null)
	        return;
	    PixmapEmitterBehaviour[] files = loadEmitter(emitterName, chosenSet);
	    this.emitterBehaviours.add(files);
	    // The index is read after the add, so it points at the array just appended.
	    this.emitterMapping.addMapping(emitterName, this.emitterBehaviours.size - 1);
	}
	
	public PixmapEmitterBehaviour getPixmapEmitter(String emitterName, int directionIndex)
	{
	    // Unknown names give null, and directionIndex must lie in 0 to 7, because every set has
	    // eight entries, or the array access throws.
	    if (this.emitterMapping.getObjectIndex(emitterName) == -1)
	        return null;
	    else
	        return emitterBehaviours.get(this.emitterMapping.getObjectIndex(emitterName))[directionIndex];
	}

	/**
	 * The lists are checked in a fixed order and the first match wins; drone names reuse the
	 * humanoid set, and both turret lists share one set.
	 */
	public static String[] getAssetNameFor(String emitterName)
	{
		for (String name : UnitAssetHelper.humanoidMatches)
			if (name.equals(emitterName))
				return humanoidFiles;
		for (String name : UnitAssetHelper.infestedMatches)
			if (name.equals(emitterName))
				return infestedFiles;
        for (String name : UnitAssetHelper.turretMatches)
            if (name.equals(emitterName))
                return turretsFiles;
        for (String name : UnitAssetHelper.movingTurretMatches)
            if (name.equals(emitterName))
                return turretsFiles;
        for (String name : UnitAssetHelper.droneMatches)
            if (name.equals(emitterName))
                return humanoidFiles;
        if (emitterName.equals("endBossPhase3"))
            return endbossFiles;
        if (emitterName.equals("targetDummy"))
            return targetDummy;
		return null;
	}

	private PixmapEmitterBehaviour[] loadEmitter(String emitterName, String[] chosenSet) {
		PixmapEmitterBehaviour[] files = new PixmapEmitterBehaviour[chosenSet.length];
        for (int i = 0; i < chosenSet.length; ++i) {
        	Pixmap pix;
        	if (chosenSet[i].startsWith("{}"))
        	{
    			// The number after {} indexes back into the same set, so the entry it names must
    			// be a plain suffix for the path to point at a real file.
    			int index = Integer.parseInt(chosenSet[i].substring(2));
        		// For an emitter X and entry "{}3" of the humanoid set, this reads
        		// particles/X#Die#DownRight.png.
        		pix = new Pixmap(FileRedirector.getModifyableFile("particles/" + emitterName + chosenSet[index] + ".png"));
                // Only endBossPhase3 uses the pixelSparkEndboss region; every other emitter uses
                // pixelSpark.
                if (emitterName.equals("endBossPhase3"))
                    files[i] = new PixmapEmitterBehaviour(pix, assets.getRegion("pixel"), assets.getRegion("pixelSparkEndboss"), true);
                else
                    files[i] = new PixmapEmitterBehaviour(pix, assets.getRegion("pixel"), assets.getRegion("pixelSpark"), true);
        	}
        	else
        	{
        		pix = new Pixmap(FileRedirector.getModifyableFile("particles/" + emitterName + chosenSet[i] + ".png"));
                if (emitterName.equals("endBossPhase3"))
                    files[i] = new PixmapEmitterBehaviour(pix, assets.getRegion("pixel"), assets.getRegion("pixelSparkEndboss"), false);
                else
                    files[i] = new PixmapEmitterBehaviour(pix, assets.getRegion("pixel"), assets.getRegion("pixelSpark"), false);
        	}
            // Disposing releases the Pixmap's native memory once its behaviour has been built from
            // it.
            pix.dispose();

            // Shared tuning for every direction: particles live 1.5 to 5 seconds, start moving
            // along +y at 5 to 10 (the zero rotation leaves the vector unchanged), and fall under
            // a constant acceleration of -30. Each also gets a floor between -4 and 12 and a size
            // between 1.5 and 3.
            files[i].minLifeTime = 1.5f;
            files[i].maxLifeTime = 5.0f;
        	files[i].velocityMin.set(0, 1);
        	files[i].velocityMin.rotate(0);
        	files[i].velocityMin.scl(5);
        	files[i].velocityMax.set(0, 1);
        	files[i].velocityMax.rotate(0);
        	files[i].velocityMax.scl(10);
        	files[i].accelerationMin.set(0, -30);
        	files[i].accelerationMax.set(0, -30);
        	files[i].minFloor = -4;
        	files[i].maxFloor = 12;
        	files[i].minSize = 1.5f;
        	files[i].maxSize = 3.f;
        	
        }
		return files;
	}

}
