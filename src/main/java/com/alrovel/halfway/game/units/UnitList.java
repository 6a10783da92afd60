/*
 * Caches unit definitions loaded from files, keyed by the name they were requested with. Callers
 * get clones, so the cached prototype is never altered. The first request for a name reads the
 * file and stores the result; later requests skip the file.
 */
package com.alrovel.halfway.game.units;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.persistence.UnitFileHandler;
import com.alrovel.halfway.serialisation.unit.ComputerUnitFileHandler;
import com.alrovel.halfway.utils.FileRedirector;

public class UnitList
{
	private ObjectMap<String, Unit> unitMap;

	public UnitList()
	{
		unitMap = new ObjectMap<String, Unit>();
	}

	public void addUnit(String unitName, Unit unit)
	{
		unitMap.put(unitName, unit);
	}



	public Unit loadAndAddUnit(String unitName)
	{
		if (unitMap.containsKey(unitName))
			return (Unit)unitMap.get(unitName).clone();

		Unit unit = UnitFileHandler.loadUnitFromFile(FileRedirector.getModifyableFile("characters/" + unitName));
		if (unit != null)
		{
			addUnit(unitName, unit);
			return (Unit) unit.clone();
		}
		// A null result from the loader ends in an exception, so callers never receive null.
		throw new GdxRuntimeException("Couldn't find unit definition file " + unitName);
	}


	public ComputerUnit loadAndAddComputerUnit(String computerUnitDefinitionFile)
	{
		// Plain and computer units share one map, so a name first loaded as a plain unit fails the
		// ComputerUnit cast here.
		if (unitMap.containsKey(computerUnitDefinitionFile))
			return (ComputerUnit)unitMap.get(computerUnitDefinitionFile).clone();

		ComputerUnit unit = ComputerUnitFileHandler.loadUnitFromFile(FileRedirector.getModifyableFile("enemies/" + computerUnitDefinitionFile));
		if (unit != null)
		{
			addUnit(computerUnitDefinitionFile, unit);
			// Set on the cached unit after it is stored and before the first clone is taken from
			// it.
			unit.computerUnitDefinitionFile = computerUnitDefinitionFile;
			return (ComputerUnit) unit.clone();
		}
		throw new GdxRuntimeException("Couldn't find computer unit definition file " + computerUnitDefinitionFile);
	}
}
