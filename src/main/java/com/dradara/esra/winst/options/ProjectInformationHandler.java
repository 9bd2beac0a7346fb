/*
 * Supplies the project information page of the options dialog: each instance registers itself with
 * Option when it is constructed, and every instance hands out the same static properties panel.
 * Loading, refreshing and closing do nothing. Saving and the static hasValidInfo check both
 * delegate to that shared panel, so they see whatever state the panel currently holds.
 */
package com.dradara.esra.winst.options;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

public class ProjectInformationHandler implements IPropertyHandler
{
    /**
     * Created once when the class loads, with a null argument, and shared by every handler
     * instance and by the static hasValidInfo.
     */
    private static ProjectInformationPropertiesPanel projectInfoPanel // NOPMD
        = new ProjectInformationPropertiesPanel(null);

    public ProjectInformationHandler()
    {
        Option.addPropertyHandler(this);
    }

    @Override
    public void loadSettings()
    {
        // do nothing
    }

    @Override
    public String getComponentName()
    {
        // Both the page title and toString reuse this localized name.
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                   .getString("Project_information"); // NON-NLS-1
    }

    @Override
    public int getDisplayOrder()
    {
        return 2;
    }

    @Override
    public JPanel getPanel(KeyListener listener)
    {
        projectInfoPanel.attachListener(listener);
        return projectInfoPanel;
    }

    @Override
    public String getTitle()
    {
        return getComponentName();
    }

    @Override
    public void refreshContent()
    {
        // do nothing
    }

    @Override
    public void saveSettings()
    {
        if (null != projectInfoPanel)
        {
            projectInfoPanel.saveSettings();
        }
    }

    public static boolean hasValidInfo()
    {
        return projectInfoPanel.isShowProjectInfo();
    }

    @Override
    public String toString()
    {
        return getComponentName();
    }

    @Override
    public void close()
    {
        // do nothing
    }
}
