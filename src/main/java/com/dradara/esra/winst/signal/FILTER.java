package com.dradara.esra.winst.signal;

/**
 * Types of filtering.
 */
public enum FILTER {
    /**
     * Unfiltered.
     */
    ALL(0),
    /**
     * Only custom group.
     */
    ONLY_CUSTOM_GROUPS(1),
    /**
     * Only non custom goups.
     */
    ONLY_PROJECT_GROUPS(2),
    
    /**
     * All custom groups plus forced goups if any.
     */
    CUSTOM_ALL(3),
    /**
     * Only custom groups plus forced groups if any.
     */
    CUSTOM(4);

    /**
     * Numeric code of the filter; fromValue must map every code back, so keep both in step when
     * adding constants.
     */
    private final int value;

    private FILTER(final int value) {
        this.value = value;
    }

    /**
     * Value of the corresponding filter.
     * @return value
     */
    public int getValue() {
        return value;
    }

    /**
     * Retrieve the filter from the a known value.
     * @param value value to use
     * @return filter for the value or ALL
     */
    public static  FILTER fromValue(final int value) {
        // Unknown codes, including 0 and negatives, give ALL, so fromValue(getValue()) returns
        // each constant unchanged.
        switch (value) {
        case 1:
            return ONLY_CUSTOM_GROUPS;
        case 2:
            return ONLY_PROJECT_GROUPS;
        case 3:
            return CUSTOM_ALL;
        case 4:
            return CUSTOM;
        default:
            return ALL;
        }
    }

}
