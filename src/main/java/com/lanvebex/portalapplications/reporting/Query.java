package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.databackend.dataType.PEType;

/**
 * A query run against a type in an env: a String (object names, * for any text) or an
 * ElementOfQuery[].
 */
public class Query {
	/**
	 * Either a String name pattern, such as "web*", or an ElementOfQuery[] of attribute
	 * conditions; callers must test which before casting.
	 */
	private Object query = null;

	/**
	 * The driver is held by its name, such as "Inventory", while type is the PEType itself.
	 */
	private String driver = null;

	private PEType type = null;

	private String env = null;

	/**
	 * constructeur
	 */
	public Query(Object query, String driver, PEType type, String env) {
		super();

		this.query = query;
		this.driver = driver;
		this.type = type;
		this.env = env;
	}

	/**
	 * getQuery
	 * 
	 * @return String or ElementOfQuery[]
	 */
	public Object getQuery() {
		return query;
	}

	/**
	 * getDriver
	 * 
	 * @return driver
	 */
	public String getDriver() {
		return driver;
	}

	/**
	 * getType
	 * 
	 * @return type
	 */
	public PEType getType() {
		return type;
	}

	/**
	 * getEnv
	 * 
	 * @return env
	 */
	public String getEnv() {
		return env;
	}
}
