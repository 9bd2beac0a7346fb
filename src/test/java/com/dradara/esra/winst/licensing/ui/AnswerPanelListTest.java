/*
 * Builds the node that the answer dialog shows for the default licence and checks its label, its
 * first child (the licence) and that licence's add-on children. The application context is a
 * static that the program shares, so the test swaps in a proxy and puts the old one back after
 * each test.
 */
package com.dradara.esra.winst.licensing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.ui.LicenseContainerNode;
import com.dradara.licensing.ui.LicenseNode;
import com.dradara.util.ui.DefaultCheckNode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The licence list of the answer dialog, with the node the dialog makes for the default licence.
 */
public class AnswerPanelListTest {

    /**
     * Captured when the test instance is made, before any test replaces the context, so restore()
     * can put it back.
     */
    private final IApplicationContext previous = WinstContext.getContext();

    @After
    public void restore() {
        WinstContext.setContext(previous);
    }

    @Test
    public void theDefaultLicenceIsListedWithItsAddOnsAndCannotBeSwitchedOff() {
        // Every method of this proxy context answers ServiceMode.ESRA, whatever is asked, and the
        // node is built after it is set.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> ServiceMode.ESRA));
        LicenseContainerNode node = new DefaultLicenseContainerNode(0, -1, new DefaultLicenseContainer());
        assertEquals("Default license key ( Permanent )", node.toString());

        LicenseNode licence = (LicenseNode) node.getChildAt(0);
        assertFalse(licence.isEditable());
        assertEquals(DefaultCheckNode.SELECTED, licence.getState());
        List<String> addOns = new ArrayList<String>();
        for (int i = 0; i < licence.getChildCount(); i++) {
            addOns.add(licence.getChildAt(i).toString());
        }
        assertTrue(addOns.toString(), addOns.contains("General Descriptor"));
        // Together with the contains check, the number of add-on children must equal the plugin
        // count of the licence itself.
        assertEquals(licence.getLicense().getPlugins().size(), addOns.size());
    }
}
