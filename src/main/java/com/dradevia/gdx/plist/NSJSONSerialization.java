/*
 * Converts property-list objects to and from JSON text using libGDX's Json utilities. Each write
 * call creates a fresh instance whose Json writer appends to its own StringWriter. writeRoot
 * requires a dictionary root, the write methods recurse through dictionaries and arrays, and
 * toString pretty-prints the result. Reading parses text into a JsonValue tree, and readJSONValue
 * rebuilds matching dictionaries, arrays, strings and numbers, attaching each node to its parent
 * before filling it.
 */
package com.dradevia.gdx.plist;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.dradevia.config.NSObjectTools;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public class NSJSONSerialization {

	private Json json;
	private StringWriter stringWriter;
	
	/**
	 * Serializes, parses back and serializes again, printing only when both JSON strings are
	 * identical; a mismatch prints nothing.
	 */
	public static void unitTest(NSDictionary dict){
		String jsonString = createJSONObjectWithData(dict);
		if(jsonString != null){
			NSObject back= createNSObjectFromJSONObject(jsonString);
			String jsonString2=createJSONObjectWithData(back);
			if(jsonString2.equals(jsonString)){
				System.out.println(">>>>>> YEAH");
				System.out.println(">>>>>> YEAH");
				System.out.println(">>>>>> YEAH");
				System.out.println(">>>>>> YEAH");
			}
		}
	}
	
	private NSJSONSerialization() {
		json = new Json(JsonWriter.OutputType.json);
		stringWriter = new StringWriter();
		json.setWriter(stringWriter);
	}
	
	@Override
	public String toString(){
		return json.prettyPrint(stringWriter.toString());
	}
	
	/**
	 * Used for array elements, which have no key. Leaf values are converted to plain Java objects
	 * and written with their own runtime class as both type hints.
	 */
	private void write(NSObject object){
		if (isValidJSONObject(object)) {
			
			NSDictionary dictionary = NSObjectTools.castToDictionary(object);
			
			if (dictionary==null){
				
				NSArray array = NSObjectTools.castToArray(object);
				if (array==null) {
					Object value = object.toJavaObject();
					json.writeValue(value, value.getClass(), value.getClass());
				} else {
					json.writeArrayStart();
					for (NSObject nsobject:array.getArray())
						write(nsobject);
					json.writeArrayEnd();
				}
				
			} else writeDictionary(null, dictionary);
			
		}
	}
	
	/**
	 * Same dispatch as write, but each value, array or nested object is written under the given
	 * key inside the enclosing object.
	 */
	private void writeKeyValue(String key, NSObject object){
		if (isValidJSONObject(object)) {
			
			NSDictionary dictionary = NSObjectTools.castToDictionary(object);
			
			if (dictionary==null){
				
				NSArray array = NSObjectTools.castToArray(object);
				if (array==null)
					json.writeValue(key, object.toJavaObject());
				else {
					json.writeArrayStart(key);
					for (NSObject nsobject: array.getArray())
						write(nsobject);
					json.writeArrayEnd();
				}
				
			} else writeDictionary(key, dictionary);
			
		}
	}
	
	private void writeDictionary(String key, NSDictionary dictionary){
		if (isValidJSONObject(dictionary)) {
			
			if (key==null)
				json.writeObjectStart();
			else
				json.writeObjectStart(key);
			
			// Keys are written in the order allKeys returns them.
			for (String kts: dictionary.allKeys())
				writeKeyValue(kts, dictionary.objectForKey(kts));
			
			json.writeObjectEnd();
		}
	}
	
	private void writeRoot(NSObject object) {
		NSDictionary dictionary = NSObjectTools.castToDictionary(object);
		if (dictionary==null)
			throw new IllegalArgumentException(String.format("The root object should be a dictionary but it is an instance of - %s .", 
					object.getClass().getName()) );
		writeDictionary(null, dictionary);
	}
	
	/**
	 * Never returns false: anything other than the four supported types, including null, ends in
	 * an exception.
	 */
	public static boolean isValidJSONObject(Object object){
		if (object instanceof com.dd.plist.NSArray)
			return true;
		if (object instanceof com.dd.plist.NSDictionary)
			return true;
		if (object instanceof com.dd.plist.NSString)
			return true;
		if (object instanceof com.dd.plist.NSNumber)
			return true;
		
		throw new IllegalArgumentException("The given object class " +object.getClass().getSimpleName() +" is not a valid JSON Object");
	}
	
	public static String createJSONObjectWithData(NSObject data){
		if (isValidJSONObject(data)) {
			NSJSONSerialization serializer = new NSJSONSerialization();
			serializer.writeRoot(data);
			return serializer.toString();
		}
		return null;
	}
	
	/**
	 * Runs in two passes. First it creates the node for x and attaches it to the parent, by name
	 * for a dictionary parent or at indexInParent for an array parent. Then it descends into the
	 * children. indexInParent is ignored for dictionary parents, which is why object children pass
	 * 0.
	 */
	NSObject readJSONValue(JsonValue x, NSObject parent, int indexInParent){
		NSDictionary parentNSDictionary = NSObjectTools.castToDictionary(parent);
		NSArray parentNSArray = NSObjectTools.castToArray(parent);
		
		NSObject newNode = null;
		switch (x.type()) {
		case array:
			// The array is created at its final size because elements are placed by index with
			// setValue. For example, a JSON array of three values gives an NSArray of length 3,
			// filled at indexes 0, 1 and 2.
			int count = 0;
			JsonValue it = x.child();
			while (it!=null){
				count ++;
				it = it.next();
			}
			newNode = new NSArray(count);
			break;
		case booleanValue:
			newNode = new NSNumber(x.asBoolean());
			break;
		case doubleValue:
			newNode = new NSNumber(x.asDouble());
			break;
		case longValue:
			newNode = new NSNumber(x.asLong());
			break;
		case object:
			newNode = new NSDictionary();
			break;
		case stringValue:
			newNode = new NSString(x.asString());
			break;
		// JSON null and any other unhandled type leave newNode null.
		default:
			break;
		}
		if (parentNSDictionary!=null)
			parentNSDictionary.put(x.name(),newNode);
		else
		if (parentNSArray!=null)
			parentNSArray.setValue(indexInParent, newNode);

		switch (x.type()) {
		case array:
			NSArray arr = NSObjectTools.castToArray(newNode);
			JsonValue it = x.child();
			int childIndex = 0;
			while (it!=null){
				// An IllegalStateException from one child is printed and the loop moves on, so the
				// remaining siblings are still read.
				try{
					readJSONValue(it,arr, childIndex);
				}catch(IllegalStateException es){
					es.printStackTrace();
				}
				childIndex++;
				it = it.next();
			}
			break;
		case object:
			NSDictionary dict = NSObjectTools.castToDictionary(newNode);
			it = x.child();
			while (it!=null){
				try{
					readJSONValue(it, dict, 0);
				}catch(IllegalStateException es){
					es.printStackTrace();
				}
				it = it.next();
			}
			
			break;
		default:
			break;
		}
		return newNode;
	}
	
	public static NSObject createNSObjectFromJSONObject(String jsonData) {
		// Only a JsonValue result is converted; anything else gives null.
		Object obj = new Json().fromJson(null, jsonData);
		if (obj!=null && obj instanceof JsonValue)
			return new NSJSONSerialization().readJSONValue((JsonValue) obj, null, 0);
			
		return null;
	}
	
	public static NSDictionary readDictionaryFromJSON(InputStream stream){
		return NSObjectTools.castToDictionary(readFromJSON(stream));
	}
	
	public static NSObject readFromJSON(InputStream stream){
		
		NSObject result = null;
		try {
			// The estimate only sizes the initial buffer, at least 2048 characters; the builder
			// grows as needed.
			int size = Math.max(2048, stream.available());
			final StringBuilder convertedValue = new StringBuilder(size);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf8"), 8192);
			String line = "";
			// Lines are joined without separators, so the lines {"a": and 1} become {"a":1}. The
			// stream is not closed here; readSettings closes it.
			while( (line = reader.readLine()) != null){
				convertedValue.append(line);
			}
		
			result = createNSObjectFromJSONObject(convertedValue.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void saveAsJSON(NSObject nsDict, File output) throws IOException{
		String jsonString = createJSONObjectWithData(nsDict);
		if(jsonString != null){
			File parent = output.getParentFile();
			// Missing parent directories are created before the file is opened.
			if(parent != null && !parent.exists()){
				parent.mkdirs();
			}
			// Failing to open the file throws to the caller. Write errors are printed, and the
			// stream is still closed afterwards.
			FileOutputStream stream = new FileOutputStream(output);
			try {
				OutputStreamWriter writer = new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder());
				writer.write(jsonString);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			stream.close();
		}
	}
	
}
