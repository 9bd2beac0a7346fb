/*
 * Checks for a newer St03a version, asks the user to confirm, downloads the installer zip into a
 * fresh work subfolder, extracts it and launches the installer before ending the JVM. Two entry
 * points, install with a progress dialog and silentInstall without error or info popups, both run
 * isNewerSt03aVersionAvailable, which stores the result in newVersion. doDownloadAndUpdate then
 * acquires framework resources and runs downloadInstallerZipFile on a worker thread, which reads
 * newVersion and sets dwldFolder, so the check must come first. Progress and cancellation pass
 * through one IProgressListener per dialog.
 */
package com.dradara.esra.winst.update;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.internalerror.StatusListener;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.io.IMonitor;
import com.dradara.util.io.MonitoredZipInputStream;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.progress.PhasedProgressAdapter;
import com.dradara.util.progress.ProgressPhase;
import com.dradara.util.ui.KBJOptionPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;

public class UpdateSt03aManager {

    /**
     * Phase IDs are scoped per dialog, so the check dialog's 1 and 2 and the download dialog's 1
     * and 2 never meet on the same listener.
     */
    static final int PACKAGE_PHASE_ID = 1;
    static final int VERSIONS_PHASE_ID = 2;
    static final int DOWNLOAD_PHASE_ID = 1;
    static final int EXTRACT_PHASE_ID = 2;

    private static Settings updateSt03aConfig = new Settings(UpdateSt03aManager.class);

    /**
     * Set by the version check and left null when no newer version exists; the download path
     * dereferences it and must only run after a non-null result.
     */
    private St03aVersion newVersion;
    private String dwldFolder;

    public void silentInstall() {
        // When the stored setting is off, no check happens, but the auto-check flag below is still
        // cleared either way.
        if (isCheckForUpdateSt03a()) {
            // A bare adapter stands in for a dialog, so progress calls go nowhere visible while
            // cancellation stays false.
            IProgressListener listener = new PhasedProgressAdapter();
            if (isNewerSt03aVersionAvailable(listener, true))
                doDownloadAndUpdate();
        }
        UpdateSt03aCreateAction.setAutoCheckActive(false);
    }

    void install() {
        KBProgressBarDialog dialog = new KBProgressBarDialog(FrameWork.getInstance().getFrameWindow());
        dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("UpdateSt03aCreateActionName"));

        // Weights 25 and 75 split the bar between the package query and the versions query.
        ProgressPhase packagePhase = new ProgressPhase(
                PACKAGE_PHASE_ID, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Query_ST03A_package"), 25, true);
        ProgressPhase versionsPhase = new ProgressPhase(
                VERSIONS_PHASE_ID, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Query_ST03A_package_versions"), 75, true);

        List<ProgressPhase> phases = new Vector<>();
        phases.add(packagePhase);
        phases.add(versionsPhase);
        dialog.setProgressPhases(phases);

        // The check runs off the calling thread with the dialog as its listener, so the dialog
        // shows progress and can cancel.
        dialog.startProgress(new Thread() {
            public void run() {
                if (isNewerSt03aVersionAvailable(dialog, false)) {
                    doDownloadAndUpdate();
                }
            }
        }, true);
    }

    /**
     * Returns true only when a newer version exists, no error occurred, the run was not canceled
     * and the user answered Yes; silent mode hides the error and no-update popups but still shows
     * the confirmation.
     */
    private boolean isNewerSt03aVersionAvailable(IProgressListener progressListener, boolean isSilent) {
        boolean ret = false;

        Exception checkException = null;

        try {
            LogViewTransmitter.create().println(16, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Checking_the_latest_ST03A_version"));
            try {
                newVersion = (new SolidHandler()).getNewestSt03aVersion(progressListener);
            } catch (IOException | SolidException ex) {
                checkException = ex;
            }
        } finally {
            // Finishing in finally closes the progress even when getNewestSt03aVersion throws
            // something other than the two caught types, which then propagates.
            progressListener.finishProgress();
        }

        if (checkException != null) {
            LogViewTransmitter.create().println(16, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SolidCheckError", new Object[]{checkException.getMessage()}));
            if (!isSilent)
                KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SolidCheckError", new Object[]{checkException.getMessage()}),
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_update"),
                        JOptionPane.ERROR_MESSAGE);
        } else if (!progressListener.isCanceled()) {
            if (newVersion != null) {
                String version = newVersion.getLabel();
                // A release on the fifth of March of some year is shown as yyyy.03.05 in the
                // prompt.
                String creationDate = (new SimpleDateFormat("yyyy.MM.dd")).format(newVersion.getReleaseDate());

                int answer = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("An_update_for_ST03A_is_available.Would_you_like_to_download_and_install_it_now?", new Object[]{version, creationDate}),
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_update"),
                        JOptionPane.YES_NO_OPTION);

                if (answer == JOptionPane.YES_OPTION)
                    ret = true;
            } else {
                LogViewTransmitter.create().println(16, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Newer_version_is_not_available"));
                if (!isSilent)
                    KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Newer_version_is_not_available"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_update"),
                            JOptionPane.INFORMATION_MESSAGE);
            }
        }

        return ret;
    }

