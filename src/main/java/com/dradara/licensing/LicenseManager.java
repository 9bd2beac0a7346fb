/*
 * Holds one process-wide instance tying together the product model, the expiry key handler and the
 * list of license containers. initialize must run before getInstance returns anything but null,
 * and containers and the parser reach the key handler and product through it. Construction loads
 * containers from the product's getLicenses, and addContainer appends more. getActivePlugins
 * merges descriptors from active containers into ESRA and DCU lists, pairs entries of the same
 * class, filters by the current service mode and sorts by weight. getPluginLicenseKey and
 * getPluginLevel scan the same containers for one plugin's highest level.
 */
package com.dradara.licensing;

import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/*
 * Central access point to the product, the expirable key handler and all
 * license containers.
 */
public class LicenseManager {

	private static LicenseManager instance = null;
	private LicenseModel product = null;
	private Vector<LicenseContainer> containers = null;
	private ExpirableKeyHandler expirableKeyHandler;
	
	private LicenseManager(LicenseModel product, ExpirableKeyHandler expirableKeyHandler) {
		// Set before the containers load because product.getLicenses parses keys through
		// LicenseKeyParser, which calls getInstance().getKeyHandler() and getProduct(); the two
		// fields below are assigned ahead of that call for the same reason.
		instance = this;
		this.expirableKeyHandler = expirableKeyHandler;
		this.product = product;
		containers = product.getLicenses();
		if (null == containers) {
			containers = new Vector<LicenseContainer>();
		}
	}
	
	public static void initialize(LicenseModel product, ExpirableKeyHandler expirableKeyHandler) {
		// Later calls are ignored while an instance exists; reset clears it first.
		if (null == instance) {
			new LicenseManager(product, expirableKeyHandler);
		}
	}
	
	/**
	 * Must be initialized first
	 * @return LicenseManager
	 */
	public static LicenseManager getInstance() {
		return instance;
	}
	
	public LicenseModel getProduct() {
		return product;
	}
	
	public ExpirableKeyHandler getKeyHandler() {
		return expirableKeyHandler;
	}
	
	public void addContainer(LicenseContainer licenseContainer) {
		containers.add(licenseContainer);
	}

