/*
 * Pairs an ItemField value with an arbitrary ID object kept beside it; every constructor hands the
 * value and read-only flag to the ItemField constructor for that value's type, then stores the ID,
 * which getItemID and setItemID read and replace.
 */
package com.dradara.esra.winst.ui;

import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

/**
 * {@link ItemField} with super powers - especially, that you can store an ID with a value.
 * <p>
 *
 */
public class GroupedGridItemField extends ItemField {

	/**
	 * Not checked on construction or in the setter, so it may be null or any object.
	 */
	private Object itemID;

	public GroupedGridItemField(String value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(Long value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(Double value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(Boolean value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(PhysicalDouble value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(PhysicalLong value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(TwoStateDouble value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public GroupedGridItemField(TwoStateLong value, boolean readOnly, Object itemID) {
		super(value, readOnly);
		this.itemID = itemID;
	}

	public Object getItemID() {
		return this.itemID;
	}

	/**
	 * The field is not final, so the ID can change after construction while the wrapped value
	 * stays the same.
	 */
	public void setItemID(Object itemID) {
		this.itemID = itemID;
	}
}
