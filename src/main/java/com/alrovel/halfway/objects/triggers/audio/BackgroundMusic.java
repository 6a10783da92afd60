/*
 * Holds two music names, a default and a battle one, on a trigger marked as the Data type and
 * shown with the audio icon.
 */
package com.alrovel.halfway.objects.triggers.audio;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class BackgroundMusic extends Trigger{
	public String defaultMusic;
	public String battleMusic;

	public BackgroundMusic(){
		type = TriggerType.Data;
		iconNumber = ICON_AUDIO;
	}

	@Override
	public String getName() {
		return "Background Music";
	}

	@Override
	public Trigger clone() {
		BackgroundMusic newTrigger = new BackgroundMusic();
		// A new IntVector2 is made so that moving the clone does not move the original; the name
		// strings are shared, which is harmless because Java strings are immutable.
		newTrigger.position = new IntVector2(position.x, position.y);
		newTrigger.defaultMusic = defaultMusic;
		newTrigger.battleMusic = battleMusic;
		// The constructor already sets Data, so this copy only matters if the original's type was
		// changed after construction.
		newTrigger.type = type;
		return newTrigger;
	}
}
