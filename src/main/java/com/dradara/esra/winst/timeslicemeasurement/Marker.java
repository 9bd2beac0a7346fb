/*
 * Wraps one timeslice measurement marker: a Pid, a START, END or SINGLE kind, and a duration
 * stored in units of that Pid. toString renders the Pid's text marker, and adds the stored
 * duration for END markers and for SINGLE markers of provider Pids. getBytes makes the same choice
 * but writes a big-endian binary record of two or four bytes.
 */
package com.dradara.esra.winst.timeslicemeasurement;

/**
 * class to handle timeslice measurement markers 
 * 
 * @see Pid
 * 
 */
public class Marker {
    public static enum Type {START, END, SINGLE};
   
    private Pid  pid;
    private Type type;
    /**
     * Kept unscaled; getDuration multiplies it by pid.getUnit(), so code that needs the raw count
     * must divide back, as getBytes does.
     */
    private long duration;  // in  pid.units
 
    public Marker(Pid aPid, Type aType, long aTime) {
        pid = aPid;
        type = aType;
        duration = aTime;
    }

    public String toString() {
    	switch (getType()) {
    	    case START: 
    	        return getPid().getStartMarkerTxt();
    	    
    	    case END:
                return getPid().getEndMarkerTxt() + duration;
    	    
    	    case SINGLE:
    	        if (getPid().isProvider()){ return getPid().getEndMarkerTxt() + duration;}
    	        return getPid().getEndMarkerTxt();
    	}
    	return "";
    }
    
    /**
     * The first two bytes are the low 16 bits of the Pid's binary marker, high byte first, and the
     * optional last two are the low 16 bits of the duration count, so counts above 0xFFFF wrap.
     * Example: an SVL_P_SVL_1MS END marker with stored duration 300 has getDuration 3000, and
     * 3000/10 = 300 = 0x012C, giving bytes 01 01 01 2C.
     */
    public byte[] getBytes() {
        byte[] timeStamp = null;
        switch (getType()) {
            case START: 
              timeStamp = new byte[2];
              timeStamp[0] = (byte) ((getPid().getStartMarkerBin() & 0x0000FF00) / 256);
              timeStamp[1] = (byte)  (getPid().getStartMarkerBin() & 0x000000FF);
              break;
            
            case END:
                // LOSS_OF_DATA is encoded as its two marker bytes only, unlike every other END
                // marker.
                if (getPid() != Pid.LOSS_OF_DATA) {
                    timeStamp = new byte[4];
                    timeStamp[0] = (byte) ((getPid().getEndMarkerBin() & 0x0000FF00) / 256);
                    timeStamp[1] = (byte)  (getPid().getEndMarkerBin() & 0x000000FF);
                    timeStamp[2] = (byte) (((getDuration() / getPid().getUnit()) & 0x0000FF00) / 256);
                    timeStamp[3] = (byte)   (getDuration() / getPid().getUnit()) ;
                }
                else {
                    timeStamp = new byte[2];
                    timeStamp[0] = (byte) ((getPid().getEndMarkerBin() & 0x0000FF00) / 256);
                    timeStamp[1] = (byte)  (getPid().getEndMarkerBin() & 0x000000FF);
                }
              break;
            
            case SINGLE:
                if (getPid().isProvider()){
                    timeStamp = new byte[4];
                    timeStamp[0] = (byte) ((getPid().getEndMarkerBin() & 0x0000FF00) / 256);
                    timeStamp[1] = (byte)  (getPid().getEndMarkerBin() & 0x000000FF);
                    timeStamp[2] = (byte) (((getDuration() / getPid().getUnit()) & 0x0000FF00) / 256);
                    timeStamp[3] = (byte)  (getDuration() / getPid().getUnit()) ;
                }
                else { 
                    timeStamp = new byte[2];
                    timeStamp[0] = (byte) ((getPid().getEndMarkerBin() & 0x0000FF00) / 256);
                    timeStamp[1] = (byte)  (getPid().getEndMarkerBin() & 0x000000FF);
                }
              break;
        }
        return timeStamp;
    }

    public Pid getPid(){
        return pid;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the duration scaled from Pid units, e.g. a stored 300 with unit 10 gives 3000; the
     * multiplication is done in long.
     */
    public long getDuration() {
        return duration * pid.getUnit();
    }
    
    
}
