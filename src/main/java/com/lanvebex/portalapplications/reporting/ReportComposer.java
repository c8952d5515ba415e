package com.lanvebex.portalapplications.reporting;

import java.util.Vector;

/**
 * The specs being composed, in the order added.
 */
public class ReportComposer {
	private Vector specs = new Vector();

	/**
	 * getSpecs
	 * 
	 * @return ReportSpec[]
	 */
	public ReportSpec[] getSpecs() {
		ReportSpec[] result = new ReportSpec[specs.size()];
		specs.copyInto(result);
		return result;
	}

	/**
	 * getSpec
	 * 
	 * @return the spec of that ident, null when unknown
	 */
	public ReportSpec getSpec(String ident) {
		for (int i = 0; i < specs.size(); i++) {
			ReportSpec spec = (ReportSpec) specs.elementAt(i);
			// The first spec with that ident wins; getSpec and removeSpec act on it alone.
			if (spec.getIdent().equals(ident))
				return spec;
		}
		return null;
	}

	/**
	 * addSpec
	 * 
	 * @return false, and nothing added, for null or a spec already held
	 */
	public boolean addSpec(ReportSpec spec) {
		// Vector.contains compares with equals.
		if (spec == null || specs.contains(spec))
			return false;
		specs.addElement(spec);
		return true;
	}

	/**
	 * removeSpec
	 */
	public void removeSpec(String ident) {
		// For an unknown ident getSpec gives null, and removing null changes nothing.
		specs.removeElement(getSpec(ident));
	}
}
