/*
 * Holds five int values that the constructor sets and the getters return unchanged; it implements
 * Serializable, so an instance can be written with standard Java object serialization.
 */
package com.dradara.esra.winst.rwmemory;

import java.io.ObjectStreamField;
import java.io.Serializable;

class PropertyPanelSettings implements Serializable {
	
	int startAddr = 0;
	int endAddr = 0;
	int eepArea = 0;
	int selButton = 0;
	int decIndex = 0;
	
	public PropertyPanelSettings(int startA, int endA, int eepA, int selB, int decI){
		
		this.startAddr = startA;
		this.endAddr = endA;
		this.eepArea = eepA;
		this.selButton = selB;
		this.decIndex = decI;
	}
	
	public int getStartAddr() {
		return startAddr;
	}

	public int getEndAddr() {
		return endAddr;
	}

	public int getEepArea() {
		return eepArea;
	}
	
	public int getSelButton() {
		return selButton;
	}
	
	public int getDecIndex() {
		return decIndex;
	}

	/**
	 * Names the fields that default serialization writes, by name and type, so renaming any of the
	 * five fields needs the matching entry here changed too.
	 */
	private static final ObjectStreamField[] serialPersistentFields = {
        new ObjectStreamField("startAddr", int.class),
        new ObjectStreamField("endAddr",int.class),
        new ObjectStreamField("eepArea", int.class),
        new ObjectStreamField("selButton", int.class),
        new ObjectStreamField("decIndex", int.class)
    };
}
