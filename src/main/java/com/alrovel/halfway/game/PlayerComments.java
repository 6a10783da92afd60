/*
 * Shows a random upper-cased remark over a unit when a comment event is reported, with a cooldown
 * driven by update deltas.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.RandomGenerator;

import java.util.Locale;

public class PlayerComments
{
	public static final float EVENT_THRESHOLD = 5; // in seconds
	public static final float EVENT_TIMEOUT = 15;

	public enum PlayerCommentType
	{
		LowAmmo,
		LowHealth,
		ObjectSpotted,
		Bored
	}

	/**
	 * Starting at the threshold blocks events until update has added some positive time.
	 */
	private float lastEventTime = EVENT_THRESHOLD;
	private ObjectMap<String, ObjectMap<String, Array<String>>> playerComments;

	public PlayerComments(ObjectMap<String, ObjectMap<String, Array<String>>> playerComments)
	{
		this.playerComments = playerComments;
	}

	public void reportEvent(PlayerCommentType commentType, Unit unit)
	{
		// After a comment, more than EVENT_THRESHOLD seconds of update deltas must pass: 3 plus 2
		// seconds is not yet enough.
		if(unit == null || lastEventTime <= EVENT_THRESHOLD)
			return;

		if(commentType != PlayerCommentType.LowHealth && RandomGenerator.random(3) == 0)
			return;  // Show comments other than low health only sometimes, not every time

		// Falls back to the "default" set when the unit's set name has no entry.
		ObjectMap<String, Array<String>> commentsSet = playerComments.get(unit.unitSetName, playerComments.get("default"));
		if(commentsSet == null)
			return;

		Array<String> comments = commentsSet.get(commentType.toString());

		Game.ui.addInformativeDialogueToCharacter(unit, comments.get(RandomGenerator.random(comments.size - 1)).toUpperCase(Locale.US), EVENT_TIMEOUT);

		// Restarts the cooldown only when a comment was shown.
		lastEventTime = 0;
	}

	public void update(float delta)
	{
		lastEventTime += delta;
	}
}
