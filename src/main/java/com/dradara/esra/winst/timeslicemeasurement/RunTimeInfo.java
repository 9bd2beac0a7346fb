/*
 * Accumulates run statistics for one Pid across repeated executions. A run is expected as start,
 * activate, then any number of swapOut/activate pairs, then finish. elapsed sums only the
 * intervals from each activate to the next swapOut or finish. finish adds the caller's duration
 * and folds both values into the totals, the maxima and the count.
 */
package com.dradara.esra.winst.timeslicemeasurement;

/**
 * class to handle run time information for a particular Pid
 * 
 *
 */
public class RunTimeInfo {
    public static enum RunState {UNKNOWN, ACTIVE, INACTIVE, SWAPPED};
    
    private long count;
    private long totalElapsed;
    private long maxElapsed;
    private long totalDuration;
    private long maxDuration;
    private RunState state;
    
    // start of execution (after preemption)
    private long elapsed;
    private long startTime;
    private long lastTimeStamp;
    
    public RunTimeInfo(){
        reset();
    }
    
    public void reset() {
        count = 0;
        totalElapsed = 0;
        maxElapsed = 0;
        totalDuration = 0;
        maxDuration = 0;
        state = RunState.INACTIVE;
        elapsed = 0;
        // Long.MIN_VALUE marks that no run has started; lastTimeStamp is not cleared here and is
        // set again by start.
        startTime = Long.MIN_VALUE;
    }
    
    public long getCount() {
        return count;
    }
    
    public long getTotalElapsed() {
        return totalElapsed;
    }
    
    public long getTotalDuration() {
        return totalDuration;
    }
    
    public long getMaxElapsed() {
        return maxElapsed;
    }
    
    public long getMaxDuration() {
        return maxDuration;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public RunState getState() {
        return state;
   }
    
    public void start(long timeStamp){
        startTime = timeStamp;
        lastTimeStamp = timeStamp;
        elapsed = 0;
    }
    
    public void activate(long timeStamp){
        state = RunState.ACTIVE;
        lastTimeStamp = timeStamp;
    }
    
    public void swapOut(long timeStamp){
        elapsed += (timeStamp - lastTimeStamp);
        state = RunState.SWAPPED;
    }
    
    /**
     * Example: start(100), activate(100), swapOut(130), activate(150), finish(170, d) gives
     * elapsed 30 + 20 = 50, while d is added as given.
     */
    public void finish(long timeStamp, long duration){
        elapsed += (timeStamp - lastTimeStamp);
        
        totalDuration += duration;
        totalElapsed += elapsed;
        
        maxDuration = Math.max(maxDuration, duration);
        maxElapsed = Math.max(maxElapsed, elapsed);
        
        count ++;
        
        state = RunState.INACTIVE;
    }
}
