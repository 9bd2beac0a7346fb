/*
 * Callback that a memory read drives: min and max once before the blocks, then the progress after
 * each block.
 */
package com.dradara.esra.service.rwmemory;

/**
 * Shows how far a memory service has read: the addresses from min to max.
 */
public interface IProgressPanel {

    void setProgressMin(int min);

    void setProgressMax(int max);

    /**
     * @param p the next address to read
     */
    void setProgress(int p);
}
