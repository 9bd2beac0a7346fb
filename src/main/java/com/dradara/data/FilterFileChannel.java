/*
 * Holds one channel's settings in public mutable fields: names, an address, a data type, a scaling
 * factor and offset, a unit and an optional permission. The has*Set flags sit beside factor and
 * offset, whose defaults are 1.0 and 0.0. toString lists every value on one line, and clone builds
 * a field-by-field copy with its own Permission object.
 */
package com.dradara.data;

import com.dradara.util.DataType;

public class FilterFileChannel {
	// Default values
	public static final double DEFAULT_OFFSET = 0.0;
	public static final double DEFAULT_FACTOR = 1.0;

	// Global attributes
	public String name = "";
	public String alias = "";
	/**
	 * Stays -1 until a caller assigns an address.
	 */
	public long address = -1;
	public DataType type = DataType.SINT8;
	public double factor = DEFAULT_FACTOR;
	public double offset = DEFAULT_OFFSET;
	public String unit = "";
	public Permission permission=null;

	/**
	 * Set only by callers; this class reads them nowhere except when copying them in clone.
	 */
	public boolean hasFactorSet = false;
	public boolean hasOffsetSet = false;

	public boolean hasPermissionFromFile = false;

	@Override
	public String toString() {
		// hashCode is not overridden in this class, so the prefix is Object's identity hash and
		// tells apart instances with equal fields.
		String out = hashCode() + " ";
		out += "CH: [";
		out += "Name: " + name + " ";
		out += "Alias: " + alias + " ";
		out += "Address: " + address + " ";
		out += "Type: " + type + " ";
		out += "Factor: " + factor + " ";
		out += "Offset: " + offset + " ";
		out += "Unit: " + ((unit != null) ? unit : "") + " ";
		out += "Permission: "+ ((permission == null) ? "No permission set":  permission.getReadPermission() );
		out += "]";
		return out;
	}

	@Override
	public FilterFileChannel clone() {
		FilterFileChannel c = new FilterFileChannel();
		c.name = name;
		c.alias = alias;
		c.address = address;
		c.type = type;
		c.factor = factor;
		c.offset = offset;
		c.unit = unit;
		// A new Permission is built from the read and write values, so changing the copy's
		// permission leaves the original's untouched.
		c.permission = (permission == null) ? null : new Permission(permission.getReadPermission(), permission.getWritePermission());
		c.hasFactorSet = hasFactorSet;
		c.hasOffsetSet = hasOffsetSet;
		return c;
	}
}
