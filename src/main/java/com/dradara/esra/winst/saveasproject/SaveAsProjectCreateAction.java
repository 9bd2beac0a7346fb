/*
 * Runs "Save Project As" from the frame's menu. The save happens on a thread handed to a
 * please-wait dialog, and any checked failure is shown in an error dialog. chooseSaveFile lets the
 * user pick a target file, with the offered extensions depending on the current project type and
 * the engineer and developer role checks. saveProjectToFile then uses the file's suffix to choose
 * an XML, compact or multiple-project writer. After a successful save it points WinstContext, the
 * frame title, ProjectChangeController and the recent-file list at the new file. Writers report
 * progress through SaveProgressListener, which drives the frame's progress bar and cursor.
 */
package com.dradara.esra.winst.saveasproject;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.IUseXMLHandler;
import com.dradara.data.XMLHandler.XMLAssistant;
import com.dradara.data.XMLHandler.XMLUpdater;
import com.dradara.data.XMLHandler.XMLWriter;
import com.dradara.data.XMLHandler.XMLWriterException;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.RoleCheck;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.openproject.RecentProjectList;
import com.dradara.esra.winst.project.OpenSubprojectAction;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.projectmls.ProjectMlsManager;
import com.dradara.esra.winst.ui.ProjectFileBrowserDialog;
import com.dradara.project.IProcessListener;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.ProjectProperties;
import com.dradara.project.SchemaHandler;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.TempFile;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

public class SaveAsProjectCreateAction extends CreateAction {

  /**
   * Every constructor call overwrites this, so getInstance returns the most recently built action,
   * or null before any has been built.
   */
  private static SaveAsProjectCreateAction instance = null;
  /**
   * Evaluated afresh each time the file dialog opens, and passed to addFileFilters as isEngineer.
   */
  private RoleCheck checkEngineer = null;
  /**
   * Evaluated afresh each time the file dialog opens, and passed to addFileFilters as isDeveloper;
   * it adds the plain .project filter.
   */
  private RoleCheck checkDeveloper = null;

