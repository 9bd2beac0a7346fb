/*
 * Supplies the localized display name for communication settings; the inner thread takes a
 * localized name when built, and the provider's own methods do no work.
 */
package com.dradara.esra.winst.view;

import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.util.KBResourceBundle;

public class CommunicationSettingsProvider implements ConnectionAware, ActivityAware
{

    private class InitializeCommunicationThread extends Thread
    {
        public InitializeCommunicationThread()
        {
            // The thread name is read from the resource bundle, so it follows the active locale
            // when the thread is built.
            super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_communication_settings"));
        }

        public void run()
        {
        }
    }

    ;

    public CommunicationSettingsProvider()
    {
    }

    public void create()
    {
    }

    public void refresh()
    {

    }

    public String getName()
    {
        // The name is looked up on every call, so a locale change shows up on the next call.
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Communication_settings");
    }

    private void initialize()
    {

    }

}
