package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.util.Vector;

/**
 * The objects that a user selected.
 */
public class Selection {
	/**
	 * Keeps the order added and allows duplicates.
	 */
	private Vector objects = new Vector();

	/**
	 * constructeur
	 */
	public Selection() {
		super();
	}

	/**
	 * addObject
	 */
	public void addObject(PELeaf object) {
		objects.addElement(object);
	}

	/**
	 * addSelection: appends the objects of the other selection
	 */
	public void addSelection(Selection other) {
		for (int i = 0; i < other.size(); i++)
			objects.addElement(other.getObjectAt(i));
	}

	/**
	 * size
	 * 
	 * @return int
	 */
	public int size() {
		return objects.size();
	}

	/**
	 * getObjectAt
	 * 
	 * @return PELeaf
	 */
	public PELeaf getObjectAt(int i) {
		return (PELeaf) objects.elementAt(i);
	}

	/**
	 * getObjects
	 * 
	 * @return PELeaf[]
	 */
	public PELeaf[] getObjects() {
		// A fresh array each call, so writing to it leaves the selection as it was.
		PELeaf[] result = new PELeaf[objects.size()];
		objects.copyInto(result);
		return result;
	}

	/**
	 * isRestorable
	 * 
	 * @return true when every object has a Uuid, so that it can be fetched again
	 */
	public boolean isRestorable() {
		// An empty selection is restorable.
		for (int i = 0; i < objects.size(); i++) {
			if (getObjectAt(i).getUuid() == null)
				return false;
		}
		return true;
	}
}