  public SaveAsProjectCreateAction(AccessChecker accessChecker, RoleCheck checkEngineer, RoleCheck checkDeveloper) {

    // The action group id is the localized "File" text followed by ".ProjectActionGroup", and the
    // access checker goes to the base action.
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") +
            ".ProjectActionGroup", accessChecker);
    putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."));
    // The bundle string must parse as a key stroke, because its key code is read from the result
    // directly.
    int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Save_As.Mnemonic")).getKeyCode();
    putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
    putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif"))));
    this.setHelpIDString("pro_handlingprojectfiles");
    instance = this;
    this.checkEngineer = checkEngineer;
    this.checkDeveloper = checkDeveloper;
  }

  public static SaveAsProjectCreateAction getInstance() {
    return instance;
  }

  @Override
  public void create() {

    // The dialog belongs to the frame window and stays up while the save thread runs.
    final PleaseWaitDialog pwd = PleaseWaitDialog.create(
            FrameWork.getInstance().getFrameWindow(),
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"),
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Saving_in_progress"));

    pwd.setImage("/com/dradara/util/graphics/animations/progbar.gif");

    // All of saveProjectAs, including the file dialog and the writing, runs inside this thread's
    // run method.
    pwd.show(new Thread() {

      @Override
      public void run() {
        // Each checked failure closes the wait dialog first and then shows the exception's message
        // in an error dialog titled with the action name.
        try {
          saveProjectAs(FrameWork.getInstance().getFrameWindow());
        }
        catch (InvalidEncryptionVersionException e) {
          pwd.dispose();
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."), e.getMessage(), null);
        }
        catch (IllegalBlockSizeException e) {
          pwd.dispose();
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."), e.getMessage(), null);
        }
        catch (BadPaddingException e) {
          pwd.dispose();
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."), e.getMessage(), null);
        }
        catch (XMLWriterException e) {
          pwd.dispose();
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."), e.getMessage(), null);
        }
        catch (IOException e) {
          pwd.dispose();
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_Project_As..."), e.getMessage(), null);
        }
        finally {
          if (pwd != null) {
            pwd.dispose();
          }
        }
      }
    });

  }

  /**
   * Gives false without writing anything when chooseSaveFile yields null, because
   * saveProjectToFile rejects a null file.
   */
  boolean saveProjectAs(Component parent) throws XMLWriterException, IOException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {
    File saveFile = chooseSaveFile(parent);
    return saveProjectToFile(saveFile);
  }

  /**
   * Returns null when closeConflicts(this) is false; otherwise returns whatever the dialog hands
   * back.
   */
  File chooseSaveFile(final Component parent) {

    File file = null;
    if (FrameWork.getInstance().closeConflicts(this)) {
      StandardDialog dlg = new ProjectFileBrowserDialog(parent, false, false);
      dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_As...");

      // get rid of the .prj extension if the project type is DOS
      if (WinstContext.getProject().getProjectType() == Project.ProjectType.DOS_PROJECT && dlg.getLastValidPath() != null && dlg.getLastValidPath().toLowerCase(Locale.ENGLISH).endsWith(".prj")) {
        dlg.setLastValidPath(dlg.getLastValidPath().substring(0, dlg.getLastValidPath().length() - 4));
      }

      addFileFilters(dlg, checkEngineer.check(), checkDeveloper.check());
      // Filters must be added before the dialog is shown, since the list of offered extensions
      // depends on them.
      file = dlg.showDialogForFile(0);
    }
    return file;
  }

  /**
   * @return true if save was successful
   */
  boolean saveProjectToFile(File file)
          throws XMLWriterException, IOException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {

    // With no file or no open project nothing is written and nothing in the context changes.
    Project project = WinstContext.getProject();
    if (file == null || project == null) {
      return false;
    }
    boolean wasSuccessful = true;
    // The suffixes are compared case-sensitively; "project" has no leading dot, so any name ending
    // in those letters takes the XML route.
    if (file.getName().endsWith("project")) {
      // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so without MLS data the save goes
      // ahead unasked, and with MLS data only a Yes lets it continue.
      int retVal = JOptionPane.OK_OPTION;
      if (ProjectMlsManager.getInstance().hasMlsData()) {
        retVal = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("This_project_file_type_does_not_support_the_multi_lingual_features_If_you_continue_to_save_this_type_of_data_will_be_lost"),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"), JOptionPane.YES_NO_OPTION);
      }
      if (retVal != JOptionPane.OK_OPTION) {
        return false;
      } else {
        saveAsXMLProject(file, project);
      }
    } else if (file.getName().endsWith(".empz")) {
      // The multiple-project writers return false for a refused save, while the compact saves
      // below report failure only by throwing.
      wasSuccessful = saveAsMultipleProject(file, project, Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT);
    } else if (file.getName().endsWith(".mpz")) {
      wasSuccessful = saveAsMultipleProject(file, project, Project.ProjectType.MULTIPLE_PROJECT);
    } else if (file.getName().endsWith(".eprz")) {
      ProjectFileManager.get().save(file, project, new SaveProgressListener(), Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);
    } else if (file.getName().endsWith(".prz")) {
      ProjectFileManager.get().save(file, project, new SaveProgressListener(), Project.ProjectType.COMPACT_PROJECT);
    }
    // A false result leaves the opened name, path, title and recent list untouched.
    if (!wasSuccessful) {
      return false;
    }
    // The context is updated only after the write has finished, so a thrown exception leaves it
    // pointing at the previous file.
    WinstContext.setOpenedProjectName(file.getName());
    WinstContext.setOpenedProjectFilePath(file.getPath());

    // The frame title combines the catalog name and the file name, for example catalog "Plant" and
    // file "a.prz" give "Plant [a.prz]".
    FrameWork.getInstance().openProject(WinstContext.getProject().getCatalogInfo().getName() + " [" + file.getName() + "]");
    // The project now matches its saved file, so any change records held by
    // ProjectChangeController are cleared.
    ProjectChangeController.getInstance().removeAll();
    FrameWork.getInstance().getFrameWindow().setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_saved_successfully."));
    RecentProjectList.getInstance().addRecentFile(file);
    return true;
  }

  /**
   * When the project already holds a DOM element, that tree is brought up to date and written.
   * Otherwise XMLWriter builds the XML from the project object.
   */
  private void saveAsXMLProject(File file, Project project) throws IOException, XMLWriterException {
    Element element = project.getProjectElement();
    SchemaHandler schemaHandler = new SchemaHandler();
    if (element != null) {
      XMLUpdater updater = new XMLUpdater(element, Project.ProjectType.XML_PROJECT, schemaHandler);
      FrameWork.getInstance().getFrameWindow().setStatusMessage(
              MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Saving_<file.getPath()>_file"), file.getPath()),
              false);
      // The DOM has to be refreshed from the in-memory project before writing, or the file would
      // hold the tree as it was loaded.
      updater.updateDOMTree(project); //full project save to dom!
      updater.writeXML(new FileOutputStream(file), true, new SaveProgressListener());
    }
    else {
      XMLWriter wr = new XMLWriter(project, Project.ProjectType.XML_PROJECT, schemaHandler);
      // The progress listener is attached only for this write and is replaced by a fresh
      // XMLAssistant afterwards.
      wr.setUser(new SaveProgressListener());
      FrameWork.getInstance().getFrameWindow().setStatusMessage(
              MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Saving_<file.getPath()>_file"), file.getPath()),
              false);
      wr.writeXML(new FileOutputStream(file), true);
      wr.setUser(XMLAssistant.create());
    }
    // This is reached only when the write did not throw, so a failed XML save keeps the previous
    // project type.
    project.setProjectType(Project.ProjectType.XML_PROJECT);
  }

  /**
   * Returns false only when the current project is already a multiple project with no subprojects;
   * other failures are thrown.
   */
  private boolean saveAsMultipleProject(File file, Project project, Project.ProjectType desiredType) throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {
    try {

      // MULTIPLE_PROJECT maps to COMPACT_PROJECT and "prz", and any other desired type maps to
      // ENCRYPTED_COMPACT_PROJECT and "eprz".
      Project.ProjectType compactProjectType = (desiredType == Project.ProjectType.MULTIPLE_PROJECT ? Project.ProjectType.COMPACT_PROJECT : Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);
      String compactExtension = (compactProjectType == Project.ProjectType.COMPACT_PROJECT ? "prz" : "eprz");

      // If the current project is already a multiple project, its open subproject and existing
      // archive manager are rewritten. Otherwise a new archive is built that holds this project as
      // its only subproject.
      if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {

        // Each link in the manager, info and subproject-list chain is checked before the size
        // test, and an empty archive is refused with a message that matches the desired type.
        if (ProjectState.getInstance().getManager() == null || ProjectState.getInstance().getManager().getMpzInfo() == null ||
                ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos() == null || ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos().size() == 0) {
          KBErrorDialog.showMessageDialog(
                  KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_As..."),
                  desiredType == Project.ProjectType.MULTIPLE_PROJECT ? KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_no_subproject_added_to_save_multiple_project") : KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_no_subproject_added_to_save_encrypted_multiple_project"),
                  null);
          return false;
        }

        // The subproject's extension follows the target type, for example "/w/sub.prz" saved as
        // .empz becomes "/w/sub.eprz". The path is stored before the write so the manager's info
        // points at the new file.
        String newPath = ProjectFileManager.getFileNameWithPathWithoutExtension(ProjectState.getInstance().getCurrentInfo().getFilePath()) + "." + compactExtension;
        ProjectState.getInstance().getCurrentInfo().setFilePath(newPath);
        ProjectFileManager.get().save(new File(ProjectState.getInstance().getCurrentInfo().getFilePath()),
                project, new SaveProgressListener(), compactProjectType);
        // The subproject file must exist before the manager saves the archive, which is why it is
        // written first.
        ProjectState.getInstance().getManager().save(file.getPath(), "", new SaveProgressListener());

      } else {
        try {
          String extension = desiredType == Project.ProjectType.MULTIPLE_PROJECT ? "mpz" : "empz";
          // The subproject is written into a temporary directory under a name taken from the last
          // opened file, or "savedprz" if there is none. For example, "savedprz.eprz" is used for
          // an encrypted archive.
          TempFile dir = ProjectFileManager.createTempDir(extension);
          TempFile tempFile = null;
          if (ProjectFileManager.get().getLastOpenedFileName() != null) {
            String tempFileName = ProjectFileManager.getFileNameWithoutExtension(ProjectFileManager.get().getLastOpenedFileName());
            tempFile = new TempFile(dir, tempFileName + "." + compactExtension);
          } else {
            tempFile = new TempFile(dir, "savedprz." + compactExtension);
          }
          ProjectFileManager.get().save(tempFile, project, new SaveProgressListener(), compactProjectType);
          // The new manager and subproject info replace those in ProjectState, so a later save of
          // this project takes the already-multiple branch above.
          MpzManager manager = MpzManager.createNew(file.getPath());
          ProjectInfo  projectInfo = manager.addProject(tempFile);
          manager.save(file.getPath(), "", new SaveProgressListener());
          project.setProjectType(desiredType);
          ProjectState.getInstance().setManager(manager);
          ProjectState.getInstance().setCurrentInfo(projectInfo);
          // The open-subproject menu action is added only when the new archive actually lists
          // subprojects.
          if (ProjectState.getInstance().getManager() != null && ProjectState.getInstance().getManager().getMpzInfo() != null &&
                  ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos().size() > 0) {
            FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
          }
          FrameWork.getInstance().refresh();
        }
        catch (IOException e) {
          e.printStackTrace();
          throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cannot_save_the_project_as_multiple_project"));
        }
      }
    } finally {
      project.setProjectType(desiredType);
    }

    return true;
  }

  public String getName() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_As...");
  }

  /**
   * Chooses which save formats are offered from the current project type and the two role flags;
   * any project type not handled below gets no filters from this method.
   */
  public void addFileFilters(StandardDialog dlg, boolean isEngineer, boolean isDeveloper) {
    Project.ProjectType currentProjectType = ProjectProperties.getProject().getProjectType();

    // A DOS project may be saved in any of the four zipped formats.
    if (currentProjectType == Project.ProjectType.DOS_PROJECT) {
      addAllFilters(dlg);
    }
    else if (currentProjectType == Project.ProjectType.XML_PROJECT || currentProjectType == Project.ProjectType.COMPACT_PROJECT) {
      // For XML and compact projects, the BSW3GEN flag limits the choice to the encrypted formats.
      if (ProjectProperties.getProject().hasBSW3GEN())
        addEncryptedFilters(dlg);
      else
        addAllFilters(dlg);
    }
    else if (currentProjectType == Project.ProjectType.ENCRYPTED_COMPACT_PROJECT) {
      // An encrypted compact project is offered the unencrypted formats only when the user is an
      // engineer and the project lacks BSW3GEN.
      if (isEngineer && !ProjectProperties.getProject().hasBSW3GEN())
        addAllFilters(dlg);
      else
        addEncryptedFilters(dlg);
    }
    else if (currentProjectType == Project.ProjectType.MULTIPLE_PROJECT) {
      // A multiple project containing a 3GEN or encrypted subproject may be saved only as .empz.
      if (ProjectState.getInstance().getManager().getMpzInfo().has3GENProject() || ProjectState.getInstance().getManager().getMpzInfo().hasEncryptedProject()) {
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"),
                new String[]{"empz"});
      }
      else {
        addMultipleFilters(dlg);
      }
    }
    else if (currentProjectType == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
      // An encrypted multiple project may be saved as .mpz only by an engineer when no 3GEN
      // subproject is present.
      if (ProjectState.getInstance().getManager().getMpzInfo().has3GENProject() || !isEngineer)
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"),
                new String[]{"empz"});
      else
        addMultipleFilters(dlg);
    }

    // Developers are also offered the plain .project XML format, but only for XML, compact and
    // encrypted compact projects.
    if (isDeveloper) {
      if (currentProjectType == Project.ProjectType.XML_PROJECT || currentProjectType == Project.ProjectType.ENCRYPTED_COMPACT_PROJECT ||
              currentProjectType == Project.ProjectType.COMPACT_PROJECT) {
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Files"),
                new String[]{"project"});
      }
    }
  }

  /**
   * Offers only the encrypted single (.eprz) and encrypted multiple (.empz) formats.
   */
  private static void addEncryptedFilters(StandardDialog dlg) {
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Encrypted_zipped_project_files"),
            new String[]{"eprz"});
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"),
            new String[]{"empz"});
  }

  /**
   * Offers the encrypted and plain multiple-project formats, in that order.
   */
  private static void addMultipleFilters(StandardDialog dlg) {
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"),
            new String[]{"empz"});
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("MPZ_project_files"),
            new String[]{"mpz"});
  }

  /**
   * Offers every zipped format, encrypted and plain, single and multiple.
   */
  private static void addAllFilters(StandardDialog dlg) {
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Encrypted_zipped_project_files"),
            new String[]{"eprz"});
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"),
            new String[]{"empz"});
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Zipped_project_files"),
            new String[]{"prz"});
    dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("MPZ_project_files"),
            new String[]{"mpz"});
  }

  // shows the save progress in the frame's progress bar and cursor
  private class SaveProgressListener implements IUseXMLHandler, IProcessListener {

    /**
     * The last progress value requested, in percent. It is not capped, so it can go beyond 100.
     */
    private int pos = 0;
    /**
     * The percentage added by each next() call, set by setNumberOfSteps.
     */
    private int stepSize = 0;

    public void start() {

      FrameWork.getInstance().getProgressBar().setProgressBarValue(0);
      FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void next() {

      // Each step adds stepSize to the last position, so the bar only moves forward.
      setStep(pos + stepSize);
    }

    public void setStep(int stepCounter) {

      // Repeated values are skipped. The bar shows at most 100 even if pos goes past it.
      if (pos != stepCounter) {

        pos = stepCounter;
        FrameWork.getInstance().getProgressBar().setProgressBarValue(Math.min(pos, 100));
      }
    }

    public void finish() {

      // Hides the bar, restores the default cursor and clears the status message set before the
      // XML write.
      FrameWork.getInstance().getProgressBar().hideProgressBar();
      FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      FrameWork.getInstance().getFrameWindow().setStatusMessage("", false);
    }

    public void setNumberOfSteps(int steps) {

      FrameWork.getInstance().getProgressBar().setProgressBarValue(0);
      // Integer division: 3 steps give 33, so three next() calls reach 99; 150 steps give 0 and
      // the bar never moves; 0 steps throws ArithmeticException.
      stepSize = 100 / steps;
    }

    public void setStepCount(int steps) {

      // Gives the same behaviour under the method name the other listener interface uses.
      setNumberOfSteps(steps);
    }
  }

}
