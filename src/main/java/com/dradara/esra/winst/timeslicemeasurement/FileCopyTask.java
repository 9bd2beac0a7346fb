package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.KBProgressBarDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

/**
 *  Reads an inputstream into an outputstream. The reading is done on the currently active thread.
 */
class FileCopyTask implements Runnable{
    private final LogViewTransmitter log = LogViewTransmitter.create();
    private final static int bufferSize=512;
    private final KBProgressBarDialog progressDialog;
    private final InputStream in;
    private final OutputStream out;
    private final long fileSize;
    private final Runnable successEvent;
    private final Runnable cancelledEvent;
    private final Runnable errorEvent;

    /**
     * Creates a new instance of FileCopyTask
     * @param in InputStream used for reading.
     * @param out OutputStream used for writing.
     * @param progressBar Progress bar for user information.
     * @param filesize Size of the input file provided for progress calculations.
     * @param successEvent A runnable, which will be executed by EDT after the end of transmission.
     * @param cancelledEvent A runnable, which will be executed by EDT if the transmission was cancelled.
     * @param errorEvent A runnable, which will be executed by EDT if the transmission failed.
     */
    public FileCopyTask(InputStream in, OutputStream out, KBProgressBarDialog progressBar, long filesize,  Runnable successEvent, Runnable cancelledEvent, Runnable errorEvent){
        this.progressDialog=progressBar;
        this.in=in;
        this.out=out;
        this.fileSize=filesize;
        this.successEvent=successEvent;
        this.cancelledEvent=cancelledEvent;
        this.errorEvent=errorEvent;
    }

    @Override
    public void run() {
        // Copies on the calling thread. Only the outcome callbacks are posted to the Swing event
        // thread via invokeLater.
        try{
            int writtenBytes=0;
            byte[] buffer= new byte[bufferSize];
            int len=in.read(buffer);
            // An empty input skips the loop and is reported as success.
            if (len>0){
                // Cancellation is checked before each write, so a cancelled copy leaves a partial
                // output.
                while (!progressDialog.isCanceled() && len>0){
                    out.write(buffer, 0, len);
                    writtenBytes+=len;
                    // e.g. 256 of 1024 bytes written gives 25 percent. fileSize must be nonzero.
                    progressDialog.setPercent(1, (int) (writtenBytes*100/fileSize));
                    len=in.read(buffer);
                }
            }
            progressDialog.setPercent(100);
            progressDialog.finishProgress();
            if (progressDialog.isCanceled()){
                SwingUtilities.invokeLater(cancelledEvent);
            } else {
                SwingUtilities.invokeLater(successEvent);
            }
        } catch (Exception ex){
            progressDialog.setPercent(1,100);
            progressDialog.finishProgress();
            log.println(64, "Could not copy file. Cause:"+ex.getMessage());
            SwingUtilities.invokeLater(errorEvent);
        } finally {
            // Runs on every path. out is closed only when in is not null.
            if (in!=null) {
                try {
                    in.close();
                } catch (IOException ioe1) {
                    log.println(64, "Could not close inputstream. Cause:"+ioe1.getMessage());
                    // A close failure posts errorEvent in addition to any outcome event already
                    // queued above.
                    SwingUtilities.invokeLater(errorEvent);
                }
                if (out!=null) try {
                    out.close();
                } catch (IOException ioe2) {
                    log.println(64, "Could not close outputstream. Cause:"+ioe2.getMessage());
                    SwingUtilities.invokeLater(errorEvent);
                }
            }
        }
    }
}
