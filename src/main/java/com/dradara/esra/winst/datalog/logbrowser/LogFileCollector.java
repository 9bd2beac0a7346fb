/*
 * Sorts the files of a data log configuration folder into head files and logs, then hands both to
 * the collector of a progress object. analyze must run first: it clears and refills the two lists
 * that collectLogs later walks, so an instance keeps the result of its last analysis. Both steps
 * report their progress under the given phase, and both stop and return false when the user
 * cancels.
 */
package com.dradara.esra.winst.datalog.logbrowser;

import com.dradara.encrypted.FileEntry;
import com.dradara.encrypted.TimeRangeCache;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.datalog.configchooser.CollectorProgress;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.measurement.property.MeasurementContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds the log files of a configuration folder of a data log center and hands them to a
 * collector. The log files carry no time this tool can read without opening them, so no time
 * range is known for them: none is put in the cache, and every log is collected whatever range
 * is chosen. Head files are handed on separately.
 */
public class LogFileCollector
{
    /**
     * Any name ending with this, in any case, counts as a head file, e.g. DLG_HEAD.KCF or a
     * lower-case x_head.kcf.
     */
    private static final String HEAD_FILE_SUFFIX = "_HEAD.KCF";

    private final DataLogConfig dataLogConfig;
    /**
     * Filled by analyze and read by collectLogs.
     */
    private final List<IFile> logs = new ArrayList<IFile>();
    private final List<IFile> heads = new ArrayList<IFile>();

    public LogFileCollector(DataLogConfig dataLogConfig)
    {
        this.dataLogConfig = dataLogConfig;
    }

    /**
     * Finds the log and head files of the configuration folder.
     *
     * @return false if the user cancelled
     */
    public boolean analyze(MeasurementContainer mc, TimeRangeCache cache, List<DlgTriggerChannel> triggers, ConfigFileInfo configInfo,
            CollectorProgress progress, int phaseId) throws IOException, CommunicationException
    {
        // Cleared first so that a repeated analysis does not add the same files a second time.
        logs.clear();
        heads.clear();
        progress.setPercent(phaseId, 0);
        // The recursive listing already leaves out the configuration file of each folder.
        for (IFile file : LogBrowserPanel.listFiles(LogBrowserPanel.mkFile(dataLogConfig, configInfo.getFolderPath())))
        {
            // On cancel, the lists keep only the files sorted so far.
            if (progress.isCanceled())
            {
                return false;
            }
            (file.getName().toUpperCase(Locale.ENGLISH).endsWith(HEAD_FILE_SUFFIX) ? heads : logs).add(file);
        }
        progress.setPercent(phaseId, 100);
        // Checked once more, so that a cancel after the last file still reports false.
        return !progress.isCanceled();
    }

    /**
     * Hands the head files and then each log file found by analyze to the collector of the
     * progress.
     *
     * @return false if the user cancelled
     */
    public boolean collectLogs(TimeRangeCache cache, List<DlgTriggerChannel> triggers, ConfigFileInfo configInfo, CollectorProgress progress,
            long from, long to, int phaseId)
    {
        // The head files are all handed on before any log, with no cancel check or progress update
        // between them.
        for (IFile head : heads)
        {
            progress.getCollector().onFile(head);
        }
        for (int i = 0; i < logs.size(); i++)
        {
            if (progress.isCanceled())
            {
                return false;
            }
            // Percent of the logs done before this one, e.g. 0, 25, 50 and 75 for 4 logs, then 100
            // after the loop; with no logs, the loop and its division are skipped.
            progress.setPercent(phaseId, 100 * i / logs.size());
            // Each log is handed on alone, as one entry built from its path.
            progress.getCollector().checkFiles(Collections.singletonList(new FileEntry(logs.get(i).getPath())));
        }
        progress.setPercent(phaseId, 100);
        return true;
    }
}
