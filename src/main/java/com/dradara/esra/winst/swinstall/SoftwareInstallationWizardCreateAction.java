/*
 * Provides the menu and toolbar action that starts a software installation. The constructor sets
 * the action's localized name, icon, accelerator, mnemonic, menu entry and help ID. refresh
 * enables the action only when the access checker passes, at least one BSW config in the project
 * has an application file with a path, and no simulation is active. create asks the framework for
 * resources, registers an exit action that does nothing on terminate, and posts event 0 to
 * SoftwareInstallationLogic. licenseType, terminateAction and advancedMode are static, so all
 * instances share them and the most recent constructor or create call sets them.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Here the application specific software Installation plug-in implementation takes place.
 */
public abstract class SoftwareInstallationWizardCreateAction
    extends CreateAction implements IPlugInInformation, ConnectionAware, ActivityAware
{
    /**
     * The two values subclasses assign to licenseType.
     */
    static int BASIC_LICENSE_TYPE = 0x01;
    static int ADVANCED_LICENSE_TYPE = 0x02;
    /**
     * Static, so getLicenseType reports whichever subclass was constructed last.
     */
    protected static int licenseType = BASIC_LICENSE_TYPE;
    protected static ExitAction terminateAction;
    /**
     * Public and static; subclass constructors set it to true when their category is 3 or higher.
     */
    public static boolean advancedMode = false;
    
    /**
     * Plug-in own constructor.
     * 
     * @param category Should be refailed from the complete plug-in list.
     */
    public SoftwareInstallationWizardCreateAction(int category, AccessChecker checker)
    {
        // Delegates to the plain constructor with the computed group name, then adds the name,
        // icon, keys and menu entry.
        this(category, buildActionGroupName(category), checker);
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation"));
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/SoftwareInstallation16.gif"))));
        // KeyStroke.getKeyStroke returns null for a malformed string, in which case the action has
        // no accelerator.
        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("software_installation_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));

        menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation"));
        // Only the key code of the parsed keystroke is kept as the mnemonic, so the bundle entry
        // must parse as a KeyStroke.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("software_installation.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        setHelpIDString("ser_swinstallation");
    }

    /**
     * Sets only the group and checker; no name, icon or keys are added here.
     */
    public SoftwareInstallationWizardCreateAction(int category, String actionGroup, AccessChecker checker)
    {
    	super(actionGroup, checker);
    }
    
    /**
     * Builds action group name. 
     * 
     * @param category Action category.
     * @return returns action group name string.
     */
    private static String buildActionGroupName(int category)
    {
        // The group name is built from two localized pieces, for example
        // "<Service>.<Software_Installation>.DefaultCreateActionGroup".
        return WinstContext.getResourceBundle().getString("Service")+"."+
                     KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation")+
                     ".DefaultCreateActionGroup";
    }
    
    /**
     * Create to be executed together with the custom logic.
     */
    public void create()
    {
        // Nothing happens unless the framework grants the resources for ConnectionAware users.
        if(FrameWork.getInstance().acquireResources(this,ConnectionAware.class))
        {
            // terminate is empty, so the registered exit action does no cleanup of its own.
            terminateAction = new ExitAction(this,".","")
            {
                protected void terminate()
                {
                }
            };
            
            FrameWork.getInstance().registerExitAction(terminateAction);
            FrameWork.getInstance().suppressConflictPrompts();
            SoftwareInstallationLogic.getInstance().postEvent(0);
        }
    }
    
    public void refresh()
    {
        boolean flag=false;
        // When the checker fails, flag stays false and no cause is set here.
        if(checker.check())
        {
            int numberOfHEXFiles=0;
            ApplicationFeature af=null;
            Vector bsws = WinstContext.getProject().getBSWConfigs();
            for(int i=0; i<bsws.size(); i++)
            {
                // Configs with a null feature, a null file or a null path are not counted. For
                // example, three configs with one path give a count of 1, which enables the action
                // if no simulation is active.
                BSWConfig cfg = (BSWConfig)bsws.elementAt(i);
                af = cfg.getApplicationFeature();
                if (af!=null)
                {
                    ApplicationFile app = af.getApplicationFile();
                    if (app!=null)
                    {
                        if (app.getPath()!=null)
                            numberOfHEXFiles++;
                    }
                }
            }
            // When there are no files or a simulation is active, the cause is set to the
            // no-application-file text.
            if (numberOfHEXFiles>0 && !SoftwareInstallationLogic.isSimulationActive())
                flag=true;
            else
                checker.setCause(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_application_file_in_project"));
        }
        setEnabled(flag);
        // The tooltip is refreshed after the enabled state changes.
        updateTooltip();
    }
    
    
    public String getName()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation_Wizard");
    }
    
    public String getVersion()
    {
        return "1.0.0 Beta";
    }
    
    
    /**
     * Retrieve a short description of the plugin.
     * @return the localized description.
     */
    public String getDescription()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloads_the_complete_opened_project_onto_the_connected_ESRA_system.");
    }
    public Date getCreationDate()
    {
        // The date comes from the last-modified time of a class file found through the system
        // class loader, or is null if the class is not found. If the URL does not name a plain
        // file, File.lastModified returns 0 and the date is the epoch.
        URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/logic/SoftwareInstallationBusinessLogic.class");
        if(url == null)
        {
            return null;
        }
        else
        {
            return new Date(new File(url.getFile()).lastModified());
        }
    }
    
    /**
     * Licence type getter
     */
    public static int getLicenseType()
    {
        // Returns the value from the last subclass constructor that ran.
        return licenseType;
    }
    
    public static void main(String[] args)
    {
        // Only prints a message; it builds no action.
        System.out.println("XML based project was not found. Test not availabe.");
    }
}
// KBGEN-END
