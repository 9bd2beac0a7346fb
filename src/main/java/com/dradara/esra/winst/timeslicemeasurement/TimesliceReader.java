package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.DefaultProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for timeslice readers. A subclass's read() fills markers, then accumulateTimes() replays
 * them into one RunTimeInfo per Pid. The average and maximum maps are derived from those
 * RunTimeInfo objects.
 */
public abstract class TimesliceReader {
    private static final String unrecognizedTypeMessage="Unrecognized type of input file:{0}";
    private static final String fileTooShortMessage="File is too short:{0}";
    
    /**
     * The constructor fills this with an entry for every Pid, so get() never returns null in the
     * methods below.
     */
    private final EnumMap<Pid, RunTimeInfo> runTimeInfos = new EnumMap(Pid.class);
    /**
     * Kept in file order, because accumulateTimes() rebuilds the timeline from that order.
     */
    protected List<Marker> markers = new ArrayList();
    protected String path = null;
    protected boolean localFile;
    protected long fileSize;
    protected IProgressListener progressListener=null;
    /** Measured timeslice in miliseconds. */
    public static final int periodMs = 1000;

    private final LogViewTransmitter log = LogViewTransmitter.create();

    /**
     * Opens a timeslice file.
     * The method automatically detects the format of the file.
     * @param aListener A progress listener for user information.
     * @param path Path to local or remote CB12 file.
     * @param localFile If <b>true</b>, then <i>path</i> contains a file on a Win-PC, otherwise cb12.
     */
    public static TimesliceReader open(IProgressListener aListener, String path, boolean localFile) throws IOException, CommunicationException{
        TimesliceReader reader=null;
        // Opened outside the try, so a failure to open propagates to the caller instead of being
        // logged.
        InputStream is=openStream(path,localFile);
        try {
            // Only the first two bytes are inspected to pick the format. The chosen reader reopens
            // the path itself.
            byte[] buf = new byte[2];
            int read=is.read(buf);
            if (read==2){
                // Big-endian 16-bit value, e.g. bytes 0x12 and 0x34 give 0x1234. It is compared
                // with each Pid's binary start and end marker.
                int iMarker=((buf[0]&0xFF)<<8)+(buf[1]&0xFF);
                String sMarker=new String(buf);
                for (Pid p:Pid.values()){
                    if (iMarker==p.getStartMarkerBin()||iMarker==p.getEndMarkerBin()){
                        reader=new BinaryMarkerReader(aListener,path, localFile);
                        break;
                    }
                }
                // A file is taken as text only if its first character is f, t or s.
                if (reader==null && "fts".contains(sMarker.substring(0, 1))){
                    reader=new TextTimesliceReader(aListener,path, localFile);
                }
                if (reader==null){
                    // This and the too-short exception are caught below, so an unrecognized file,
                    // or one shorter than two bytes, yields null rather than an exception.
                    throw new IOException(new MessageFormat(unrecognizedTypeMessage).format(path));
                }
                
            } else {
               throw new IOException(new MessageFormat(fileTooShortMessage).format(path));
            }
        }  catch (FileNotFoundException ex) {
            Logger.getLogger(TimesliceReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(TimesliceReader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The probe stream is always closed here and never handed to a reader.
            if (is!=null) try{
                is.close();
            } catch (IOException ex) {
                Logger.getLogger(TimesliceReader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return reader;
    }
    
    /**
     * Local files use File.length(), which gives 0 for a missing path. Remote files are asked over
     * the Ethernet connection.
     */
    protected long getFileSize() throws CommunicationException, IOException{
        long result=0;
        if (localFile){
            File file=new File(path);
            result=file.length();
        }else{
            FstHandler fstHandler=FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
            Cb12File cb12File=new Cb12File(fstHandler,path);
            result= cb12File.getFileSize();
        }
        return result;
    }
    

    /** Creates a TimesliceReader
     *
     * @param aListener ProcessListener interface used for user information.
     * @param aPath A path to processed file.
     * @param aLocalFile Indicates a file location. <b>True</b> means that file is saved on local hard disk, otherwise cb12.
     */
    protected TimesliceReader(IProgressListener aListener,String aPath, boolean aLocalFile){
        path=aPath;
        localFile=aLocalFile;
        // Every Pid gets a RunTimeInfo up front, so later lookups succeed even for processes that
        // never appear in the file.
        for (Pid p:Pid.values()){
            RunTimeInfo rti = new RunTimeInfo();
            runTimeInfos.put(p, rti);
        }
        progressListener=aListener;
        // The listener must not be null, because progress starts as soon as the reader exists.
        progressListener.startProgress();
    }

    /** Reads input file and creates internal TimeSliceMarker list, which is used for further processing. 
     * @throws java.io.IOException
     * @throws java.io.FileNotFoundException
     * @throws CommunicationException
     * @see TimesliceReader#markers
     */
    public abstract void read() throws IOException,FileNotFoundException,CommunicationException;


    /**
     * Calculates gross averages.
     * @return A map of average gross values for individual processes.
     */
    public EnumMap<Pid,Double> grossAverages(){
        EnumMap<Pid,Double> result=new EnumMap(Pid.class);
        for (Pid p:runTimeInfos.keySet()){
            double d=0;
            // Raw durations are scaled by 0.01, e.g. a total of 5000 over 10 runs gives 5.0. Pids
            // never seen report 0 instead of dividing by zero.
            if (runTimeInfos.get(p).getCount()!=0) d=runTimeInfos.get(p).getTotalDuration()*0.01/runTimeInfos.get(p).getCount();
            result.put(p,d);
        }
        return result;
    }

    /**
     * Calculates maximum gross values.
     * @return A map of maximum gross values for individual processes.
     */
    public EnumMap<Pid,Double> maxGross(){
        EnumMap<Pid,Double> result=new EnumMap(Pid.class);
        for (Pid p:runTimeInfos.keySet()){
            double d=runTimeInfos.get(p).getMaxDuration()*0.01;
            result.put(p,d);
        }
        return result;
    }

    /**
     * Calculates maximum net values.
     * @return A map of maximum net values for individual processes.
     */
    public EnumMap<Pid,Double> maxNet(){
        EnumMap<Pid,Double> result=new EnumMap(Pid.class);
        for (Pid p:runTimeInfos.keySet()){
            double d=runTimeInfos.get(p).getMaxElapsed()*0.01;
            result.put(p,d);
        }
        return result;
    }

    /**
     * Calculates cumulative maximun net values.
     * @return A map of maximum net cumulative values for individual processes.
     */
    public EnumMap<Pid,Double> cumulativeMaxNet(){
        // For each Pid, adds the net maximum of every Pid with a shorter timeslice, once per
        // started timeslice of that Pid within the time accumulated so far.
        EnumMap<Pid,Double> netMax=maxNet();
        EnumMap<Pid,Double> result=new EnumMap(Pid.class);
        for (Pid p:runTimeInfos.keySet()){
            double d=netMax.get(p);
            for (Pid pp:runTimeInfos.keySet()){
                if (pp.getTimeSlice()<p.getTimeSlice()){
                    // Example: d 3.0, timeslice 2 and net max 0.5 give n = 1 + 1 = 2, so d becomes
                    // 4.0. Since d grows inside this loop, the result depends on Pid declaration
                    // order, which EnumMap keeps.
                    int n=1+(int)Math.floor(d/pp.getTimeSlice());
                    d+=n*netMax.get(pp);
                }
            }
            result.put(p,d);
        }
        return result;
    }

    /**
     * Calculates net averages.
     * @return A map of net averages for individual processes.
     */
    public EnumMap<Pid,Double> netAverages(){
        EnumMap<Pid,Double> result=new EnumMap(Pid.class);
        for (Pid p:runTimeInfos.keySet()){
            double d=0;
            if (runTimeInfos.get(p).getCount()!=0) d=runTimeInfos.get(p).getTotalElapsed()*0.01/runTimeInfos.get(p).getCount();
            result.put(p,d);
        }
        return result;

    }

    /** Calculates weighted load.
     * @param process ProcessType for calculation.
     * @return A Double object representing weighted load.
     * @see Pid.ProcessType
     */
    public Double weightedLoad(Pid.ProcessType process){
        EnumMap<Pid,Double> filtered=TimesliceReader.filterByProcessType(netAverages(), process);
        double d=0;
        for (Pid p:filtered.keySet()){
            // Only Pids with a timeslice of at most 1000 count. Each average is weighted by runs
            // per 1000, e.g. timeslice 10 and average 0.2 add 20.
            if (p.getTimeSlice()<=periodMs)d+= filtered.get(p)*(periodMs/p.getTimeSlice());
        }
        return d;
    }

    /**
     * Filters out PIDs out of assigned ProcessType.
     * @param map A map of average processing times.
     * @param pid Pid to be filtered out.
     * @return A map containing only Pids having specified ProcessType.
     * @see Pid.ProcessType
     */
    public static EnumMap<Pid, Double> filterByProcessType(EnumMap<Pid, Double> map, Pid.ProcessType pid){
        // Returns a new map and leaves the input map unchanged.
        EnumMap<Pid,Double> filtered= new EnumMap(Pid.class);
        for (Pid p:map.keySet()){
            if (p.getProcessType()==pid) filtered.put(p, map.get(p));
        }
        return filtered;
    }


    /**
     * Excludes individual PIDs out of a map of average processing times.
     * @param map A map of average processing times.
     * @param excludedPids A variable list of Pids to exclude.
     * @return A map of averages.
     */
    public static EnumMap<Pid,Double> excludePids(EnumMap<Pid,Double> map, Pid... excludedPids)
    {
        // With no excluded Pids, the result is a full copy of the map.
        List<Pid> exclPidList= Arrays.asList(excludedPids);
        EnumMap<Pid,Double> filtered=new EnumMap(Pid.class);
        for (Pid pid:map.keySet())
        {
            if (!exclPidList.contains(pid)) filtered.put(pid,map.get(pid));
        }
        return filtered;
    }


    /** Performs profiling - averages, min, max, cumulative times.
     * @throws java.lang.Exception
     */
    public void accumulateTimes() throws Exception{
        // Replays the markers on a virtual clock built only from the recorded durations.
        boolean startFound=false;
        long timeStamp=0;
        Pid activePid=null;
        RunTimeInfo activeRti=null;
        progressListener.setPercent(20);
        progressListener.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Processing_timeslice_measurement_data"));
        int count=0;
        for (Marker m:markers){
            // This phase moves progress from 20 to 100 percent. With an empty marker list the loop
            // body never runs, so the division never meets zero.
            progressListener.setPercent(20+count*80/markers.size());
            // Everything up to and including the first END of SVL_P_SVL_1000MS is skipped, so
            // replay starts at that boundary.
            if (startFound){
                Pid pid=m.getPid();
                RunTimeInfo rti=runTimeInfos.get(pid);
                checkStarterLayer(pid, m.getType());
                switch (m.getType()){
                    case START:
                        // A service layer start is placed no earlier than its previous start plus
                        // its scaled timeslice.
                        if (pid.getProcessType()==Pid.ProcessType.SVL) timeStamp=Math.max(rti.getStartTime()+pid.getScaledTimeSlice(),timeStamp); //start of provider is expected at the end of the timeslice
                        rti.start(timeStamp);
                        if (activePid==null){
                            rti.activate(timeStamp);
                            activePid=pid;
                            activeRti=rti;
                        } else {
                            // A smaller priority number means higher priority. A start of equal or
                            // lower priority waits in the swapped state.
                            if (pid.getPriority()<activePid.getPriority()){ //higher priority
                                activeRti.swapOut(timeStamp);
                                activePid=pid;
                                activeRti=rti;
                                rti.activate(timeStamp);
                            } else {
                                rti.swapOut(timeStamp);
                            }
                        }
                        break;
                    case END:
                        if (pid==activePid) {
                            // The clock jumps to the active process's start plus its recorded
                            // duration.
                            timeStamp= activeRti.getStartTime()+m.getDuration();
                            activeRti.finish(timeStamp,m.getDuration());
                            activePid=null;
                            activeRti=null;
                            int priority=Integer.MAX_VALUE;
                            // Resumes the swapped process with the smallest priority number. On a
                            // tie the first in Pid order wins, because the comparison is strict.
                            for (Pid p:Pid.values()){
                                RunTimeInfo tmpRti=runTimeInfos.get(p);
                                switch (tmpRti.getState()){
                                    case SWAPPED:
                                        if (p.getPriority()<priority) {
                                            activePid=p;
                                            activeRti=tmpRti;
                                            priority=p.getPriority();
                                        }
                                }
                            }
                            if (activePid!=null) activeRti.activate(timeStamp);
                        } else {
                            // An END for a process that is not active is logged and finished
                            // without changing which process is active.
                            LogViewTransmitter.create().println(1, "Timeslice Measurement",
                                    "Process "+pid.getName()+" stopped while "+(activePid==null?"system is in idle state.":"process "+activePid.getName()+" is active."));
                            timeStamp= rti.getStartTime()+m.getDuration();
                            rti.finish(timeStamp, m.getDuration());
                        }
                        break;
                    case SINGLE:
                        // A SINGLE run preempts the active process for its own duration, then
                        // reactivates it at the advanced clock.
                        rti.start(timeStamp);
                        if (activePid!=null) activeRti.swapOut(timeStamp);
                        rti.activate(timeStamp);
                        timeStamp+=m.getDuration();
                        rti.finish(timeStamp,m.getDuration());
                        if (activePid!=null) activeRti.activate(timeStamp);
                        break;
                }
            } else {
                if(m.getPid()==Pid.SVL_P_SVL_1000MS && m.getType()==Marker.Type.END) startFound=true;
            }
            count++;
        }
        progressListener.setPercent(100);
        progressListener.finishProgress();
    }

    /** Main method, <i>s:\\st-1160\\11left_bin.dat</i> is used as a hardcoded sample file.
     * @param args Command line arguments - not used.
     */
    public static void main(String[] args) {
        try{
            DefaultProgressListener listener=new DefaultProgressListener(null, "test");
            TimesliceReader reader=open(listener,"s:\\st-1160\\11left_bin.dat",true);
            reader.read();
            reader.accumulateTimes();
            System.out.println("Net averages====================================");
            EnumMap<Pid, Double> netAverage = reader.netAverages();
            for (Pid p : netAverage.keySet()) {
                System.out.println(p.getName()+" = "+netAverage.get(p));
            }
            System.out.println("Gross averages==================================");
            EnumMap<Pid, Double> grossAverage = reader.grossAverages();
            for (Pid p : grossAverage.keySet()) {
                System.out.println(p.getName()+" = "+grossAverage.get(p));
            }
            System.out.println("Max gros==================================");
            EnumMap<Pid, Double> maxGros = reader.maxGross();
            for (Pid p : maxGros.keySet()) {
                System.out.println(p.getName()+" = "+maxGros.get(p));
            }
            System.out.println("Max net==================================");
            EnumMap<Pid, Double> maxNet = reader.maxNet();
            for (Pid p : maxNet.keySet()) {
                System.out.println(p.getName()+" = "+maxNet.get(p));
            }

        } catch (Exception ex ) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The caller owns the returned stream and must close it.
     */
    protected static InputStream openStream(String path, boolean localFile)throws IOException,FileNotFoundException, CommunicationException{
        InputStream result;
        if (localFile) {
            result = new FileInputStream(path);
        } else {
            FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
            result=new Cb12File(fstHandler, path).createInputStream();
        }
        return result;
    }


    /**
     * Only logs. A Pid whose starter is INACTIVE at this marker is reported; any other starter
     * state passes silently.
     */
    private void checkStarterLayer(Pid pid, Marker.Type type) {
        if (pid.getStarter()!=null) {
            RunTimeInfo starterRti=runTimeInfos.get(pid.getStarter());
            switch (starterRti.getState()) {
                case INACTIVE:
                    LogViewTransmitter.create().println(1, "Timeslice Measurement",
                            "Application process " + pid.getName() + ((type == Marker.Type.START) ? " started" : " finished") + " outside the corresponding service layer process "+ pid.getStarter().getName());
            } 
        }
    }
    
}
