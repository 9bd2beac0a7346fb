/*
 * Parses a text timeslice file line by line into the inherited markers list and reports progress
 * against the file size. Each line is consumed from the front. For every Pid, a start token
 * becomes a START marker, and an end token, optionally followed by decimal digits, becomes an END
 * or SINGLE marker carrying that duration. A line that one pass over all Pids leaves unchanged
 * aborts parsing with an IOException.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads timeslice measurement data from text files.
 */
public class TextTimesliceReader extends TimesliceReader {
    /**
     * Creates a new instance of TextTimesliceReader
     * @param listener A progress listener for user information.
     * @param path Path to local or remote file.
     * @param localFile If <b>true</b>, then <i>path</i> contains a file on a Win-PC, otherwise cb12.
     */
    public TextTimesliceReader(IProgressListener listener,String path, boolean localFile){
        super(listener,path, localFile);
    }


    @Override
    public void read() throws IOException, FileNotFoundException, CommunicationException {
        InputStream fin = openStream(path, localFile);
        InputStreamReader in = new InputStreamReader(fin);
        BufferedReader buffer = new BufferedReader(in);
        long filesize= super.getFileSize();
        long bytesRead=0;
        Marker m=null;
        progressListener.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Parsing_timeslice_measurement_data"));
        String line=null;
        int lineCount=0;
        while ((line=buffer.readLine())!=null) {
            System.out.println((++lineCount)+": "+markers.size());
            // Only line characters are counted, not line terminators, so the percentage stays an
            // estimate until the final setPercent(100).
            bytesRead+=line.length();
            progressListener.setPercent((int) (bytesRead*100/filesize));
            // One pass over Pid.values() may strip several tokens in enum order, so the pass
            // repeats until the line is empty.
            while(!line.equals("")){
                int length = line.length();
                for (Pid p:Pid.values()){
                    if (line.startsWith(p.getStartMarkerTxt())){
                        m=new Marker(p,Marker.Type.START,0);
                        line = line.substring(2);
                        markers.add(m);
                    } else if (line.startsWith(p.getEndMarkerTxt())){
                        int index=p.getEndMarkerTxt().length();
                        if (p!=Pid.LOSS_OF_DATA){
                            // With no digits after the token, tmp is empty and the duration is 0.
                            // For "250x" after the token, tmp is "250" and the line advances by
                            // index+3. Durations above 0xFFFF (65535) are rejected.
                            String tmp=readDigits(line, index);
                            long duration = (tmp.equals(""))?0:Long.parseLong(tmp);
                            if (duration>0xFFFF) throw new IOException("Invalid file - duration too big");
                            Marker.Type type = (p.getProcessType().equals("PROVIDER")) ? Marker.Type.SINGLE : Marker.Type.END;
                            m = new Marker(p,type,duration);
                            line = line.substring(index+tmp.length());
                            markers.add(m);
                        } else {
                            // The loss-of-data end token carries no duration, so only the token
                            // itself is removed.
                            line=line.substring(index);
                            m=new Marker(p,Marker.Type.END,0);
                            markers.add(m);
                        }
                    }
                }
                // The progress listener is finished before throwing, so the user display ends even
                // on invalid input.
                if (length==line.length()) {
                    progressListener.setPercent(100);
                    progressListener.finishProgress();
                    throw new IOException("Invalid file - unknown process id");
                }
            }
        }
        progressListener.setPercent(100);
        progressListener.finishProgress();
        buffer.close();
        in.close();
        fin.close();
    }
    
    /**
     * Collects consecutive ASCII digits starting at offset and stops at the first non-digit or at
     * the end of the line. An offset at or past the end yields "".
     */
    private String readDigits(String line, int offset) throws IOException{
        StringBuilder result=new StringBuilder();
        for (int chi=offset;line.length()>chi && line.charAt(chi)>='0' && line.charAt(chi)<='9';chi++){
            result.append(line.charAt(chi));
        }
        return result.toString();
    }
}
