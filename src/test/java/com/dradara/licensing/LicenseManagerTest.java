/*
 * Checks LicenseManager, LicenseContainer expiry, licence-file reading and key parsing against one
 * repository and a clock fixed at NOW. The repository and the manager singleton are static and
 * shared by all tests. install() therefore clears the repository's folder and extra containers and
 * adds four containers again. It then initializes the manager on the first run and resets it on
 * later ones. The service mode is set globally through WinstContext, so tests that depend on it
 * set it first.
 */
package com.dradara.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.GroupedProperties;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseManagerTest {

    private static final long DAY = 86400000L;
    /**
     * NOW is 20000 days after the epoch. 20000 is 0x4E20, the day count the key-date test expects
     * to parse.
     */
    private static final long NOW = 20000 * DAY;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Licence files of one folder, and the containers a test adds beside them. */
    private static class Repository extends AbstractLicenseFileRepository {
        /**
         * Empty unless a test points it at a temporary folder; install() puts it back to empty.
         */
        String directory = "";
        /**
         * Containers added beside those read from the folder. install() refills this list before
         * every test.
         */
        final Vector<LicenseContainer> extra = new Vector<LicenseContainer>();

        @Override
        public String getDirectory() {
            return directory;
        }

        @Override
        public String getName2() {
            return "TEST";
        }

        @Override
        public Vector<LicenseContainer> getLicenses() {
            // The folder's containers come first, followed by this test's extra containers.
            Vector<LicenseContainer> all = super.getLicenses();
            all.addAll(extra);
            return all;
        }
    }

    /**
     * Static because LicenseManager.initialize receives it only once, on the first test that runs.
     */
    private static final Repository REPOSITORY = new Repository();

    /** A key handler whose clock stands at NOW. */
    private static final ExpirableKeyHandler CLOCK = new ExpirableKeyHandler() {
        @Override
        public void updateLastUsed(String licenseKey) {
        }

        @Override
        public boolean checkLicenseKey(String licenseKey) {
            return true;
        }

        @Override
        public long getCurrentTime() {
            return NOW;
        }
    };

    /**
     * A descriptor whose id, levels and weight are chosen per test. weight is the field inherited
     * from AddOnDescriptor.
     */
    private static class Plugin extends AddOnDescriptor {
        private final int id;

        Plugin(int id, int esraLevel, int dcuLevel, int weight) {
            super(esraLevel, dcuLevel);
            this.id = id;
            this.weight = weight;
        }

        @Override
        public int getID() {
            return id;
        }

        @Override
        protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
            // Copies keep the id and weight, so a merged result is still the same plugin.
            return new Plugin(id, esraLevel, dcuLevel, weight);
        }

        @Override
        public String getSettingKey() {
            return "Plugin" + id;
        }

        @Override
        public String getDisplayName() {
            return "Plugin " + id;
        }
    }

    /**
     * Has id 2 and overrides the factory, so copies stay Other. The service-mode test checks for
     * that with instanceof.
     */
    private static class Other extends Plugin {
        Other(int esraLevel, int dcuLevel) {
            super(2, esraLevel, dcuLevel, 0);
        }

        @Override
        protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
            return new Other(esraLevel, dcuLevel);
        }
    }

    /**
     * Wraps a License that reports exactly the given plugins and resolves to itself. A null
     * expiration is used for the containers that never expire.
     */
    private static LicenseContainer container(Date expiration, final AddOnDescriptor... plugins) {
        return new LicenseContainer(new License(License.LICENSE_TYPE.ALL) {
            @Override
            public Vector<AddOnDescriptor> getPlugins() {
                // A new Vector is built on every call from the captured array.
                Vector<AddOnDescriptor> v = new Vector<AddOnDescriptor>();
                for (AddOnDescriptor p : plugins) {
                    v.add(p);
                }
                return v;
            }

            @Override
            public int getPluginCount() {
                return plugins.length;
            }

            @Override
            public String getSettingKey() {
                return "License";
            }

            @Override
            public String getDisplayName() {
                return "License";
            }

            @Override
            public ResolvableLicense resolve() {
                return this;
            }
        }, expiration);
    }

    /**
     * The proxy answers every call on the context with mode, so only calls that ask for the
     * service mode give a meaningful result.
     */
    private static void serviceMode(final ServiceMode mode) {
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> mode));
    }

    @Before
    public void install() {
        REPOSITORY.directory = "";
        REPOSITORY.extra.clear();
        // Holds plugin 4 at level 9 but is deactivated, so its plugin must never count.
        LicenseContainer inactive = container(null, new Plugin(4, 9, 9, 1));
        inactive.setActivated(false);
        // Never expires: plugin 1 at ESRA level 2, plus Other at levels 1 and 1.
        REPOSITORY.extra.add(container(null, new Plugin(1, 2, 0, 5), new Other(1, 1)));
        // Expires a day after NOW, so it is still active. It raises plugin 1 to ESRA level 4.
        REPOSITORY.extra.add(container(new Date(NOW + DAY), new Plugin(1, 4, 0, 5)));
        // Expired 1 ms before NOW, so plugin 3 appears in no active container.
        REPOSITORY.extra.add(container(new Date(NOW - 1), new Plugin(3, 5, 5, 1)));
        REPOSITORY.extra.add(inactive);
        if (LicenseManager.getInstance() == null) {
            LicenseManager.initialize(REPOSITORY, CLOCK);
        } else {
            // The repository has new contents by now, so later tests reset the existing manager
            // instead of initializing it again.
            LicenseManager.getInstance().reset();
        }
    }

    @Test
    public void activePluginsMergeTheHighestLevelOfActiveContainersForTheServiceMode() {
        serviceMode(ServiceMode.ESRA);
        // In ESRA mode plugin 1 is merged to level 4, the higher of 2 and 4. Plugins 3 and 4 are
        // left out because their containers are expired or inactive.
        Vector active = LicenseManager.getInstance().getActivePlugins();
        assertEquals(2, active.size());
        assertTrue(active.get(0) instanceof Other);
        assertEquals(1, ((AddOnDescriptor) active.get(0)).getDcuLevel());
        assertEquals(4, ((AddOnDescriptor) active.get(1)).getEsraLevel());

        serviceMode(ServiceMode.DCU);
        // Plugin 1 has DCU level 0 in both containers, and in this mode only Other, with DCU level
        // 1, is listed.
        active = LicenseManager.getInstance().getActivePlugins();
        assertEquals(1, active.size());
        assertTrue(active.get(0) instanceof Other);
    }

    @Test
    public void pluginLevelIsTheHighestOfActiveContainersOrMinusOne() {
        LicenseManager manager = LicenseManager.getInstance();
        // Expected: plugin 1 is max(2, 4) = 4 for ESRA and 0 for DCU. Plugins 3 and 4 give -1
        // because their only containers are expired or deactivated.
        assertEquals(4, manager.getPluginLevel(1, License.LICENSE_TYPE.ESRA));
        assertEquals(0, manager.getPluginLevel(1, License.LICENSE_TYPE.DCU));
        assertEquals(-1, manager.getPluginLevel(3, License.LICENSE_TYPE.ALL));
        assertEquals(-1, manager.getPluginLevel(4, License.LICENSE_TYPE.ESRA));
    }

    @Test
    public void containerExpiresAgainstTheKeyHandlersClock() {
        // NOW + 2 days + 1 ms leaves 2 whole days. The expected count holds only because expiry is
        // measured by CLOCK.
        LicenseContainer container = container(new Date(NOW + 2 * DAY + 1));
        assertEquals(2, container.getDaysUntilExpiry());
        assertTrue(container.isActive());
        assertTrue(container(new Date(NOW - 1)).isExpired());
    }

    @Test
    public void licenceFilesOfTheFolderAreReadAndAKeyWithoutItsDigestIsRefused() throws Exception {
        // A .license file holding only a key property, with a text file beside it.
        File key = temp.newFile("Site.license");
        GroupedProperties p = new GroupedProperties();
        p.putPropertyValue(LicenseContainer.LICENSE_SECTION, LicenseContainer.KEY_PROPERTY, "00000000G000ABCDEF01");
        p.save(key);
        temp.newFile("notes.txt");
        REPOSITORY.directory = temp.getRoot().getPath();
        REPOSITORY.extra.clear();
        // Neither file yields a container, and the extra containers have been cleared.
        assertTrue(REPOSITORY.getLicenses().isEmpty());
        try {
            new LicenseFileContainer(key);
            fail("a key without its digest was accepted");
        } catch (LicenseException expected) {
        }
    }

    @Test
    public void keysOfWrongLengthAreRefusedBeforeParsing() {
        // Keys that are null, 10 characters or 21 characters long are refused; the valid keys in
        // these tests have 20 characters.
        for (String key : new String[] { null, "0000000000", "000000000000000000000" }) {
            try {
                LicenseKeyParser.parseLicenseData(key);
                fail("accepted " + key);
            } catch (LicenseException expected) {
            }
        }
    }

    @Test
    public void expirationDateIsTheHexDayCountOfTheFirstEightCharacters() throws LicenseException {
        // "00004E20" is hex for 20000 days, the same as NOW.
        assertEquals(new Date(0x4e20 * DAY), CLOCK.parseExpirationDate("00004E20000000000000"));
        assertNull(CLOCK.parseExpirationDate("00000000000000000000"));
        try {
            // A non-hex date part raises LicenseException instead of returning a date.
            CLOCK.parseExpirationDate("0000ZZZZ000000000000");
            fail("a date of letters was parsed");
        } catch (LicenseException expected) {
        }
    }

    @Test
    public void keyOffsetSetsTheTimeLimitAndEndsTheKeyEarlier() {
        // The comparison date comes from the system clock, not from CLOCK.
        Date tomorrow = new Date(System.currentTimeMillis() + DAY);
        assertTrue(!CLOCK.hasTimeLimit("00000000000000000000"));
        assertTrue(!CLOCK.isExpired("00000000000000000000", tomorrow));
        // 'g' four characters from the end counts 2 days, 'G' counts 1.
        assertTrue(CLOCK.hasTimeLimit("0000000000000000G000"));
        assertTrue(CLOCK.isExpired("0000000000000000g000", tomorrow));
        assertTrue(!CLOCK.isExpired("00000000000000000000", null));
    }
}
