/*
 * Tests the licence base class: the key name built from a request's version, refusal of a request
 * missing its version or machine ID, and the mapping between role names and levels. `BaseLicense`
 * is created through empty anonymous subclasses.
 */
package com.dradara.esra.winst.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dradara.licensing.LicenseException;
import com.dradara.util.GroupedProperties;

import org.junit.Test;

public class BaseLicenseTest {

    /**
     * Leaves out any property passed as null, so a request can lack its version or machine ID.
     * Both go into the "License Data" group.
     */
    private static GroupedProperties request(String version, String machineId) {
        GroupedProperties p = new GroupedProperties();
        if (version != null) {
            p.putPropertyValue("License Data", "Version", version);
        }
        if (machineId != null) {
            p.putPropertyValue("License Data", "MachineID", machineId);
        }
        return p;
    }

    @Test
    public void requestGivesTheKeyOfItsVersion() throws LicenseException {
        BaseLicense license = new BaseLicense(request("2.1", "M1")) {
        };
        // The key is "ST03A" followed by the request's version "2.1".
        assertEquals("ST03A2.1", license.getName2());
    }

    @Test
    public void requestWithoutVersionOrMachineIdIsRefusedAndKeepsTheKey() {
        BaseLicense license = new BaseLicense() {
        };
        // The first request has no version and the second no machine ID, and each must be refused
        // on its own.
        for (GroupedProperties p : new GroupedProperties[] { request(null, "M1"), request("2.1", null) }) {
            try {
                license.applyRequestProperties(p);
                fail("an incomplete request was accepted");
            } catch (LicenseException expected) {
            }
        }
        // The refused requests leave the default key "KEY" in place.
        assertEquals("KEY", license.getName2());
    }

    @Test
    public void roleNamesAndLevelsMapBothWays() {
        // Level 3 maps to "Service Engineer".
        assertEquals("Service Engineer", BaseLicense.getRoleName(3));
        // A level with no role name, here 7, falls back to "Default".
        assertEquals("Default", BaseLicense.getRoleName(7));
        assertEquals(Integer.valueOf(5), BaseLicense.getRoleLevel("OEM"));
        // The fallback name "Default" maps back to level 1.
        assertEquals(Integer.valueOf(1), BaseLicense.getRoleLevel("Default"));
        // An unknown role name gives null, not a default level.
        assertNull(BaseLicense.getRoleLevel("Guest"));
    }
}
