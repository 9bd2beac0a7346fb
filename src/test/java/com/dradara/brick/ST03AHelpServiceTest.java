package com.dradara.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;

import org.junit.Test;

/**
 * The help sets that the help service looks up ship with the program.
 */
public class ST03AHelpServiceTest {

  @Test
  public void helpSetIsFoundAndOpensAtItsHomePage() throws Exception {
    WinstContext.setContext(new ApplicationContext());
    LicensingManager.create();
    ST03AHelpService service = new ST03AHelpService();

    assertTrue(service.helpEnabled);
    assertEquals("introduction", service.hs.getHomeID().id);
    assertTrue(service.hs.getCombinedMap().getURLFromID(service.hs.getHomeID()).toString().endsWith("help/introduction.html"));
  }
}
