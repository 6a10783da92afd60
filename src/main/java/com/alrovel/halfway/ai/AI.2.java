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
import com.dradevia.plist.NSDictionary;
import com.dradevia.system.Configurable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class AI extends Configurable
{
	public Array<Unit> aiSeenUnits = new Array<Unit>();

	private NSDictionary aiSettings = new NSDictionary();
	private Random rnd = new Random();
	
	private boolean initialized = false;
	
	private static final String aiSettingsFileName = "ai_archetypes";
	
	
   private static AI singleton = new AI();
	public static AI instance()
   {
      return singleton;
   }
	
   private AI() 
   {
   	super("ai_debugsettings");
   } 
   
	
	/**
	 * Inverse of conditionalYES for the same probability; each call makes its own draw.
	 */
	public static boolean conditionalNO(float conditionalProbability)
	{
		return conditionalYES(conditionalProbability) == false;
	}
	
	public static boolean conditionalYES(float conditionalProbability)
	{
		// Probabilities at or beyond the ends decide without drawing a random number, so 0 is
		// never true and 1 is always true.
		if (conditionalProbability <= 0.0f) return false;
		if (conditionalProbability >= 1.0f) return true;
		
		conditionalProbability = Math.max(0.0f, Math.min(conditionalProbability, 1.0f));
		// nextFloat is in [0, 1), so with 0.3 roughly 30% of calls return true.
		return instance().rnd.nextFloat() <= conditionalProbability;
	}

	
	public void initialize()
	{
		// Runs only once per process; later calls return at once.
		if (initialized) return;
		initialized = true;

		readAISettings();

		// some basic tests start here		
		if (Configuration.isCoder(Configuration.Coder.CP))
		{
			randomUnitTest();
		}
	}
	
	/**
	 * With 20000 draws at 0.3 the yes count should come out near 6000.
	 */
	private void randomUnitTest()
	{
		int yesCount = 0;
		int noCount = 0;
		int samples = 20000;
		float conditonalProbabilty = 0.3f; // let's expect a 30% rate

		for (int i = 0; i < samples; ++i)
		{
			if (conditionalYES(conditonalProbabilty))
				++yesCount;				
			else
				++noCount;
		}
		AI.log("      yes: " + yesCount);
		AI.log("       no: " + noCount);
		AI.log("ratio yes: " + (float)yesCount / samples);
		AI.log(" ratio no: " + (float)noCount / samples);
		AI.log("----------");
	}
	
	public void newGame()
	{
		// Without a loaded map nothing is reset, including aiSeenUnits.
		if (Game.world.getMap() != null)
		{
			AIGame.newGame();
			AIGame.instance().createInfluenceMaps(Game.world.getMap());
			aiSeenUnits.clear();
		}
	}
	
	public NSDictionary getAISettings()
	{
		return aiSettings;
	}
	
	private void createDefaultAISettings()
	{
		// step 1 - save current aiSettings
		if (aiSettings != null)
		{
			AIUnitArchetypes.initialize();
			saveAISettings();
		}
		
		// step 2
		NSDictionary aiSettings = null;
		try
      {
			aiSettings = ApplicationSettings.readUserSettings(aiSettingsFileName, false);
      }
      catch (Exception e)
      {
	      e.printStackTrace();
      	if (this.aiSettings != null)
      	{
				AIUnitArchetypes.initialize();
				saveAISettings();
				aiSettings = this.aiSettings;
      	}
      }
		
		// step 3
		if (aiSettings != null)
		{
			this.aiSettings = aiSettings;
    	   
			// if there is no saved AISettings file then nothing happens here
			// step 4 - write as json	
			try
	      {
				NSJSONSerialization.saveAsJSON(aiSettings, new File("./../halfway-android/assets/lists/ai_archetypes.json"));
	      }
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }			
		}		
	}
	
	
	private void readAISettings()
	{
		// only during development the Settings for AI can be modified so needs differentiation between Editor and Exported application
		if (ApplicationSettings.isEditor())
		{
			// reading the settings is special when working with the editor
			if (Configuration.isCoder(Configuration.Coder.CP) && false)
				createDefaultAISettings(); // must not overwrite hand-tuned values spontaneously
			
			try
	      {
				// If the file is missing, aiSettings keeps its previous value.
				aiSettings = ApplicationSettings.readSettings(true, "./../halfway-android/assets/lists/ai_archetypes.json");
	      }
	      catch (FileNotFoundException e)
	      {
	         e.printStackTrace();
	      }
		}
		else
		{
			// Exported builds read the bundled asset through FileRedirector instead of the sibling
			// project path.
			aiSettings = NSJSONSerialization.readDictionaryFromJSON(FileRedirector.getFile("lists/ai_archetypes.json").read());
		}		
		
		if (aiSettings != null)
		{
			// Noise is configured from the "noise" child before the archetypes are initialized.
			NSDictionary noiseSettings = NSObjectTools.getValidChildDictionary(aiSettings, "noise");
			AIGame.configureNoise(noiseSettings);

			// initializes the archetypes
			AIUnitArchetypes.initialize();
				
			saveAISettings(); // again, after the archetypes were initialized
		}
	}
	
	/**
	 * Writes only when the editor runs as the CP coder; otherwise this does nothing.
	 */
	private void saveAISettings()
	{
		// only in CP mode and if Editor is working the write directly
		if (Configuration.isCoder(Configuration.Coder.CP) && ApplicationSettings.isEditor())
		{
			try
	      {
				NSJSONSerialization.saveAsJSON(aiSettings, new File("./../halfway-android/assets/lists/ai_archetypes.json"));
	      }
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
		}
	}
	
	/**
	 * Both log overloads print only for the AI coder; logError always prints.
	 */
	public static void log(String text)
	{
		if (Configuration.isAICoder())
			Log.log(">> AI", text);
	}
	
	public static void log(String format, Object... args)
	{
		if (Configuration.isAICoder())
			Log.log(">> AI", String.format(format, args));
	}
	
	public static void logError(String text)
	{
		Log.logError(">> AI ERROR " + text);
	}
}
