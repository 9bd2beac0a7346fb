package com.dradara.esra.winst.ui;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.LanguageSelectionPanel;
import com.dradara.esra.winst.WinST;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;

import java.awt.event.KeyListener;
import java.util.Locale;

/**
 * Panel for changing the language
 */
public class WinSTLanguageSelectionPanel extends LanguageSelectionPanel
{
  /**
   * Creates a new instance of WinSTLanguageSelectionPanel
   * 
   * @param listener a keyListener, which is notified if the language was
   *            changed.
   */
  public WinSTLanguageSelectionPanel(KeyListener listener)
  {
    super(listener);
  }

  @Override
  public void initLocales()
  {
    // The locale list is copied into an array.
    locales = new Locale[WinST.getLocales().size()];
    WinST.getLocales().toArray(locales);
  }

  /**
   * @return true, if local changed.
   */
  public boolean isLocaleChanged()
  {
    return !getLanguage().equals(lastLocaleName);
  }

  @Override
  public void onLanguageSelected(String selectedLocaleName)
  {
    // only update the language if the new one is different to the old one
    if (!selectedLocaleName.equals(lastLocaleName))
    {

      // change language for all
      if (FrameWork.getInstance().changeLanguageAll(
          FrameWork.getInstance().getExitActions(ExitAction.class)))
      {

        Locale selectedLocale = null;

        // search for the selected locale
        for (int i = 0; i < locales.length; i++)
        {
          // Locales are matched by display name, in the language of the current default locale.
          if (locales[i].getDisplayName().equals(selectedLocaleName))
          {
            selectedLocale = locales[i];
            break;
          }
        }

        // set the sellected Locale
        Locale.setDefault(selectedLocale);

        // save the default language
        String selectedLocaleString = selectedLocale.getLanguage()
            + "_" //$NON-NLS-1$
            + selectedLocale.getCountry()
            + ("".equals(selectedLocale.getVariant())? "" : "_" + selectedLocale.getVariant()); //$NON-NLS-1$


        // update the stored default Locale
        WinstContext.updateDefaultLocale();

        // Saved as language_country with an optional _variant, for example "de_DE".
        RegistryHandler.writeToUserRegistry("", "DefaultLocale", //$NON-NLS-1$ //$NON-NLS-2$
            selectedLocaleString);

        FrameWork.getInstance().changeLanguage();

      } else
      // set the last selected language into the Combobox again
      {
        setSelectedLanguage(Locale.getDefault().getDisplayName());

      }
    } else
    {
      setSelectedLanguage(Locale.getDefault().getDisplayName());
    }
  }

  /**
   * last selected language before pressing one of the flags
   */
  private String lastLocaleName = Locale.getDefault().getDisplayName();
}
