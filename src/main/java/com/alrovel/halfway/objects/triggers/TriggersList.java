/*
 * Builds a static registry holding one instance of every trigger and action kind. The instances
 * are kept both as an ordered array and as a map keyed by each instance's getName() string.
 * buildTriggersList must run before getTrigger or either field is read, because both stay null
 * until then. Calling it again replaces both collections with brand-new instances. The action
 * classes shown here each provide clone(), which builds a separate instance carrying over the
 * position and the settings that method copies.
 */
package com.alrovel.halfway.objects.triggers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.objects.triggers.actions.ActionMultiplexer;
import com.alrovel.halfway.objects.triggers.actions.ActivateAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.ActivateEnemiesAction;
import com.alrovel.halfway.objects.triggers.actions.ActivateTriggerAction;
import com.alrovel.halfway.objects.triggers.actions.CameraMoveAction;
import com.alrovel.halfway.objects.triggers.actions.CameraReturnAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeLayerVisibilityAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeObjectStatusAction;
import com.alrovel.halfway.objects.triggers.actions.CharacterPickupAction;
import com.alrovel.halfway.objects.triggers.actions.ComputerTurnAction;
import com.alrovel.halfway.objects.triggers.actions.DialogueAction;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.objects.triggers.actions.ExecuteAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.FinishLevelAction;
import com.alrovel.halfway.objects.triggers.actions.GoToExtroAction;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.objects.triggers.actions.GoToMenuAction;
import com.alrovel.halfway.objects.triggers.actions.JumpSequenceAction;
import com.alrovel.halfway.objects.triggers.actions.MoveCharacterAction;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.objects.triggers.actions.PreventEnemySpottedAction;
import com.alrovel.halfway.objects.triggers.actions.RealTimeModeAction;
import com.alrovel.halfway.objects.triggers.actions.ScreenFadeAction;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.objects.triggers.misc.AreaSwitchTrigger;
import com.alrovel.halfway.objects.triggers.misc.DeactivateSkillsTrigger;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.objects.triggers.misc.HomebaseTrigger;
import com.alrovel.halfway.objects.triggers.misc.MenuCameraFocusPoint;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;
import com.alrovel.halfway.objects.triggers.misc.MustHaveTeamTrigger;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.objects.triggers.misc.RiftTrigger;
import com.alrovel.halfway.objects.triggers.misc.SkipPopupTrigger;
import com.alrovel.halfway.objects.triggers.misc.TutorialTrigger;

public class TriggersList {

	/**
	 * Holds the registered instances in the order they are added below; the order only affects
	 * iteration and which entry wins on a duplicate name.
	 */
	public static Array<Trigger> triggersList;
	/**
	 * Maps each instance's getName() text, such as "Action Multiplexer", to that same instance
	 * rather than to a copy.
	 */
	public static ObjectMap<String, Trigger> triggerMap;
	
	/**
	 * Creates fresh collections first, so a second call discards every instance made by the first.
	 */
	public static void buildTriggersList() {
		triggersList = new Array<Trigger>();
		triggerMap = new ObjectMap<String, Trigger>();
		
		// Map-level and miscellaneous triggers, including background music.
		triggersList.add(new AreaSwitchTrigger());
		triggersList.add(new BackgroundMusic());
		triggersList.add(new DefaultSquadTrigger());
		triggersList.add(new DeactivateSkillsTrigger());
		triggersList.add(new EnvironmentTrigger());
		triggersList.add(new HomebaseTrigger());
		triggersList.add(new PlayerStartingPoint());
		triggersList.add(new RiftTrigger());
		triggersList.add(new SkipPopupTrigger());
		triggersList.add(new TutorialTrigger());
		
		triggersList.add(new MenuCameraFocusPoint());
		triggersList.add(new MissionBriefingTarget());
		triggersList.add(new MovingTurretTargetTrigger());
		triggersList.add(new MustHaveTeamTrigger());
		
		// Listener triggers from this package.
		triggersList.add(new AttributeListener());
		triggersList.add(new ConditionListener());
		triggersList.add(new MissionBriefingListener());
		triggersList.add(new TriggerListener());
		triggersList.add(new SequenceBeginListener());
		triggersList.add(new SequenceEndListener());		
		
		// Action triggers; each name returned by their getName() becomes a lookup key below.
		triggersList.add(new ActionMultiplexer());
		triggersList.add(new ActivateAttributeAction());
		triggersList.add(new ActivateEnemiesAction());
		triggersList.add(new ActivateTriggerAction());
		triggersList.add(new CameraMoveAction());
		triggersList.add(new CameraReturnAction());
		triggersList.add(new ComputerTurnAction());
		triggersList.add(new ChangeObjectStatusAction());;
		triggersList.add(new CharacterPickupAction());
		triggersList.add(new DialogueAction());
		triggersList.add(new DisplayTutorialAction());
		triggersList.add(new ExecuteAttributeAction());
		triggersList.add(new FinishLevelAction());
		triggersList.add(new GoToExtroAction());
		triggersList.add(new GoToLevelAction());
		triggersList.add(new GoToMenuAction());
		triggersList.add(new JumpSequenceAction());
		triggersList.add(new TimerAction());
		triggersList.add(new MoveCharacterAction());
		triggersList.add(new PlaySfxAction());
		triggersList.add(new PreventEnemySpottedAction());;
		triggersList.add(new RealTimeModeAction());
		triggersList.add(new ScreenFadeAction());
		triggersList.add(new ChangeLayerVisibilityAction());
		
		
		// Fills the map from the finished array. If two instances returned the same name,
		// ObjectMap.put would keep only the later one while the array still holds both.
		for (int i = 0; i < triggersList.size; i++) {
			Trigger trigger = triggersList.get(i);
			triggerMap.put(trigger.getName(), trigger);
		}
	}
	
	/**
	 * Returns null for a name that was never registered, and throws a NullPointerException if
	 * buildTriggersList has not run yet.
	 */
	public static Trigger getTrigger(String name) {
		return triggerMap.get(name);
	}
}
