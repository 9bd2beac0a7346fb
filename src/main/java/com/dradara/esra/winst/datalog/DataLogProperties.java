/*
 * Supplies the data-log component with its WinST environment: version strings, time zone, the open
 * project, the TCH connection, help and license checks, and the two default data sources, project
 * and expression. Most getters read from WinstContext or another singleton, so they return
 * whatever state is current when they are called. createWindow returns an IWindow that builds a
 * JFrame in show and positions it. Remembered placement is kept only when every corner of the
 * window lies on some attached screen; otherwise the window is centered and, if needed, shrunk to
 * the usable screen area.
 */
package com.dradara.esra.winst.datalog;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.data.Project;
import com.dradara.dcu.ProjectInfo;
import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.eec.EEC;
import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.winst.WinStFolders;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.ui.mcp.main.MCPMain;
import com.dradara.util.IHelpProvider;
import com.dradara.util.ScreenDevice;
import com.dradara.util.property.IWindow;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Data log properties backed by the WinST project and connection.
 */
public class DataLogProperties extends EsraDataLogProperties implements ProjectMeasurementProperties
{

    public DataLogProperties(EEC eec, boolean configurableMCP, boolean logMode)
    {
        // The help ids are set after super returns, so they replace any values the superclass set
        // under the same keys.
        super(configurableMCP, logMode); // set isConfigurable
        // Change Help Ids
        properties.setProperty("help.configuration.properties.id", "dlg_configuration_tab");
        properties.setProperty("help.display.tab.id", "dlg_configuration_tab");

        // The EEC is stored only after properties and help ids are in place.
        setEEC(eec);
    }

    public void applyProperties(boolean configurableMCP, boolean logMode)
    {
        // Re-applies the two flags through setProperties after construction, without creating a
        // new instance.
        setProperties(configurableMCP, logMode);
    }

    public static boolean hasFullLicense()
    {
        // True only when the license manager reports a level of 4 or more for plugin 25 in the
        // WinST license context.
        return (LicenseManager.getInstance().getPluginLevel(25, WinstContext.getLicenseContext()) >= 4);
    }

    public List<Class> getDefaultDataSources()
    {
        // Builds a new list on each call, so callers may change it without affecting later calls.
        List<Class> defaultDS = new ArrayList<Class>();
        defaultDS.add(ProjectDataSource.class);
        defaultDS.add(ExpressionDataSource.class);
        return defaultDS;
    }

    public AbstractTCHConnection getTCHConnection()
    {
        // Reads the connection manager each time, so the result follows the current connection
        // rather than one cached at construction.
        return ConnectionManager2.getInstance().getTchConnection();
    }

