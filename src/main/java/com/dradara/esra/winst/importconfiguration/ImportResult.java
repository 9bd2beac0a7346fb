/*
 * Holds the outcome of one import: whether it succeeded, plus the configuration's name,
 * description and file path. All four values are set once in the constructor and read only through
 * getters.
 */
package com.dradara.esra.winst.importconfiguration;

/**
 * This class represents the entity of import results
 */
public class ImportResult
{
	private boolean successful;
	private String name;
	private String description;
	private String filePath;

	public ImportResult(boolean successful, String name, String description, String filePath)
	{
		super();
		this.successful = successful;
		this.name = name;
		this.description = description;
		this.filePath = filePath;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
