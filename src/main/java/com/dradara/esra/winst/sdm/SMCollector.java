/*
 * Collects statistical files from the SM service for one time range into a chunked zip stream,
 * reporting progress as a single cancellable phase. zipFiles and addProgressPhases are overrides
 * of AbstractLogCollector hooks, and SDMPanel calls collectFiles and then reads getResult. result
 * starts as SUCCESS. It becomes ZIPPING_CANCELLED when the listener reports a cancel and ERROR
 * when adding a file fails, so the caller must read it only after collecting finishes.
 */
package com.dradara.esra.winst.sdm;

import com.dradara.encrypted.FileEntry;
import com.dradara.encrypted.TimeRange2;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.service.sdm.SMService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.configchooser.AbstractLogCollector;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressPhase;

import java.io.IOException;
import java.util.List;

/**
 * Controller for the zipping process.
 *
 */
public class SMCollector extends AbstractLogCollector {

    /**
     * Range passed to the service as from/to; fixed at construction.
     */
    private TimeRange2 timeRange;

    public static enum RESULT {

        SUCCESS, ZIPPING_CANCELLED, ERROR
    }

    /**
     * Single progress phase. Its id (2) registers the phase in addProgressPhases and also
     * addresses it in each setPercent call, so the two places must use the same value; weight 100
     * gives it the whole bar.
     */
    enum PHASES {

        SM("Adding_weekly_statistical_files", 2, 100, true);
        private String key;
        private int id;
        private int weight;
        private boolean cancellable;

        private PHASES(String key, int id, int weight, boolean cancellable) {
            this.key = key;
            this.id = id;
            this.weight = weight;
            this.cancellable = cancellable;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        public void setCancellable(boolean cancellable) {
            this.cancellable = cancellable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the localized text for the stored key, not the key itself.
         */
        public String getKey() {
            return KBResourceBundle.getBundle("com/dradara/esra/winst/sdm/SDMResourceBundle").getString(key);
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    };
    /**
     * A later cancel overwrites an earlier ERROR, since both assignments simply replace the value.
     */
    private RESULT result = RESULT.SUCCESS;

    /**
     * Creates a new instance of SMCollector.
     *
     * @param timeRange time range of the statistical files to collect
     */
    public SMCollector(TimeRange2 timeRange) {
        this.timeRange = timeRange;

    }

    /**
     * Implements the zipping progress. zipStream must be not null!
     *
     * @param zipStream not null.
     * @param mainListener progress listener
     * @throws CommunicationException
     * @throws IOException
     */
    @Override
    protected void zipFiles(ChunkedZipOutputStream zipStream, IProgressListener mainListener) throws CommunicationException, IOException {
        // Resets the phase to 0% before the service call, so the bar restarts even if the call
        // fails.
        mainListener.setPercent(PHASES.SM.getId(), 0);
        // A null service raises IOException instead of collecting nothing, and that exception
        // leaves zipFiles.
        SMService sMService = SMService.get(ConnectionManager2.getInstance().getEthernetConnection());
        
        if(sMService != null) {
            List<Cb12File> statisticalFiles = sMService.getFileList(timeRange.from, timeRange.to);

            int numOfFiles = statisticalFiles.size();
            int fileIndex = 0;
            // Checks for cancellation before each file, so the file currently being added is
            // finished and no further files are added. An empty list skips the loop, so the
            // percentage is never computed with zero files.
            for (Cb12File statisticalFile : statisticalFiles) {
                if (mainListener.isCanceled()) {
                    result = RESULT.ZIPPING_CANCELLED;
                    break;
                }

                fileIndex++;
                // Progress is the share of files reached, set before the file is added; with 3
                // files it goes 33, 66, 100, so it shows 100 while the last file is still being
                // written.
                int actPercent = (int) ((double) fileIndex / numOfFiles * 100d);
                mainListener.setPercent(PHASES.SM.getId(), actPercent);
                addStatisticalFile(zipStream, statisticalFile);
            }
        } else {
            throw new IOException("Cannot find SM service!");
        }
    }

    @Override
    protected void addProgressPhases(List<ProgressPhase> phases) {
        phases.add(new ProgressPhase(PHASES.SM.getId(), PHASES.SM.getKey(),
                PHASES.SM.getWeight(), PHASES.SM.isCancellable()));
    }

    @Override
    public void checkFiles(List<FileEntry> files) {
        // do nothing
    }

    @Override
    public void onFile(IFile file) {
        // do nothing
    }

    /**
     * Skips files that report a size of 0 or less. An IOException from one file is logged, result
     * is set to ERROR and the loop in zipFiles continues with the next file.
     */
    private void addStatisticalFile(ChunkedZipOutputStream zipStream, Cb12File file) throws IOException {
        try {
            if (file.getFileSize() > 0) {
                addFile(zipStream, file, file.getName());
            }
        } catch (IOException ex) {
            LogViewTransmitter.create().println(16,
                    "Error while adding statistical file " + file.getName());
            result = RESULT.ERROR;
        }
    }

    /**
     * @return the result
     */
    public RESULT getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(RESULT result) {
        this.result = result;
    }
}
