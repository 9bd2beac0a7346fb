/*
 * Holds a project's background picture settings and reads and writes them as a properties file
 * with the keys type, color and image. The stored image name comes from the file or from setImage,
 * while a picture the user picks is held apart as a File and takes precedence in getFileName and
 * getImageName. Every user-facing setter raises a modified flag that only saved() lowers again.
 */
package com.dradara.esra.winst.bgpic;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Properties;

/**
 * The background picture of a project: the image file, how it is drawn ("fit to",
 * "tile" or "center") and the colour around it. It is kept in the project as a .bgc
 * file, which names the image file of the project.
 */
public class BackgroundConfig {

	private static final String TYPE_KEY = "type";
	private static final String COLOR_KEY = "color";
	private static final String IMAGE_KEY = "image";

	/**
	 * Defaults match the no-argument constructor: centred, white, default background, no image and
	 * unmodified.
	 */
	private String type = BackgroundFileManager.CENTER;
	private Color backgroundColor = Color.white;
	private boolean isDefault = true;
	private String imageName = null;
	private File imageFile = null;
	private boolean modified = false;

	/**
	 * The default background of the program.
	 */
	public BackgroundConfig() {
	}

	/**
	 * Reads the configuration from a .bgc file.
	 */
	public BackgroundConfig(File file) throws IOException {
		Properties p = new Properties();
		// Properties.load throws IOException for an unreadable file; a non-numeric color value
		// makes parseInt below throw NumberFormatException.
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		type = p.getProperty(TYPE_KEY, BackgroundFileManager.CENTER);
		// The colour is stored as a decimal RGB integer; without the key, 16777215 (0xFFFFFF)
		// gives the same white as the default.
		backgroundColor = new Color(Integer.parseInt(p.getProperty(COLOR_KEY, "16777215")));
		imageName = p.getProperty(IMAGE_KEY);
		// Any configuration read from a file counts as non-default, even when the file holds none
		// of the keys; modified stays false.
		isDefault = false;
	}

	/**
	 * Writes the configuration into a .bgc file.
	 */
	public void save(File file) throws IOException {
		Properties p = new Properties();
		p.setProperty(TYPE_KEY, type);
		// Alpha bits are masked off so only the 24 RGB bits are written, e.g. opaque red
		// 0xFFFF0000 becomes "16711680"; reading it back gives an opaque colour.
		p.setProperty(COLOR_KEY, Integer.toString(backgroundColor.getRGB() & 0xFFFFFF));
		// A null name leaves the key out, so the image name reads back as null.
		if (imageName != null) {
			p.setProperty(IMAGE_KEY, imageName);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "background");
		}
	}

	/**
	 * The project was saved: the configuration counts as unchanged again.
	 */
	public void saved() {
		modified = false;
	}

	public boolean isModified() {
		return modified;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// The flag is sticky: setting a value back to the original does not clear it, only saved()
		// does.
		modified |= !Objects.equals(this.type, type);
		this.type = type;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		modified |= !Objects.equals(backgroundColor, color);
		backgroundColor = color;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		modified |= this.isDefault != isDefault;
		this.isDefault = isDefault;
	}

	/**
	 * @return the name of the image file that the configuration names in the project
	 */
	public String getImageFileName() {
		return imageName;
	}

	public String getStoredFileName() {
		return imageName;
	}

	/**
	 * @return the name of the current image file
	 */
	public String getFileName() {
		// A picked file wins over the stored name, so this shows the new name before the project
		// is saved.
		return imageFile != null ? imageFile.getName() : imageName;
	}

	/**
	 * @return the name under which the image is stored in the project
	 */
	public String getImageName() {
		return imageFile != null ? imageFile.getName() : imageName;
	}

	public File getImageFile() {
		return imageFile;
	}

	/**
	 * Unlike setCurrentFile, this does not raise the modified flag.
	 */
	public void setImageFile(File file) {
		imageFile = file;
	}

	public File getCurrentFile() {
		return imageFile;
	}

	/**
	 * Sets the image chosen by the user.
	 */
	public void setCurrentFile(File file) {
		modified |= !Objects.equals(imageFile, file);
		imageFile = file;
	}

	/**
	 * @param name the name of the image in the project
	 */
	public void setImage(String name, File file) {
		// Sets both names without raising the modified flag.
		imageName = name;
		imageFile = file;
	}
}
