package com.dradara.licensing;

/**
 * Abstract base class for AddOn descriptors.
 */
public abstract class AddOnDescriptor implements LicenseItem {
    
    /* add-on IDs */
    public static final int code29                = 29;
    /**
     * Each constant's value is the number in its name. The list is not in numeric order.
     */
    public static final int code30                = 30;
    public static final int code31                 = 31;    
    public static final int code2              = 2;    
    public static final int code16              	 = 16;
    public static final int code33              = 33;
    public static final int code25         = 25;
    public static final int code28	                  = 28;    
    public static final int code14				 = 14;    
    public static final int code1              = 1;    
    public static final int code18			= 18;
    public static final int code15 = 15;
    public static final int code11 = 11;
    public static final int code27 = 27;
    public static final int code38			  = 38;
    public static final int code24                = 24;    
    public static final int code6               = 6;    
    public static final int code23         = 23;
    public static final int code17       = 17;
    public static final int code37                = 37;    
    public static final int code12			  = 12;    
    public static final int code13			  = 13;
    public static final int code21               = 21;    
    public static final int code19               = 19;    
    public static final int code5              = 5;    
    public static final int code8				   = 8;    
    public static final int code10			   = 10;    
    public static final int code26				  = 26;    
    public static final int code20				  = 20;    
    public static final int code22			   = 22;    
    public static final int code7			  = 7;    
    public static final int code39			  = 39;    
    public static final int code40			  = 40;    
    
    /** AddOn is Activated yes/no */
    protected boolean activated = true;
    
    /** weight of this add-on */
    protected int weight = 1;
    
    /** The ESRA level of the add-on */
    private int esraLevel;
    
    /** The DCU level of the add-on */
    private int dcuLevel;

    /**
     * Constructs a descriptor with the given ESRA and DCU levels.
     */
    public AddOnDescriptor(int esraLevel, int dcuLevel) {
        // Both levels are stored as given, with no range check.
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
    }
    
    public abstract int getID();

    public int getEsraLevel() {
        return esraLevel;
    }
    
    public int getDcuLevel() {
        return dcuLevel;
    }
    
    /**
     * @return is this Add-on hidden in user interface
     */
    public boolean isHidden() {
        // Not hidden by default; subclasses may override.
        return false;
    }
    
    
    /**
     * Instantiate the add-on
     */    
    public Object create() {        
        // Returns null unless a subclass overrides it.
        return null;
    }

    
    
    // interface methods
    /** 
     * @return whether an add-on is currently actiavted or not
     */
    @Override
    public boolean isActivated() {
        return activated;
    }
    
    /**
     * sets the activation of an add-on
     */
    @Override
    public void setActivated(boolean isActivated) {
        activated = isActivated;
    }



    @Override
    public boolean equals(Object obj) {
    	// Equal only for the same runtime class and the same activation, hidden flag and both
    	// levels. Weight and getID are not compared.
    	if (obj != null && this.getClass().equals(obj.getClass())) {
    	    
        	AddOnDescriptor p = (AddOnDescriptor)obj;
            
        	return isActivated() == p.isActivated() && 
        			isHidden() == p.isHidden() &&
        			getEsraLevel() == p.getEsraLevel() &&
        			getDcuLevel() == p.getDcuLevel();
    	}
    	
    	return false;	
    }
    
    public int getWeight() {
    	return weight;
    }
    
    /**
     * @return create new item with the same type and usage specified but a different levels
     */
    protected abstract AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel);
    
    /**
     * Create a copy of this descriptor with the given levels.
     * 
     * @param pDesc descriptor that will use this one.
     * @return the copy to be used in the other license
     */
    public AddOnDescriptor withLevels(
            int esraLevel, int dcuLevel, 
            AddOnDescriptor pDesc) {
        // The copy depends only on the two levels given; pDesc does not change the result here.
        return createWithLevels(esraLevel, dcuLevel);
    }

    /**
     * Get the difference between the level of this one and a given addon
     * 
     * @param pDesc the descriptor of the other addon
     * @param isDCU consider DCU or ESRA
     * @return the difference
     */
    public int levelDifference(AddOnDescriptor pDesc, boolean isDCU) {
        if (isDCU) {
            // Only the low four bits of each level count, so the result lies in -15..15. For
            // example, 0x23 and 0x11 give 3 - 1 = 2.
            return (getDcuLevel() & 0x0F) - (pDesc.getDcuLevel() & 0x0F);
        }
        return (getEsraLevel() & 0x0F) - (pDesc.getEsraLevel() & 0x0F);
    }

    /**
     * Get the difference between the ESRA level of this one and the DCU level of a 
     * given addon
     * 
     * @param pDesc the descriptor of the other addon
     * @return the difference
     */
    public int crossLevelDifference(AddOnDescriptor pDesc) {
        // Full values, with no mask: this ESRA level minus the other's DCU level. For example,
        // 0x23 - 0x11 = 18.
        return getEsraLevel() - pDesc.getDcuLevel();
    }
    

}
