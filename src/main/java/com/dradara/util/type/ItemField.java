/*
 * Holds one typed value for an item, with display attributes (color, style, radix, state), a
 * read-only flag and optional bounds. Each constructor fixes the type code from the class of the
 * value it receives. Each typed setter accepts a replacement only when the current value has the
 * matching runtime class, and throws IllegalArgumentException otherwise. Numeric setters first
 * check the long bounds to see whether any range is set. They then test long kinds against
 * minValue/maxValue and double kinds against dMinValue/dMaxValue, and keep the old value without
 * error when the new one is out of range.
 */
package com.dradara.util.type;

import java.awt.Color;
import java.io.Serializable;

/**
 * <p>Title: ItemField
 * <p>Description: Represents a item field
 * <p>
 */

public class ItemField implements Serializable {
	
	/**
	 * Default returned by getDisplayRadix until setDisplayRadix is called; the class only stores
	 * the radix and does no formatting with it.
	 */
	public static final int DECIMAL_RADIX = 10;
	
    /**
     * Type codes stored in type and returned by getType; each constructor picks one, and nothing
     * in the class changes it afterwards.
     */
    public final static int STRING = 0;
    public final static int LONG = 1;
    public final static int DOUBLE = 2;
    public final static int BOOLEAN = 3;
    public final static int PHYSICAL_DOUBLE = 4;
    public final static int TWO_STATE_DOUBLE = 5;
    public final static int PHYSICAL_LONG = 6;
    public final static int TWO_STATE_LONG = 7;
    
    /** Default state for long field */
    public final static int DEFAULT_STATE = 11;

    /**
     * The setters check this object's runtime class, not the type code, so a field built with a
     * null value rejects every typed setter.
     */
    protected Object value;
    /**
     * Written only by setOriginalValue; no setter of value reads or updates it.
     */
    protected long originalValue;
    protected boolean readOnly;
    protected int style = 0;
    protected Color color;
    protected int type = STRING;
    protected ItemFieldGroupModel groupModel = null;
    
    /**
     * -1 in both minValue and maxValue means no range; every numeric setter tests this long pair,
     * the double setters included, so setDoubleRange(-1.0, -1.0) also leaves the field unbounded.
     */
    protected long minValue = -1;
    protected long maxValue = -1;
    /**
     * Bounds used by the double-based setters; setRange copies the long bounds into them, so after
     * setRange(-1, -1) they are -1.0 as well.
     */
    protected double dMinValue = -1;
    protected double dMaxValue = -1;
    protected int state = DEFAULT_STATE;


    /**
     * Constructors store the value without any range check, since the bounds are still -1/-1;
     * readOnly is only reported by isReadOnly and is not checked by the setters.
     */
    public ItemField(String value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = STRING;
    }

    public ItemField(Long value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = LONG;
    }

    public ItemField(Double value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = DOUBLE;
    }

    public ItemField(Boolean value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = BOOLEAN;
    }

    public ItemField(PhysicalDouble value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = PHYSICAL_DOUBLE;
    }

    public ItemField(PhysicalLong value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = PHYSICAL_LONG;
    }

    public ItemField(TwoStateDouble value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = TWO_STATE_DOUBLE;
    }

    public ItemField(TwoStateLong value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
        this.type = TWO_STATE_LONG;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public long getMinValue(){
        return minValue;
    }

    public long getMaxValue(){
        return maxValue;
    }

    public double getDMinValue(){
        return dMinValue;
    }

    public double getDMaxValue(){
        return dMaxValue;
    }

    public ItemFieldGroupModel getGroupModel() {
        return groupModel;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
            return value;
    }
    
    public long getOriginalValue() {
        return originalValue;
    }

    /**
     * Changes only the stored original value; the current value is untouched.
     */
    public void setOriginalValue(long value) {
        this.originalValue = value;
    }

    /**
     * Package-private so ItemFieldGroupModel can link and unlink the field; it does not touch any
     * model's item list itself.
     */
    void setGroupModel(ItemFieldGroupModel groupModel) {
        this.groupModel = groupModel;
    }

    /**
     * Example: setRange(8, 2) has max below min, so both become -1 and the field is unbounded;
     * setRange(2, 8) stores 2..8 and double bounds 2.0..8.0.
     */
    public void setRange(long minValue, long maxValue){
        if(maxValue < minValue) {minValue=-1;maxValue=-1;}
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.dMaxValue = (double)maxValue;
        this.dMinValue = (double)minValue;
    }

    /**
     * Long bounds are truncated toward zero, so 0.5..2.5 becomes 0..2 for the setters of long
     * values; the setters of double values test against the double bounds. A 0.0..0.0 range gives
     * long bounds of 0/0, which is a range, not unbounded.
     */
    public void setDoubleRange(double minValue, double maxValue){
        this.dMinValue = minValue;
        this.dMaxValue = maxValue;
        this.maxValue = (long)dMaxValue;
        this.minValue = (long)dMinValue;
    }

        /**
         * No range applies to strings; this throws if the current value is not a String, including
         * when it is null.
         */
        public void setValue(String value)  throws IllegalArgumentException {

            if (!(this.value instanceof String)){
                throw new IllegalArgumentException("The object type is different to String!");
            }
        this.value = value;
    }

            /**
             * Example with range 2..8: setLongValue(5L) stores 5, while setLongValue(9L) returns
             * normally and keeps the old value; a null argument fails in longValue() once a range
             * is set.
             */
            public void setLongValue(Long value)  throws IllegalArgumentException {

            if (!(this.value instanceof Long)){
                throw new IllegalArgumentException("The object type is different to Long!");
            }
        if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            long numberValue = value.longValue();
            if(numberValue >= minValue && numberValue <= maxValue){
                this.value = value;
            }
        }
    }

