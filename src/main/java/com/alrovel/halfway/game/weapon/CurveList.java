/*
 * Registers interpolation curves both in insertion order and by id. getCurve returns the
 * registered instance itself, while getDuplicateCurve returns a clone the caller may modify. Both
 * return null for unknown ids.
 */
package com.alrovel.halfway.game.weapon;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.utils.InterpolationCurve;

public class CurveList
{
	private Array<InterpolationCurve> curves;
	private ObjectMap<String, InterpolationCurve> curveMap;

	
	public CurveList()
	{
		curves = new Array<InterpolationCurve>();
		curveMap = new ObjectMap<String, InterpolationCurve>();
	}
	
	
	public void addCurve(InterpolationCurve curve)
	{
		curves.add(curve);
		// A repeated id replaces the map entry, but the list keeps both curves.
		curveMap.put(curve.id, curve);
	}
	
	
	public InterpolationCurve getCurve(String id)
	{
		if (!curveMap.containsKey(id))
			return null;
		
		return curveMap.get(id);
	}
	
	
	public InterpolationCurve getDuplicateCurve(String id)
	{
		if (!curveMap.containsKey(id))
			return null;
		
		return curveMap.get(id).getClone();
	}
	
	
	public Array<InterpolationCurve> getCurves()
	{
		return curves;
	}
}