    public IWindow createWindow()
    {
        return new IWindow()
        {
            // Stays null until show is called; setTitle and close check for this, so both can be
            // called before the window exists.
            JFrame frame;
            // Held here so a title set before show is still applied when the frame is created.
            String title = "";

            public void setTitle(String title)
            {
                this.title = title;
                if (frame != null)
                {
                    frame.setTitle(title);
                }
            }

            // Does nothing if show was never called; off the event dispatch thread, hiding and
            // disposing are queued to it.
            public void close()
            {
                if (frame != null)
                {
                    if (SwingUtilities.isEventDispatchThread())
                    {
                        frame.setVisible(false);
                        frame.dispose();
                    } else
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                frame.setVisible(false);
                                frame.dispose();
                            }
                        });
                    }
                }
            }

            // Replaces frame on every call. The window is placed from location and size only when
            // both are non-null; otherwise it is sized from the panel.
            public void show(JPanel panel, final Action closeAction, Point location, Dimension size)
            {
                frame = new JFrame();
                frame.setTitle(title);

                // Set Frame Location
                frame.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());

                // Set CloseBehavior
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                // Set MinimumSize
                frame.setMinimumSize(MCPMain.WINDOW_MINIMUM_SIZE);

                // Add Panel
                frame.getContentPane().add(panel);

                // set version number
                frame.setTitle(DataLogProperties.this.getVersion());
                // Set the Icon
                frame.setIconImage(new ImageIcon(EsraProperties.class.getResource("/com/dradara/util/graphics/toolbarButtons/DradaRa16.gif")).getImage());

                // TODO: better solution for window positioning on second screen
                ArrayList<ScreenDevice> screenDevices = new ArrayList<ScreenDevice>();
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice[] graphicScreenDevices = ge.getScreenDevices();

                // Collects one bounding rectangle per screen device for the corner test below.
                for (int j = 0; j < graphicScreenDevices.length; j++)
                {
                    GraphicsDevice graphicDevice = graphicScreenDevices[j];
                    Rectangle deviceBounds = graphicDevice.getDefaultConfiguration().getBounds();
                    GraphicsConfiguration gc[] = graphicDevice.getConfigurations();
                    for (int i = 0; i < gc.length; i++)
                    {
                        // Widens the default configuration's bounds by every other configuration
                        // of the same device, so a point on any of its configurations counts as on
                        // this screen.
                        deviceBounds = deviceBounds.union(gc[i].getBounds());
                    }
                    ScreenDevice newScreenDevice = new ScreenDevice(graphicDevice.getIDstring(), deviceBounds);
                    screenDevices.add(newScreenDevice);
                }

                boolean windowPositinOK = true;
                // Tests the four corners of the saved rectangle. For location (100,100) and size
                // 800x600 they are (100,100), (900,100), (100,700) and (900,700).
                if (location != null && size != null)
                {
                    ArrayList<Point> windowPoints = new ArrayList<Point>();

                    windowPoints.add(location);
                    windowPoints.add(new Point(location.x + size.width, location.y));
                    windowPoints.add(new Point(location.x, location.y + size.height));
                    windowPoints.add(new Point(location.x + size.width, location.y + size.height));

                    for (Point p : windowPoints)
                    {
                        boolean pointFound = false;
                        for (ScreenDevice sd : screenDevices)
                        {
                            // A corner is accepted if any one screen contains it, so a window that
                            // spans two adjacent screens still passes.
                            if (sd.contains(p))
                            {
                                pointFound = true;
                                break;
                            }
                        }
                        if (!pointFound)
                        {
                            //Position not ok
                            windowPositinOK = false;
                            // One corner that is on no screen is enough to reject the saved
                            // position, so the remaining corners are not checked.
                            break;
                        }
                    }
                    if (!windowPositinOK)
                    {
                        //Make sure the screen size is big enough for the window
                        Rectangle defaultScreenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().
                                getMaximumWindowBounds();
                        // getMaximumWindowBounds is the usable area of the default screen. For
                        // example, a saved size of 1920x1080 against bounds of 1920x1040 fails the
                        // height test, and the frame takes the bounds size instead.
                        if (size.width <= defaultScreenSize.width && size.height <= defaultScreenSize.height)
                        {
                            //Set to old size
                            frame.setPreferredSize(size);
                            frame.setSize(size);

                            //Set location
                            frame.setLocationRelativeTo(null);

                        } else
                        {
                            //Maximize the frame

                            //Set to newScreenSize
                            Dimension fullScreenSize = new Dimension(defaultScreenSize.width, defaultScreenSize.height);
                            frame.setPreferredSize(fullScreenSize);
                            frame.setSize(fullScreenSize);

                            //Set location
                            frame.setLocationRelativeTo(null);
                        }
                    } else
                    {

                        //Set location
                        frame.setLocation(location);

                        //Set to old size
                        frame.setPreferredSize(size);
                        frame.setSize(size);
                    }

                } else
                {
                    // Set PreferedSize
                    frame.setPreferredSize(panel.getPreferredSize());

                    // Pack
                    frame.pack();
                    // Center the frame relative to its parent
                    frame.setLocationRelativeTo(frame.getParent());
                }

                // Run the close action when the window is closed
                frame.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        // closeAction is optional; it gets a null event. DISPOSE_ON_CLOSE then
                        // disposes the frame after the listeners have run.
                        if (closeAction != null)
                        {
                            closeAction.actionPerformed(null);
                        }
                    }
                });

                // Set visible
                if (SwingUtilities.isEventDispatchThread())
                {
                    frame.setVisible(true);
                    frame.toFront();
                } else
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            frame.setVisible(true);
                            frame.toFront();
                        }
                    });
                }
            }
        };
    }

    public TimeZone getTimeZone()
    {
        // Comes from the WinST settings, so a change there affects later calls.
        return WinstContext.getInstance().getSettings().getTimeZone();
    }

    public String getFullVersion()
    {
        // Joins version and build number with a dash. Version "2.1" with build "57" gives
        // "2.1-57".
        return WinstContext.getVersion() + "-" + WinstContext.getBuildNumber();
    }

    public String getVersion()
    {
        return WinstContext.getVersion();
    }

    public String getMajorMinorVersion()
    {
        return WinstContext.getMajorMinorVersion();
    }

    /**
     * Always returns a list with exactly one element. When no project is open, that element is
     * null rather than the list being empty.
     */
    public List<ProjectInfo> getProjectInfos()
    {
        if (WinstContext.getProject() != null)
        {
            String projectFilePath = "";
            // For both multiple-project types the path comes from ProjectState's current info; for
            // every other type it is the path of the opened project file.
            if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
                    || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT)
            {
                projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
            } else
            {
                projectFilePath = WinstContext.getOpenedProjectFilePath();
            }
            return new ArrayList<ProjectInfo>(Arrays.asList(new ProjectInfo(WinstContext.getProject(), projectFilePath)));
        }
        return new ArrayList<ProjectInfo>(Arrays.asList((ProjectInfo) null));
    }

    public String getProductPath()
    {
        // Builds a backslash-separated relative path from a fixed leading folder, the product
        // name, the major.minor version and the WinST folder name, in that order.
        return "\\Knorr-Bremse\\" + FrameWorkProperties.getProductName() + "\\" + getMajorMinorVersion() + "\\" + WinStFolders.getFolderName();
    }

    public String getPrefix()
    {
        return "st03a";
    }

    @Override
    public IHelpProvider getHelpProvider()
    {
        return WinSTHelpService.getInstance();
    }

}
