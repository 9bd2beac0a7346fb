/*
 * Keeps program settings in one static map, which init() fills from a serialized file in a
 * per-product, per-version folder and save() writes back. Each instance reads and writes that
 * shared map under keys built from a scope prefix, its own name prefix and the key, e.g. "U." +
 * "com.x.View." + "width". All access synchronizes on the class, and init() has to run before
 * save() writes anything.
 */
package com.dradara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Persistent settings of the program, kept in a file of the application data folder.
 * The values are held in three scopes: for the user on this machine, for the user
 * and for the machine. An instance made with a name or class keeps its keys apart
 * from the others by prefixing them with that name.
 */
public class Settings {

	private static final String FILE_NAME = "settings.dat";

	private static final String USER_AND_MACHINE = "UM.";
	private static final String USER = "U.";
	private static final String MACHINE = "M.";

	private static File file = null;
	/**
	 * Starts empty; values set before init() are replaced when a settings file is found and read.
	 */
	private static HashMap<String, Object> values = new HashMap<String, Object>();

	private final String prefix;

	/**
	 * Settings without a name of their own.
	 */
	public Settings() {
		this("");
	}

	/**
	 * @param named false for settings without a name of their own, true to name them
	 *              after the calling class
	 */
	public Settings(boolean named) {
		// Element 1 of the stack trace is the method that called this constructor, so its class
		// name becomes the prefix.
		this(named ? new Throwable().getStackTrace()[1].getClassName() : "");
	}

	public Settings(Class<?> owner) {
		this(owner.getName());
	}

	public Settings(String name) {
		// An empty name gives no prefix, so all such instances share their keys; otherwise a dot
		// separates the name from the key.
		prefix = (name == null || name.length() == 0) ? "" : name + ".";
	}

	/**
	 * Loads the settings kept in the folder of the product's version below path.
	 */
	public static synchronized void init(String path, String productName, String version) {
		load(new File(new File(new File(path), productName), version));
	}

	/**
	 * Loads the settings kept in the user's home folder.
	 */
	public static synchronized void init(String productName, String version) {
		// For product "tool" the folder is .tool in the home folder, with a subfolder named after
		// the version.
		load(new File(new File(System.getProperty("user.home"), "." + productName), version));
	}

	@SuppressWarnings("unchecked")
	private static void load(File folder) {
		// The folder is created so that save() can later write the file into it.
		folder.mkdirs();
		file = new File(folder, FILE_NAME);
		if (file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				// The whole map is replaced; on a read error the previous values stay and the
				// error is logged.
				values = (HashMap<String, Object>) in.readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				LogViewTransmitter.create().println(16, "Settings cannot be read from " + file + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Writes all settings to the settings file.
	 */
	public static synchronized void save() {
		if (file == null) {
			// Without init() there is no file, so nothing is written.
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(values);
		} catch (IOException e) {
			LogViewTransmitter.create().println(16, "Settings cannot be written to " + file + ": " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String scope, String key, T defaultValue) {
		synchronized (Settings.class) {
			Object value = values.get(scope + prefix + key);
			// A missing key and a key set to null both give the default.
			if (value == null) {
				return defaultValue;
			}
			// A null default accepts a value of any type, so a value of the wrong type fails only
			// where the caller uses it.
			if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
				return (T) value;
			}
			// a number kept in another kind of number, e.g. a Long for an int setting
			if (value instanceof Number && defaultValue instanceof Number) {
				Number number = (Number) value;
				// The int and boolean overloads pass boxed defaults, so a Long stored for an int
				// setting comes back as an Integer here; for example, 5L gives 5.
				if (defaultValue instanceof Integer) {
					return (T) Integer.valueOf(number.intValue());
				} else if (defaultValue instanceof Long) {
					return (T) Long.valueOf(number.longValue());
				} else if (defaultValue instanceof Double) {
					return (T) Double.valueOf(number.doubleValue());
				} else if (defaultValue instanceof Float) {
					return (T) Float.valueOf(number.floatValue());
				}
			}
			// a value of another kind than asked for is not used
			return defaultValue;
		}
	}

	private void set(String scope, String key, Object value) {
		synchronized (Settings.class) {
			// Values that cannot be serialized are dropped without notice, because save() writes
			// the map with Java serialization.
			if (value == null || value instanceof Serializable) {
				values.put(scope + prefix + key, value);
			}
		}
	}

	public <T> T getUserAndMachineSpecificValue(String key, T defaultValue) {
		return get(USER_AND_MACHINE, key, defaultValue);
	}

	public int getUserAndMachineSpecificValue(String key, int defaultValue) {
		// Auto-boxing makes the default an Integer, which selects the number conversion in get;
		// the result is never null for a non-null default, so unboxing cannot fail.
		return get(USER_AND_MACHINE, key, defaultValue);
	}

	public boolean getUserAndMachineSpecificValue(String key, boolean defaultValue) {
		return get(USER_AND_MACHINE, key, defaultValue);
	}

	public void setUserAndMachineSpecificValue(String key, Object value) {
		set(USER_AND_MACHINE, key, value);
	}

	public <T> T getUserSpecificValue(String key, T defaultValue) {
		return get(USER, key, defaultValue);
	}

	public int getUserSpecificValue(String key, int defaultValue) {
		return get(USER, key, defaultValue);
	}

	public boolean getUserSpecificValue(String key, boolean defaultValue) {
		return get(USER, key, defaultValue);
	}

	public void setUserSpecificValue(String key, Object value) {
		set(USER, key, value);
	}

	public <T> T getMachineSpecificValue(String key, T defaultValue) {
		return get(MACHINE, key, defaultValue);
	}

	public int getMachineSpecificValue(String key, int defaultValue) {
		return get(MACHINE, key, defaultValue);
	}

	public void setMachineSpecificValue(String key, Object value) {
		set(MACHINE, key, value);
	}

	public void removeMachineSpecificKey(String key) {
		synchronized (Settings.class) {
			// Uses the same key as set(): the machine scope, then this instance's prefix, then the
			// key.
			values.remove(MACHINE + prefix + key);
		}
	}
}