            /**
             * The unbounded test uses the long pair, so a double range of 0.5..2.5 (long bounds
             * 0..2) still counts as bounded here.
             */
            public void setDoubleValue(Double value)  throws IllegalArgumentException {

            if (!(this.value instanceof Double)){
                throw new IllegalArgumentException("The object type is different to Double!");
            }
                    if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            // Compared with dMinValue/dMaxValue, not the truncated long bounds.
            double numberValue = value.doubleValue();
            if(numberValue >= dMinValue && numberValue <= dMaxValue){
                this.value = value;
            }
        }
    }

    /**
     * Forwards to the typed setter, so the class check and range rule are the same.
     */
    public void setItemValue(Long value) throws IllegalArgumentException {
        setLongValue(value);
    }

    public void setItemValue(Double value) throws IllegalArgumentException {
        setDoubleValue(value);
    }

    /**
     * Same forwarding as setItemValue; there is no separate update logic.
     */
    public void updateValue(Long value) throws IllegalArgumentException {
        setLongValue(value);
    }

    public void updateValue(Double value) throws IllegalArgumentException {
        setDoubleValue(value);
    }

                /**
                 * Booleans have no range; only the class check is made.
                 */
                public void setBooleanValue(Boolean value)  throws IllegalArgumentException {

            if (!(this.value instanceof Boolean)){
                throw new IllegalArgumentException("The object type is different to Boolean!");
            }
    this.value = value;
    }

        /**
         * The wrapper's getValue() result is compared against the double bounds.
         */
        public void setPhysicalDoubleValue(PhysicalDouble value)  throws IllegalArgumentException {

            if (!(this.value instanceof PhysicalDouble)){
                throw new IllegalArgumentException("The object type is different to PhysicalDouble!");
            }
                    if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            double numberValue = value.getValue();
            if(numberValue >= dMinValue && numberValue <= dMaxValue){
                this.value = value;
            }
        }
    }

            /**
             * Long-based wrappers compare getValue() against the long bounds, as setLongValue
             * does.
             */
            public void setPhysicalLongValue(PhysicalLong value)  throws IllegalArgumentException {

            if (!(this.value instanceof PhysicalLong)){
                throw new IllegalArgumentException("The object type is different to PhysicalLong!");
            }
                    if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            long numberValue = value.getValue();
            if(numberValue >= minValue && numberValue <= maxValue){
                this.value = value;
            }
        }
    }

                public void setTwoStateDoubleValue(TwoStateDouble value)  throws IllegalArgumentException {

            if (!(this.value instanceof TwoStateDouble)){
                throw new IllegalArgumentException("The object type is different to TwoStateDouble!");
            }
                    if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            double numberValue = value.getValue();
            if(numberValue >= dMinValue && numberValue <= dMaxValue){
                this.value = value;
            }
        }
    }

                public void setTwoStateLongValue(TwoStateLong value)  throws IllegalArgumentException {

            if (!(this.value instanceof TwoStateLong)){
                throw new IllegalArgumentException("The object type is different to TwoStateLong!");
            }
                    if(minValue == -1 && maxValue == -1){
            this.value = value;
        }else {
            long numberValue = value.getValue();
            if(numberValue >= minValue && numberValue <= maxValue){
                this.value = value;
            }
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }


    public int getStyle() {
        return style;
    }
    public void setStyle(int style) {
        this.style = style;
    }
    @Override
    public String toString() {
        // Delegates to the value, so a null value throws NullPointerException here.
        return value.toString();
    }
    
    public void setDisplayRadix(int radix){
    	this.dispRadix = radix;
    }
    
    public int getDisplayRadix(){
    	return dispRadix;
    }
    /**
     * Starts as decimal for every new field, even though it is declared after its accessors.
     */
    private int dispRadix = DECIMAL_RADIX;

	/**
	 * State for long field
	 * @param state - the new state
	 */
	public void setState(int state) {
		// Stored as given, with no check against DEFAULT_STATE or any other code.
		this.state = state;
	}
	
	/**
	 * @return - long field state
	 */
	public int getState() {
		return state;
	}
}
