/*
 * Checks that the help service, built after a fresh application context and licensing setup, finds
 * its help set with home ID introduction mapped to help/introduction.html. Afterwards it puts the
 * global state back.
 */
package com.dradara.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/**
 * The help sets that the help service looks up ship with the program.
 */
public class ST03AHelpServiceTest {

  /**
   * Field initializers run when JUnit creates the test instance, so these hold the state from
   * before the test changes it.
   */
  private final IApplicationContext previousContext = WinstContext.getContext();

  private final LicenseManager previousLicenseManager = LicenseManager.getInstance();

  @Test
  public void helpSetIsFoundAndOpensAtItsHomePage() throws Exception {
    WinstContext.setContext(new ApplicationContext());
    LicensingManager.create();
    ST03AHelpService service = new ST03AHelpService();

    assertTrue(service.helpEnabled);
    assertEquals("introduction", service.hs.getHomeID().id);
    assertTrue(service.hs.getCombinedMap().getURLFromID(service.hs.getHomeID()).toString().endsWith("help/introduction.html"));
  }

  /**
   * The license manager is made once per run; the one of the program is taken away again so
   * that the other tests make their own.
   */
  @After
  public void restore() throws Exception {
    WinstContext.setContext(previousContext);
    // Reflection resets the static field named instance; renaming that field in LicenseManager
    // makes this throw NoSuchFieldException.
    Field instance = LicenseManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, previousLicenseManager);
  }
}
