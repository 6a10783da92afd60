/*
 * Holds process-wide settings in one static instance and reads and writes settings dictionaries as
 * JSON or XML property lists. The static helpers build paths under a per-user directory made from
 * the current application name and version. Because of that, setApplicationName and
 * setApplicationVersionString should run before any user settings are read or saved. Property
 * lists loaded through loadPlist are cached by name in a map and can be logged with dump.
 */
package com.dradevia.config;

import com.alrovel.halfway.utils.FileRedirector;
import com.dradevia.gdx.plist.NSJSONSerialization;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ApplicationSettings {

	private boolean isEditor = false;
	
	private String applicationName = "stateless-games-java";
	private String applicationVersionString = "0.0.1";
	
	/**
	 * Created eagerly when the class loads; every static accessor goes through it.
	 */
	private static ApplicationSettings singleton = new ApplicationSettings();
	private HashMap<String, NSDictionary> dictionaries = new HashMap<String, NSDictionary>();
	
	public static ApplicationSettings instance(){
		return singleton;
	}
	
	public static boolean isEditor(){
		return instance().isEditor;
	}
	
	public static void setEditor(boolean isEditor) {
		instance().isEditor = isEditor;
	}

	private ApplicationSettings(){

	}
	
	public static void setApplicationName(String name) {
		instance().applicationName = name;
	}
	
	public static void setApplicationVersionString(String version) {
		instance().applicationVersionString = version;
	}
	
	/**
	 * Example: with name "stateless-games-java", version "0.0.1" and home H, this gives
	 * H/.stateless-games-java/0.0.1/ with a trailing separator, so a file name can be appended
	 * directly.
	 */
	public static String getUserDataDirectory(){
		return System.getProperty("user.home") + File.separator + "."+instance().applicationName + File.separator +instance().applicationVersionString+ File.separator;
	}
	
	public static NSDictionary readUserSettings(String fileName, boolean inJSON) throws FileNotFoundException{
		return readSettings(inJSON, getUserDataDirectory()+fileName + (inJSON?".json":".plist"));
	}
	
	/**
	 * A missing file is held until the stream is closed and then rethrown. A property list that
	 * fails to parse is printed and an empty dictionary is returned. The JSON path returns what
	 * readDictionaryFromJSON gives, which is null when the content is not a dictionary or cannot
	 * be read.
	 */
	public static NSDictionary readSettings(boolean chooseJSONFormat, String fileName) throws FileNotFoundException{
		File input = new File(fileName);
		FileInputStream stream = null;
		NSDictionary dictionary = new NSDictionary();
		FileNotFoundException exc = null;
		try {
			stream = new FileInputStream(input);
			if(chooseJSONFormat){
				dictionary = NSJSONSerialization.readDictionaryFromJSON(stream);
			}else{
				try {
					dictionary = (NSDictionary)PropertyListParser.parse(stream);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			exc = e;
		}finally{
			try{
				if(stream != null){
					stream.close();
				}
			}catch(IOException ioexc){
				ioexc.printStackTrace();
			}
		}
		if(exc != null){
			throw exc;
		}else{
			return dictionary;
		}
	}
	
	public static void saveUserSettings(NSDictionary dictionary, String fileName, boolean inJSON){
		saveSettings(dictionary, inJSON, getUserDataDirectory()+fileName + (inJSON?".json":".plist"));
	}
	
	/**
	 * Failures are printed and not thrown, so the method returns normally either way.
	 */
	private static void saveSettings(NSDictionary dictionary, boolean inJSON, String fileName){
		File output = new File(fileName);
		try {
			if(inJSON){
				NSJSONSerialization.saveAsJSON(dictionary, output);
			}else{
				try{
					PropertyListParser.saveAsXML(dictionary, output);
				}catch(Exception exc){
					exc.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public NSDictionary getDictionary(String name){
		return dictionaries.get(name);
	}
	
	/**
	 * A name already cached is kept as is. Otherwise plist/<name>.plist is parsed from the file
	 * FileRedirector returns, and a parse failure leaves nothing cached.
	 */
	public void loadPlist(String name){
		NSDictionary dict = getDictionary(name);
		if(dict == null){
			try {
				dict = (NSDictionary) PropertyListParser.parse(FileRedirector.getModifyableFile("plist/"+name+".plist").read());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(dict != null){
				dump();
			}
		}
		if(dict != null){
			dictionaries.put(name, dict);
		}
	}
	
	public void loadAISettings() {
		try {
			loadPlist("ai_settings");
		} catch (Exception e) {
			e.printStackTrace();
		}
		dump();
	}
	
	public void dump(){
		for(NSDictionary dictionary : dictionaries.values()){
			NSObjectTools.dumpNSObject(dictionary);
		}
	}

	

}