    /**
     * Any Throwable, including a failure to start the installer, is logged and shown in an error
     * dialog regardless of silent mode, and the listener is always finished.
     */
    public void downloadInstallerZipFile(IProgressListener progressListener) {
        try {
            LogViewTransmitter.create().println(16, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_ST03A_installer") + "...");

            String dwldFolderPrefix = WinstContext.getWorkFolder() + "\\" + "DWLD_";
            int i = 0;
            // Probes DWLD_0, DWLD_1 and so on; if DWLD_0 and DWLD_1 exist, the loop leaves
            // dwldFolder at DWLD_2, so each run gets an unused folder.
            do
                dwldFolder = dwldFolderPrefix + i++;
            while (new File(dwldFolder).exists());
            new File(dwldFolder).mkdirs();

            String fileName = dwldFolder + "\\" + "St03aInstaller.zip";
            LogViewTransmitter.create().println(16,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                            getString("Downloading_new_version_to", new Object[]{fileName}));

            int downloaded = 0;
            int length;
            try (
                InputStream is = (new SolidHandler()).readZipFile(newVersion);
                OutputStream os = new FileOutputStream(fileName);
            ) {
                byte[] buffer = new byte[4096];
                int fileSize = newVersion.getFileSize();

                // Stops on cancellation or when read returns zero or less; cancellation is checked
                // before each read so at most one buffer is written after it.
                while ((!progressListener.isCanceled()) && (length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                    downloaded = downloaded + length;
                    // With fileSize 2,000,000 and 500,000 bytes read so far, this reports 25
                    // percent for the download phase.
                    progressListener.setPercent(DOWNLOAD_PHASE_ID, (int) (( ((double) downloaded) * 100)/(fileSize)));
                }

                String installerFolder = dwldFolder + "\\" + "installer";
                // A canceled download skips extraction and leaves the partial zip in dwldFolder.
                if (!progressListener.isCanceled()) {
                    LogViewTransmitter.create().println(16, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_finished"));
                    unzip(fileName, installerFolder, progressListener);

                    if (!progressListener.isCanceled()) {
                        // The installer receives the running product version as its uninstall
                        // argument and is started without waiting for it.
                        new ProcessBuilder(installerFolder + "\\" + "ST03A_Installer.exe", "-VuninstallVersion=" + FrameWorkProperties.getProductVersion()).start();
                        try {
                            os.close();
                        } catch (IOException ex) {}
                        finally {
                            // The JVM exits right after launching the installer, so nothing after
                            // this runs, including the rest of the try-with-resources cleanup.
                            System.exit(0);
                        }
                    } else {
                        LogViewTransmitter.create().println(16,
                                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_download_and_update_canceled"));
                    }
                }
            }
        } catch (Throwable t) {
            LogViewTransmitter.create().println(16,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SolidInstallError", new Object[]{t.getMessage()}));
            KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SolidInstallError", new Object[]{t.getMessage()}),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_update"),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            progressListener.finishProgress();
        }

    }

    /**
     * Returns early on cancellation, leaving already written entries in place; each entry path
     * goes through entryFile before anything is created.
     */
    private void unzip(String zipFilePath, String destDir, IProgressListener progressListener) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists()) dir.mkdirs();
        byte[] buffer = new byte[4096];

        IMonitor zipMonitor = new IMonitor() {
            private int count;
            private int processed;

            public void step(int stepCount) {
                this.processed += stepCount;
                // The monitor's step count comes from the stream's total process length, so this
                // reports extraction percent against that total.
                progressListener.setPercent(EXTRACT_PHASE_ID, (int) (( ((double) processed) * 100)/(count)));
            }

            @Override
            public void setStepCount(int count) {
                this.count = count;
            }
        };

        try (
            MonitoredZipInputStream zis = new MonitoredZipInputStream(new File(zipFilePath), zipMonitor);
        ) {
            zipMonitor.setStepCount(zis.getProcessLength());

            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                if (progressListener.isCanceled()) return;

                String fileName = ze.getName();
                File newFile = null;

                // Directory entries only create folders; file entries also create missing parent
                // folders before writing.
                if (ze.isDirectory())
                    entryFile(dir, destDir + File.separator + fileName).mkdirs();
                else {
                    newFile = entryFile(dir, destDir + File.separator + fileName);
                    new File(newFile.getParent()).mkdirs();

                    @SuppressWarnings("resource")
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();

                    // Only file entries close the entry here; getNextEntry below advances past
                    // directory entries on its own.
                    zis.closeEntry();
                }
                ze = zis.getNextEntry();
            }
        }
    }

    /**
     * Rejects any path whose canonical form lies outside dir, so an entry named ..\x.exe under
     * C:\w\installer resolves to C:\w\x.exe and throws.
     */
    private static File entryFile(File dir, String path) throws IOException {
        File file = new File(path);
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as C:\w\installer2 from passing a plain
        // prefix test against C:\w\installer.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix))
            throw new IOException("Zip entry is outside of the target folder: " + path);
        return file;
    }

    public boolean isCheckForUpdateSt03a() {
        // Reads the UpdateSt03a user-and-machine setting, passing the licence-expired state as the
        // second argument.
        return updateSt03aConfig.getUserAndMachineSpecificValue("UpdateSt03a", LicensingManager.getInstance().isExpired());
    }

    public void setAvailableUpdateSt03(boolean value) {
        updateSt03aConfig.setUserAndMachineSpecificValue("UpdateSt03a", value);
    }

    private void doDownloadAndUpdate() {
        // Uses the first registered UpdateSt03aCreateAction and throws if none is registered.
        UpdateSt03aCreateAction updateSt03aCreateAction = FrameWork.getInstance().findCreateActions(UpdateSt03aCreateAction.class).get(0);
        // If the framework refuses these resources, the method does nothing and no download
        // starts.
        if (FrameWork.getInstance().acquireResources(
                updateSt03aCreateAction,
                ActivityAware.class,
                ConnectionAware.class,
                AccessControlled.class,
                StatusListener.class)) {
            KBProgressBarDialog dialog = new KBProgressBarDialog(FrameWork.getInstance().getFrameWindow());
            dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_ST03A_installer"));

            // Weights 90 and 20 divide the bar between downloading and extracting.
            ProgressPhase downloadingPhase = new ProgressPhase(
                    DOWNLOAD_PHASE_ID, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloading_ST03A_package"), 90, true);
            ProgressPhase extractingPhase = new ProgressPhase(
                    EXTRACT_PHASE_ID, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Extracting_ST03A_package"), 20, true);

            List<ProgressPhase> phases = new Vector<>();
            phases.add(downloadingPhase);
            phases.add(extractingPhase);
            dialog.setProgressPhases(phases);

            // The dialog is both the progress sink and the cancel source for the whole download,
            // extract and launch sequence.
            dialog.startProgress(new Thread() {
                public void run() {
                    downloadInstallerZipFile(dialog);
                }
            }, true);
        }
    }
}
