/*
 * Holds what is known of one configuration folder of a data log center: its fixed path and name,
 * and the configuration's name, description, size and active flag, which are set after
 * construction. getPath derives the path of the configuration file from the folder path.
 */
package com.dradara.esra.winst.datalog.logic;

/**
 * A configuration folder of a data log center: where it is, the name and description of the
 * configuration file in it, its size and whether it is the active one.
 */
public class ConfigFileInfo
{
    /** The name of the configuration file in each configuration folder. */
    public static final String CONFIG_FILE_NAME = "CONFIG.KCF";

    private final String folderPath;
    private final String folderName;
    /**
     * The name and description stay null, and the length 0, until they are set.
     */
    private String name;
    private String description;
    private long length;
    /**
     * False until setActive marks the folder active.
     */
    private boolean active = false;

    /**
     * @param folderPath the path of the configuration folder on the unit
     * @param folderName the name of the folder
     */
    public ConfigFileInfo(String folderPath, String folderName)
    {
        this.folderPath = folderPath;
        this.folderName = folderName;
    }

    public String getFolderPath()
    {
        return folderPath;
    }

    public String getFolderName()
    {
        return folderName;
    }

    /**
     * @return the path of the configuration file in the folder, joined with the folder path's own
     *         separator (a unit's path has backslashes, a local copy's those of this system)
     */
    public String getPath()
    {
        // E.g. the folder path C:\DLG\CFG1 gives C:\DLG\CFG1\CONFIG.KCF, and a path with no
        // backslash, such as /logs/cfg1 on a Unix system, gives /logs/cfg1/CONFIG.KCF; a folder
        // path that ends with a separator would get two.
        return folderPath + (folderPath.indexOf('\\') >= 0 ? "\\" : java.io.File.separator) + CONFIG_FILE_NAME;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Same as setName.
     */
    public void setConfigName(String configName)
    {
        setName(configName);
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
