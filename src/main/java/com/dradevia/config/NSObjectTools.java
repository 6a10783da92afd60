/*
 * Reads and writes typed values in property-list dictionaries, treating a missing or wrongly typed
 * entry as absent. The getValid* readers fall back to a default and also store that default, so
 * reading fills in missing keys. The set* writers build on them and replace the stored object only
 * when its value differs. The castTo* helpers do the type checks by exact class, and dumpNSObject
 * logs a whole tree.
 */
package com.dradevia.config;

import com.badlogic.gdx.Gdx;
import com.dradevia.gdx.plist.NSJSONSerialization;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class NSObjectTools {
	
	public static NSDictionary getChildDictionary(NSDictionary parent, String key){
		NSObject object = parent.get(key);
		return castToDictionary(object);
	}
	
	/**
	 * Unlike getChildDictionary, this never returns null. A missing or non-dictionary entry is
	 * replaced by a new empty dictionary stored under the key, so later changes to the result land
	 * in the parent.
	 */
	public static NSDictionary getValidChildDictionary(NSDictionary parent, String key){
		NSDictionary object = castToDictionary(parent.get(key));
		if(object == null){
			object = new NSDictionary();
			parent.put(key, object);
		}
		return object;
	}
	
	/**
	 * Any NSNumber under the key is accepted, whatever kind of number it holds; only a missing or
	 * non-number entry is overwritten with the default.
	 */
	public static NSNumber getValidBooleanNumber(NSDictionary dictionary, String key, boolean defaultValue){
		NSObject object = dictionary.get(key);
		NSNumber nbr = castToNumber(object);
		if(nbr == null){
			nbr = new NSNumber(defaultValue);
			dictionary.put(key, nbr);
		}
		return nbr;
	}
	
	public static boolean getValidBoolean(NSDictionary dictionary, String key, boolean defaultValue){
		return getValidBooleanNumber(dictionary, key, defaultValue).boolValue();
	}
	
	public static NSNumber getValidIntNumber(NSDictionary dictionary, String key, int defaultValue){
		NSObject object = dictionary.get(key);
		NSNumber nbr = castToNumber(object);
		if(nbr == null){
			nbr = new NSNumber(defaultValue);
			dictionary.put(key, nbr);
		}
		return nbr;
	}

	public static NSNumber getValidFloatNumber(NSDictionary dictionary, String key, float defaultValue){
		NSObject object = dictionary.get(key);
		NSNumber nbr = castToNumber(object);
		if(nbr == null){
			nbr = new NSNumber(defaultValue);
			dictionary.put(key, nbr);
		}
		return nbr;
	}
	
	public static float getValidFloat(NSDictionary dictionary, String key, float defaultValue){
		return getValidFloatNumber(dictionary, key, defaultValue).floatValue();
	}
	
	public static int getValidInteger(NSDictionary dictionary, String key, int defaultValue){
		return getValidIntNumber(dictionary, key, defaultValue).intValue();
	}
	
	/**
	 * Reading through this stores 0 under the key when it is missing, so the call changes the
	 * dictionary.
	 */
	public static int getInteger(NSDictionary dictionary, String key){
		return getValidInteger(dictionary, key, 0);
	}
	
	public static float getFloat(NSDictionary dictionary, String key){
		return getValidFloat(dictionary, key, 0);
	}
	
	/**
	 * Stores the value only when the key holds no number; an existing number is left untouched.
	 */
	public static void setDefaultFloat(NSDictionary dictionary, String key, float value){
		getValidFloatNumber(dictionary, key, value);
	}
	
	public static void setDefaultInteger(NSDictionary dictionary, String key, int value){
		getValidIntNumber(dictionary, key, value);
	}
	
	/**
	 * If no number exists, the value is stored by the first call. If a number exists with a
	 * different value, a new NSNumber replaces it rather than the existing object being changed.
	 */
	public static void setBoolean(NSDictionary dictionary, String key, boolean value){
		NSNumber number = getValidBooleanNumber(dictionary, key, value);
		if(number.boolValue() != value){
			number = new NSNumber(value);
			dictionary.put(key, number);
		}
	}
	
	public static void setFloat(NSDictionary dictionary, String key, float value){
		NSNumber number = getValidFloatNumber(dictionary, key, value);
		// NaN never compares equal to itself, so setting NaN always stores a new object.
		if(number.floatValue() != value){
			number = new NSNumber(value);
			dictionary.put(key, number);
		}
	}
	
	/**
	 * A missing or non-string entry is first replaced with the new value by getValidString. After
	 * that, v equals value and nothing more is stored.
	 */
	public static void setString(NSDictionary dictionary, String key, String value){
		String v = getValidString(dictionary, key, value);
		if(!v.equals(value)){
			NSString nsValue = new NSString(value);
			dictionary.put(key, nsValue);
		}
	}
	
	public static void setInteger(NSDictionary dictionary, String key, int value){
		NSNumber number = getValidIntNumber(dictionary, key, value);
		if(number.intValue() != value){
			number = new NSNumber(value);
			dictionary.put(key, number);
		}
	}
	
	public static String getValidString(NSDictionary dictionary, String key, String defaultValue){
		NSObject object = dictionary.get(key);
		NSString str = castToString(object);
		if(str == null){
			str = new NSString(defaultValue);
			dictionary.put(key, str);
		}
		return str.toString();
	}
	
	/*--- Casts --------------------------------------------------------------*/
	
	public static NSDictionary castToDictionary(NSObject v){
		// Compares the exact runtime class, so an instance of a subclass is rejected and null is
		// returned, just as for a wrong type.
		if(v != null)
		{
			if(v.getClass().equals(NSDictionary.class)){
				return (NSDictionary) v;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public static NSArray castToArray(NSObject v){
		if(v != null)
		{
			if(v.getClass().equals(NSArray.class)){
				return (NSArray) v;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public static NSNumber castToNumber(NSObject v){
		if(v != null)
		{
			if(v.getClass().equals(NSNumber.class)){
				return (NSNumber) v;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public static NSString castToString(NSObject v){
		if(v != null)
		{
			if(v.getClass().equals(NSString.class)){
				return (NSString) v;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public static String convertToJSON(NSObject v){
		return NSJSONSerialization.createJSONObjectWithData(v);
	}
	
	public static void dumpNSObject(NSObject object){
		dumpNSObject("----", object, 0);
	}
	
	/**
	 * Each level indents by two spaces, then adds the key and a colon. For example, key "x" at
	 * level 2 logs "    x: NSDictionary" under the tag "plist". Array elements are all logged with
	 * the key "a". The object must not be null.
	 */
	public static void dumpNSObject(String key, NSObject object, int level){
		if(object.getClass().equals(NSDictionary.class)){
			String spaces = "";
			for(int i=0; i<level; ++i){
				spaces = spaces + "  ";
			}
			if(key!=null){
				spaces = spaces + key + ":";
			}
			Gdx.app.log("plist", spaces+" NSDictionary");
			for(String subKey : ((NSDictionary)object).allKeys()){
				dumpNSObject(subKey, ((NSDictionary)object).objectForKey(subKey), level+1);
			}
		}
		else if(object.getClass().equals(NSArray.class)){
			String spaces = "";
			for(int i=0; i<level; ++i){
				spaces = spaces + "  ";
			}
			if(key!=null){
				spaces = spaces + key + ":";
			}
			Gdx.app.log("plist", spaces+" NSArray");
			for(NSObject subObject : ((NSArray)object).getArray()){
				dumpNSObject("a", subObject, level+1);
			}
		}else{
			String spaces = "";
			for(int i=0; i<level; ++i){
				spaces = spaces + "  ";
			}
			if(key!=null){
				spaces = spaces + key + ":";
			}
			Gdx.app.log("plist", spaces+" "+object.toString());
		}
	
	}
	
}
