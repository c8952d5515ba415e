/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the data
 * drivers, by name.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.Uuid;
import com.lanvebex.catweb.databackend.dataType.returnValue;

import java.util.Hashtable;

public class DataDriverManager {
	private Hashtable drivers = new Hashtable();

	public void addDriver(DataDriver driver) {
		drivers.put(driver.getName(), driver);
	}

	public DataDriver getDriver(String name) {
		return (DataDriver) drivers.get(name);
	}

	/**
	 * getTypeByUuid
	 * 
	 * @return the type of the driver named by the Uuid's ident
	 */
	public returnValue getTypeByUuid(String driver, Uuid uuid, Object context) {
		return answer(getDriver(driver).getType(uuid.getIdent()));
	}

	/**
	 * queryObjectbyUuid
	 * 
	 * @return the object of the driver as it is now
	 */
	public returnValue queryObjectbyUuid(Uuid uuid, String type, String driver, Object context) {
		return answer(getDriver(driver).getObject(uuid.getEnv(), uuid.getIdent()));
	}

	private static returnValue answer(Object value) {
		if (value == null)
			return new returnValue(new Object[0], 1, "not found");
		return new returnValue(new Object[] { value }, 0, "ok");
	}
}
