package com.dradara.esra.winst.rwmemory;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.rwmemory.IRWMemoryView;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.service.EEpromService;
import com.dradara.esra.service.rwmemory.service.External16MemoryService;
import com.dradara.esra.service.rwmemory.service.External24MemoryService;
import com.dradara.esra.service.rwmemory.service.OnBoard16MemoryService;
import com.dradara.esra.service.rwmemory.service.OnBoard24MemoryService;
import com.dradara.esra.service.rwmemory.service.RWMemoryBaseService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action that opens the read/write memory view.
 */
public class ReadWriteMemoryCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware
{
    private static LogViewTransmitter log = LogViewTransmitter.create();
    private static Settings config = new Settings();
    /**
     * Holds the most recently constructed action. getInstance returns null until one has been
     * built.
     */
    private static ReadWriteMemoryCreateAction instance = null;

    /**
     * Only one view is kept. exit() clears it, so the next create() builds a new view instead of
     * bringing the old one to front.
     */
    private RWMemoryView view = null;

    private final String actionCategory;
    private int esraLevel;
    private int dcuLevel;

    public ReadWriteMemoryCreateAction(int esraLevel, int dcuLevel, AccessChecker checker)
    {
        super(WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup", checker);
        this.actionCategory = KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/&Write_Memory");
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        putValue("Name", KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory"));
        putValue("SmallIcon", ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/RWMemory16_0.gif"))));

        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("read_write_memory_hotkey");
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(keyStrokeString));
        int mnemonicKeyCode = KeyStroke.getKeyStroke((KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory.Mnemonic"))).getKeyCode();
        putValue("MnemonicKey", new Integer(mnemonicKeyCode));
        menuList.add(actionCategory);
        setHelpIDString("ser_rwmemory");
        instance = this;
    }

    static ReadWriteMemoryCreateAction getInstance()
    {
        return instance;
    }

    @Override
    public void create()
    {
        // Nothing is opened unless closeConflicts returns true.
        if (FrameWork.getInstance().closeConflicts(this))
        {
            if (view == null)
            {
                // Setting keys are prefixed with the project's unique ID, or "0" when no project
                // is open, so each project keeps its own configuration.
                String prjID = new String("0");

                if (WinstContext.getProject() != null)
                    prjID = WinstContext.getProject().getUniqueID();

                // -1 marks a value never saved. DisplayingMode and ActiveService are indices into
                // panelClasses and serviceClasses, so reordering those arrays changes what saved
                // settings restore.
                int startAddress = config.getUserSpecificValue(prjID + "StartAddress", -1);
                int size = config.getUserSpecificValue(prjID + "Size", -1);
                short node = (short) config.getUserSpecificValue(prjID + "Node", -1);
                short area = (short) config.getUserSpecificValue(prjID + "Area", -1);
                int displayingModeID = config.getUserSpecificValue(prjID + "DisplayingMode", -1);
                int activeServiceID = config.getUserSpecificValue(prjID + "ActiveService", -1);

                boolean propertiesVisible = config.getUserSpecificValue(prjID + "PropertyDialogVisibility", true);
                boolean pauseState = config.getUserSpecificValue(prjID + "PauseButtonState", true);

                // When nothing is saved, this defaults to true only if a project is open.
                boolean projectDependency = config.getUserSpecificValue(prjID + "ProjectDependency", WinstContext.getProject() != null);
                RWMemoryDataRecorder dataRecordingView = new RWMemoryDataRecorder();
                DataRecordingController.getInstance().addRecordingView(dataRecordingView);

                ReadWriteMemoryActionInfo saved;

                // A saved range is restored only when every part is set and node lies in 0..31.
                // Otherwise the view opens without a request.
                if ((startAddress >= 0) && (size > 0) && (node >= 0) && (node <= 31) && (area >= 0))
                {
                    try
                    {
                        // Both factories throw IllegalArgumentException for a bad stored index or
                        // a failed instantiation. The catch below then opens the view without a
                        // request rather than failing.
                        saved = new ReadWriteMemoryActionInfo(new ReadRequest(new MemoryInfo(startAddress, size, node, area), (RWMemoryBaseService) createServiceInstance(serviceClasses, activeServiceID, ConnectionManager2.getInstance().getTchConnection(), dataRecordingView), (ReadWriteMemoryPanel) newInstanceOfClass(panelClasses, displayingModeID)), propertiesVisible, pauseState, actionCategory, projectDependency);
                        // The panel gets the range here so its row count matches before any data
                        // arrives.
                        saved.getRwInfo().getPanel().setMemoryInfo(saved.getRwInfo().getRange());
                    }
                    catch (IllegalArgumentException iae)
                    {
                        log.println(2, "Saved ReadWrite memory configuration could not " + "be restored because of " + iae.getMessage());
                        saved = new ReadWriteMemoryActionInfo(null, propertiesVisible, pauseState, actionCategory, projectDependency);
                    }
                }
                else
                {
                    saved = new ReadWriteMemoryActionInfo(null, propertiesVisible, pauseState, actionCategory, projectDependency);
                }

                view = new RWMemoryView(saved, dataRecordingView);
            }
            else
            {
                RWMemoryDataRecorder dataRecordingView = new RWMemoryDataRecorder();
                DataRecordingController.getInstance().addRecordingView(dataRecordingView);
                view.toFront();
            }
        }
    }

    void exit()
    {
        view = null;
    }

    void saveSettings(ReadWriteMemoryActionInfo saveData)
    {
        // Null means nothing is written, and earlier settings stay as they were.
        if (saveData == null) return;

        String prjID = new String("0");

        if (WinstContext.getProject() != null)
            prjID = WinstContext.getProject().getUniqueID();

        try
        {
            config.setUserSpecificValue(prjID + "PauseButtonState", saveData.isPaused());
            config.setUserSpecificValue(prjID + "PropertyDialogVisibility", saveData.isDialogVisible());
            config.setUserSpecificValue(prjID + "ProjectDependency", saveData.isProjectDependent());

            ReadRequest rwInfo = saveData.getRwInfo();

            if (rwInfo != null)
            {
                // Each value is written as soon as its index is found. If the service lookup
                // throws, DisplayingMode is already saved, but ActiveService and the range keep
                // their previous values.
                config.setUserSpecificValue(prjID + "DisplayingMode", indexOfPanelClass(panelClasses, rwInfo.getPanel()));
                config.setUserSpecificValue(prjID + "ActiveService", indexOfPanelClass(serviceClasses, rwInfo.getService()));

                MemoryInfo mInfo = rwInfo.getRange();

                if (mInfo != null)
                {
                    config.setUserSpecificValue(prjID + "StartAddress", mInfo.getStartAddress());
                    config.setUserSpecificValue(prjID + "Size", mInfo.getSize());
                    config.setUserSpecificValue(prjID + "Node", mInfo.getNode());
                    config.setUserSpecificValue(prjID + "Area", mInfo.getArea());
                }
            }
        }
        catch (IllegalArgumentException iae)
        {
            log.println(2, "Settings could not be saved correctly: " + iae.getMessage());
        }
    }

    /**
     * Returns the plug-in version.
     *
     * @return version of the plug-in
     */
    @Override
    public String getVersion()
    {
        return "1.0.0 Beta";
    }

    /**
     * Returns additional information about the plug-in.
     *
     * @return description of the plug-in
     */
    @Override
    public String getDescription()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Provides_direct_access_to_the_memory_of");
    }

    /**
     * Returns the name of the plug-in.
     *
     * @return the name of the plug-in
     */
    @Override
    public String getName()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_memory_service");
    }

    /**
     * Returns the plug-in creation date.
     *
     * @return the plug-in creation date
     */
    @Override
    public Date getCreationDate()
    {
        // The creation date is the class file's modification time. This is null if the system
        // class loader cannot find the class. File.lastModified returns 0 when the URL does not
        // name a plain file, such as a class inside a jar, giving the epoch.
        URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/rwmemory/ReadWriteMemoryCreateAction.class");

        if (url == null)
            return null;

        return new Date((new File(url.getFile())).lastModified());
    }

    /**
     * Returns an ID for the given object if it is an instance of a class of the provided classList.
     *
     * @param classList a set of classes from which one shall be the class of the given object
     * @param instance given object with a class that is (or isn't) within classList
     *
     * @return index of the class object of the given object instance within classList
     *
     * @throws IllegalArgumentException if the classList doesn't hold the class object of the given instance
     */
    private int indexOfPanelClass(Class[] classList, Object instance) throws IllegalArgumentException
    {
        // isInstance also matches subclasses and the first match wins, so the order of classList
        // decides the index. This is used for the service list as well as the panel list.
        for (int i = 0; i < classList.length; i++)
        {
            if (classList[i].isInstance(instance))
                return i;
        }

        throw new IllegalArgumentException("ID not found for the given object.");
    }
    /**
     * Returns an instance of the class in the list which identified by an integer- like an array-index.
     *
     * @param classList array/set/list of class objects from which the returned class instance shall be of one
     * @param identifier index of the classobject within set of classes
     *
     * @return instance of the class object which is exactly in the given list at the given position
     *
     * @throws IllegalArgumentException if the index is not valid within its array/set/list
     */
    private Object newInstanceOfClass(Class[] classList, int identifier) throws IllegalArgumentException
    {
        // The default message covers an out-of-range identifier. An instantiation failure replaces
        // it with the exception class and message, and either way the caller receives
        // IllegalArgumentException.
        String errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("invalid_identifier_has_been_given.");

        if ((identifier >= 0) && (identifier < classList.length))
        {
            try
            {
                // Requires an accessible no-argument constructor, which RWHexPanel() provides.
                return classList[identifier].newInstance();
            }
            catch (InstantiationException ie)
            {
                errorMessage = ie.getClass().toString() + " " + ie.getMessage();
            }
            catch (IllegalAccessException iae)
            {
                errorMessage = iae.getClass().toString() + " " + iae.getMessage();
            }
            catch (SecurityException ex)
            {
                errorMessage = ex.getClass().toString() + " " + ex.getMessage();
            }
        }

        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Returns an instance of the class in the list which identified by an integer- like an array-index,
     * created with the given connection and recording view.
     *
     * @param classList array/set/list of class objects from which the returned class instance shall be of one
     * @param identifier index of the classobject within set of classes
     *
     * @return instance of the class object which is exactly in the given list at the given position
     *
     * @throws IllegalArgumentException if the index is not valid within its array/set/list
     */
    private Object createServiceInstance(Class[] classList, int identifier, AbstractTCHConnection connection, IRWMemoryView dataRecordingView) throws IllegalArgumentException
    {

        String errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("invalid_identifier_has_been_given.");

        if ((identifier >= 0) && (identifier < classList.length))
        {
            try
            {
                // getConstructor finds only a public constructor taking (AbstractTCHConnection,
                // IRWMemoryView). A class in serviceClasses without one ends in
                // IllegalArgumentException.
                Constructor ctor = classList[identifier].getConstructor(new Class[]
                {AbstractTCHConnection.class, IRWMemoryView.class});
                
                return ctor.newInstance(new Object[]
                {connection, dataRecordingView});
            }
            catch (InstantiationException ie)
            {
                errorMessage = ie.getClass().toString() + " " + ie.getMessage();
            }
            catch (IllegalAccessException iae)
            {
                errorMessage = iae.getClass().toString() + " " + iae.getMessage();
            }
            catch (NoSuchMethodException ex)
            {
                errorMessage = ex.getClass().toString() + " " + ex.getMessage();
            }
            catch (SecurityException ex)
            {
                errorMessage = ex.getClass().toString() + " " + ex.getMessage();
            }
            catch (InvocationTargetException ex)
            {
                // InvocationTargetException wraps an exception thrown inside the constructor. It
                // is reported the same way as the other failures.
                errorMessage = ex.getClass().toString() + " " + ex.getMessage();
            }
        }

        throw new IllegalArgumentException(errorMessage);
    }
    /** Provide index values of the panel classes as identifiers for them which can easily be stored.
     */
    private static final Class[] panelClasses = new Class[]
    {
        RWHexPanel.class,
        RWDecimalBytePanel.class,
        RWDecimalWordPanel.class,
        RWDecimalLongPanel.class,
        RWBinaryPanel.class
    };
    /** Provide index values of the service classes as identifiers for them which can easily be stored.
     */
    private static final Class[] serviceClasses = new Class[]
    {
        EEpromService.class,
        External24MemoryService.class,
        OnBoard24MemoryService.class,
        External16MemoryService.class,
        OnBoard16MemoryService.class
    };
}