	public boolean hasContainerKey(String key) {
		if (null != containers && key != null) {
			for (LicenseContainer container :  containers) {
				// Matching ignores case; a null key always gives false.
				if (key.equalsIgnoreCase(container.getLicenseKey())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds the plugin to the list, or replaces the plugin of the same class if the new one has a higher license level.
	 * 
	 * @param plugins
	 *            Plugin descriptor List
	 * @param newPlugin
	 *            one Plugin
	 */
	private void mergePlugin(Vector<AddOnDescriptor> plugins, AddOnDescriptor newPlugin, boolean isDCU) {
		boolean pluginFound = false;
		AddOnDescriptor addedPlugin;

		// if any plugin ...
		for (int k1 = 0; k1 < plugins.size(); k1++) {
			addedPlugin = plugins.elementAt(k1);
			// Only the exact runtime class counts, so a subclass is a separate plugin.
			if (newPlugin.getClass() == addedPlugin.getClass()) {
				pluginFound = true;

				// Only the first match is looked at; it is replaced when levelDifference is
				// positive, otherwise the list is left as it was.
				if (newPlugin.levelDifference(addedPlugin, isDCU) > 0) {
					// replace only the first finding
					plugins.setElementAt(newPlugin, k1);
				}
				break;
			}
		}
		// otherwise we're adding the newPlugin once, in the desired form
		if (!pluginFound) {
			plugins.add(newPlugin);
		}
	}

	/**
	 * Returns the merged AddOnDescriptors of all active containers which are licensed for the current service mode, sorted by weight.
	 * 
	 * @return Vector
	 */
	public Vector getActivePlugins() {
		Vector<AddOnDescriptor> esraActivePlugins;
		Vector<AddOnDescriptor> dcuActivePlugins;
		Vector<AddOnDescriptor> allPlugings;
		AddOnDescriptor newPlugin, eP, dP;
		AddOnDescriptor d;
		Vector<AddOnDescriptor> allPluginsForMode;

		esraActivePlugins = new Vector<AddOnDescriptor>();
		dcuActivePlugins = new Vector<AddOnDescriptor>();
		Vector<AddOnDescriptor> pluginDescriptors;

		for (LicenseContainer container :  containers) {
			if (container.isActive()) {
				pluginDescriptors = container.getPlugins();
				for (int j1 = 0; j1 < pluginDescriptors.size(); j1++) {
					newPlugin = pluginDescriptors.elementAt(j1);
					// A descriptor with both levels nonzero is merged into both lists.
					if (newPlugin.getDcuLevel() != 0)
						mergePlugin(dcuActivePlugins, newPlugin, true);
					if (newPlugin.getEsraLevel() != 0)
						mergePlugin(esraActivePlugins, newPlugin, false);
				}
			}
		}

		allPlugings = new Vector<AddOnDescriptor>();
		dP = null;

		for (AddOnDescriptor eP2 : esraActivePlugins) {
			eP = eP2;
			dP = null;

			for (AddOnDescriptor d2 : dcuActivePlugins) {
				d = d2;
				if (eP.getClass().equals(d.getClass())) {
					dP = d;
					// Removal inside the for-each is followed at once by break, so the iterator is
					// never advanced after the list has changed; DCU entries left over afterwards
					// have no ESRA partner.
					dcuActivePlugins.remove(dP);
					break;
				}
			}
			int esraLicenseLevel = eP.getEsraLevel();
			int dcuLicenseLevel = dP == null ? 0 : dP.getDcuLevel();

			if (dP == null) {
				// An ESRA-only plugin gets DCU level 0.
				allPlugings.add(eP.createWithLevels(esraLicenseLevel, dcuLicenseLevel));
			} else {
				// A tie keeps the ESRA descriptor as the base, with the DCU one passed as the
				// partner.
				if (eP.crossLevelDifference(dP) >= 0) {
					allPlugings.add(eP.withLevels(esraLicenseLevel, dcuLicenseLevel, dP));
				} else {
					allPlugings.add(dP.withLevels(esraLicenseLevel, dcuLicenseLevel, eP));
				}
			}
		}
		for (AddOnDescriptor d2 :  dcuActivePlugins) {
			d = d2;
			// Leftover DCU-only plugins get ESRA level 0.
			allPlugings.add(d.createWithLevels(0, d.getDcuLevel()));
		}

		allPluginsForMode = new Vector<AddOnDescriptor>();
		for (AddOnDescriptor d2 :  allPlugings) {
			d = d2;
			// Keeps entries whose level for the current service mode is nonzero; in ESRA mode a
			// DCU-only entry, with ESRA level 0, is dropped.
			if ((WinstContext.getServiceMode() == ServiceMode.ESRA ? d.getEsraLevel() : d.getDcuLevel()) != 0) {
				allPluginsForMode.add(d);
			}
		}

		Collections.sort(allPluginsForMode, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Sorts by ascending weight, so lower weights come first.
				return ((AddOnDescriptor) o1).getWeight() - ((AddOnDescriptor) o2).getWeight();
			}
		});

		return allPluginsForMode;
	}

	/**
	 * Returns the license key found for the current plugin and license Level
	 *
	 * @param plugin  The plugin class
	 * @param licenseType The type of the license
	 * @return String
	 */
	public String getPluginLicenseKey(Class plugin, License.LICENSE_TYPE licenseType) {
		// Starting at -1 lets a level of 0 win the first match; the result stays "" when no active
		// container grants the plugin.
		int level = -1;
		String result = "";
		for (LicenseContainer container :  containers) {
			if (container.isActive()) {
				for (AddOnDescriptor newPlugin :  container.getPlugins()) {
					switch (licenseType) {
						case ESRA :
							if (plugin.equals(newPlugin.getClass()) && level < newPlugin.getEsraLevel()) {
								level = newPlugin.getEsraLevel();
								result = container.getLicenseKey();							}
							break;
						case DCU :
							if (plugin.equals(newPlugin.getClass()) && level < newPlugin.getDcuLevel()) {
								level = newPlugin.getDcuLevel();
								result = container.getLicenseKey();
							}
							break;
						// ALL takes the higher of the two levels. Because comparisons are strict,
						// a tie keeps the earlier container's key: if A and B both grant ESRA
						// level 2, A's key is returned.
						case ALL:
							if (plugin.equals(newPlugin.getClass()) && level < newPlugin.getDcuLevel()) {
								level = newPlugin.getDcuLevel();
								result = container.getLicenseKey();
							}
							if (plugin.equals(newPlugin.getClass()) && level < newPlugin.getEsraLevel()) {
								level = newPlugin.getEsraLevel();
								result = container.getLicenseKey();
							}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the highest installed license Level for the current plugin and license Level
	 *
	 * @param id  The plugin id
	 * @param licenseType The type of the license
	 * @return int
	 */
	public int getPluginLevel(int id, License.LICENSE_TYPE licenseType) {
		// -1 is returned when no active container grants a plugin with this id.
		int level = -1;
		for (LicenseContainer container :  containers) {
			if (container.isActive()) {
				for (AddOnDescriptor newPlugin :  container.getPlugins()) {
					switch (licenseType) {
						case ESRA :
							if (id == newPlugin.getID() && level < newPlugin.getEsraLevel()) {
								level = newPlugin.getEsraLevel();
							}
							break;
						case DCU :
							if (id == newPlugin.getID() && level < newPlugin.getDcuLevel()) {
								level = newPlugin.getDcuLevel();
							}
							break;
						case ALL:
							if (id == newPlugin.getID() && level < newPlugin.getDcuLevel()) {
								level = newPlugin.getDcuLevel();
							}
							if (id == newPlugin.getID() && level < newPlugin.getEsraLevel()) {
								level = newPlugin.getEsraLevel();
							}
					}
				}
			}
		}
		return level;
	}
	
	public Vector<LicenseContainer> getContainers() {
		// A copy, so changes to it do not reach the manager's list.
		return new Vector<LicenseContainer>(containers);
	}

	/**
	 * Resets the license manager by reloading the containers.
	 */
	public void  reset() {
		LicenseModel p = getProduct();
		ExpirableKeyHandler expH = getKeyHandler();
		// Clearing the instance makes initialize build a new one that reloads containers from the
		// product; containers added through addContainer are dropped.
		instance = null;
		initialize(p, expH);
	}
}
