/*
 * Keeps one shared AI object that loads the AI settings dictionary from the ai_archetypes JSON
 * list and holds the Random behind the probability rolls. initialize() runs the load once; loading
 * hands the "noise" child to AIGame, initializes the unit archetypes and may write the settings
 * back in editor mode. newGame() restarts AIGame and rebuilds both players' influence maps for the
 * current world map. The static log helpers only print when the configuration marks an AI coder,
 * while errors always print.
 */
package com.alrovel.halfway.ai;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;
import com.dradevia.config.ApplicationSettings;
import com.dradevia.config.NSObjectTools;
import com.dradevia.gdx.plist.NSJSONSerialization;
import com.dd.plist.NSDictionary;
import com.dradevia.system.Configurable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class AI extends Configurable {

	/**
	 * Units the AI has seen; emptied by newGame, but only when the world has a map.
	 */
	public Array<Unit> aiSeenUnits = new Array<Unit>();

	private NSDictionary aiSettings = new NSDictionary();

	private Random rnd = new Random();

	/**
	 * Guard so that initialize reads settings at most once per process, however often it is
	 * called.
	 */
	private boolean initialized = false;


	private static final String aiSettingsFileName = "ai_archetypes";

	/**
	 * Created eagerly at class load; the private constructor passes "ai_debugsettings" to
	 * Configurable.
	 */
	private static AI singleton = new AI();

	public static AI instance() {
		return singleton;
	}

	private AI() {
		super("ai_debugsettings");
	}

	/**
	 * Inverse of conditionalYES, so 0.3 yields true about 70% of the time.
	 */
	public static boolean conditionalNO(float probability) {
		return !conditionalYES(probability);
	}

	/**
	 * Values at or below 0 always give false and values at or above 1 always give true; otherwise
	 * a draw from nextFloat in [0,1) is compared, e.g. 0.3 is true when the draw is at most 0.3,
	 * about 30% of calls.
	 */
	public static boolean conditionalYES(float probability) {
		if (probability <= 0.0f) {
			return false;
		}
		if (probability >= 1.0f) {
			return true;
		}
		float max = Math.max(0.0f, Math.min(probability, 1.0f));
		if (AI.instance().rnd.nextFloat() <= max) {
			return true;
		}
		return false;
	}

	/**
	 * Settings are read before the sampling check so that any log setup happens first; a second
	 * call does nothing.
	 */
	public void initialize() {
		if (!initialized) {
			initialized = true;
			readAISettings();
			if (Configuration.isCoder(Configuration.Coder.CP)) {
				randomUnitTest();
			}
		}
	}

	/**
	 * Draws 20000 rolls at probability 0.3 and logs counts and ratios; a yes ratio near 0.3 (about
	 * 6000 yes) shows conditionalYES behaves as expected.
	 */
	private void randomUnitTest() {
		int yesCount = 0;
		int noCount = 0;
		int sampleCount = 20000;
		float probability = 0.3f;
		for (int sample = 0 ; sample < sampleCount; sample++) {
			boolean yes = AI.conditionalYES(probability);
			if (yes) {
				yesCount++;
			}
			else {
				noCount++;
			}
		}
		AI.log("      yes: " + yesCount);
		AI.log("       no: " + noCount);
		AI.log("ratio yes: " + ((float)yesCount)/((float)sampleCount));
		AI.log(" ratio no: " + ((float)noCount)/((float)sampleCount));
		AI.log("----------");
	}

	/**
	 * Order matters: AIGame is reset first, then influence maps are created for the map; with no
	 * map nothing is reset.
	 */
	public void newGame() {
		if (Game.world.getMap() != null) {
			AIGame.newGame();
			AIGame.instance().createInfluenceMaps(Game.world.getMap());
			aiSeenUnits.clear();
		}
	}

	public NSDictionary getAISettings() {
		return aiSettings;
	}

	/**
	 * Initializes archetypes and saves, then tries the user settings file; if reading throws, it
	 * falls back to the current dictionary, and whatever dictionary results is adopted and
	 * exported as JSON.
	 */
	private void createDefaultAISettings() {
		if (aiSettings != null) {
			AIUnitArchetypes.initialize();
			saveAISettings();
		}
		NSDictionary dictionary = null;
		try {
			dictionary = ApplicationSettings.readUserSettings(aiSettingsFileName, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			if (aiSettings != null) {
				AIUnitArchetypes.initialize();
				saveAISettings();
				dictionary = aiSettings;
			}
		}
		if (dictionary != null) {
			aiSettings = dictionary;
			try {
				NSJSONSerialization.saveAsJSON(dictionary, new File("./../halfway-android/assets/lists/ai_archetypes.json"));
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The editor reads through ApplicationSettings from the modifiable file, while other builds
	 * parse the JSON directly; a missing file in the editor leaves the previous dictionary in
	 * place.
	 */
	private void readAISettings() {
		if (ApplicationSettings.isEditor()) {
			if (Configuration.isCoder(Configuration.Coder.CP)) {
				boolean restoreDefaultAISettings = false;
				if (restoreDefaultAISettings) {
					createDefaultAISettings();
				}
			}
			try {
				aiSettings = ApplicationSettings.readSettings(true, FileRedirector.getModifyableFile("lists/ai_archetypes.json").path());
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		else {
			aiSettings = NSJSONSerialization.readDictionaryFromJSON(FileRedirector.getModifyableFile("lists/ai_archetypes.json").read());
		}
		// Noise and archetype setup only run on a non-null dictionary, so a failed parse leaves
		// noise configurations unset.
		if (aiSettings != null) {
			AIGame.configureNoise(NSObjectTools.getValidChildDictionary(aiSettings, "noise"));
			AIUnitArchetypes.initialize();
			saveAISettings();
		}
	}

	/**
	 * Writes only when both the coder check and editor mode hold; failures are printed, not
	 * rethrown.
	 */
	private void saveAISettings() {
		if (Configuration.isCoder(Configuration.Coder.CP)) {
			if (ApplicationSettings.isEditor()) {
				try {
					NSJSONSerialization.saveAsJSON(aiSettings, new File("./../halfway-android/assets/lists/ai_archetypes.json"));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void log(String s) {
		if (Configuration.isAICoder()) {
			Log.log(">> AI", s);
		}
	}

	/**
	 * Formats with String.format only when logging is enabled, so disabled logging skips the
	 * formatting cost.
	 */
	public static void log(String s, Object... os)  {
		if (Configuration.isAICoder()) {
			Log.log(">> AI", String.format(s, os));
		}
	}

	/**
	 * Unlike log, always writes regardless of the AI-coder setting.
	 */
	public static void logError(String s) {
		Log.logError(">> AI ERROR " + s);
	}
}
