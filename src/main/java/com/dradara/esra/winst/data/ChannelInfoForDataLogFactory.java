/*
 * Builds the ChannelInfo that ChannelData carries into a recording. ChannelInfo is immutable and
 * Serializable, and its constructor is package-private. Code outside this package can therefore
 * get instances only through createChannelInfo, which passes its arguments straight through in the
 * same order.
 */
package com.dradara.esra.winst.data;

import java.io.Serializable;

/**
 * Makes the description of a channel that a data log records.
 */
public class ChannelInfoForDataLogFactory {

    /** Description, name and units of a recorded channel, and whether it was forced or read. */
    public static class ChannelInfo implements Serializable {

        private final String description;
        private final String name;
        private final String physicalUnit;
        private final String logicalUnit;
        private final boolean forced;
        private final boolean ioChannel;

        /**
         * Arguments are stored as given with no checks, so a null name or unit stays null, and the
         * forced and ioChannel flags may take any combination.
         */
        ChannelInfo(String description, String name, String physicalUnit, String logicalUnit, boolean forced,
                boolean ioChannel) {
            this.description = description;
            this.name = name;
            this.physicalUnit = physicalUnit;
            this.logicalUnit = logicalUnit;
            this.forced = forced;
            this.ioChannel = ioChannel;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getPhysicalUnit() {
            return physicalUnit;
        }

        public String getLogicalUnit() {
            return logicalUnit;
        }

        public boolean isForced() {
            return forced;
        }

        public boolean isIOChannel() {
            return ioChannel;
        }
    }

    public static ChannelInfo createChannelInfo(String description, String name, String physicalUnit,
            String logicalUnit, boolean forced, boolean ioChannel) {
        return new ChannelInfo(description, name, physicalUnit, logicalUnit, forced, ioChannel);
    }
}
