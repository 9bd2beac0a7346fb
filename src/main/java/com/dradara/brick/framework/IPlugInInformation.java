/*
 * Read-only description of a plug-in: its name, description, version and creation date.
 */
package com.dradara.brick.framework;

import java.util.Date;

/**
 * Description of a plug-in, shown to the user.
 */
public interface IPlugInInformation {

	String getName();

	String getDescription();

	String getVersion();

	Date getCreationDate();
}
