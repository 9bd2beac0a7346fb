/*
 * Pairs an icon with its text description; both values are set once in the constructor and are
 * only read afterwards through the two getters.
 */
package com.dradara.esra.winst.swinstallhistory;

import javax.swing.ImageIcon;

public class PictogramDescription 
{
	private ImageIcon pictogram;
	private String description;

	public PictogramDescription(ImageIcon pictogram, String description) 
	{
		this.pictogram = pictogram;
		this.description = description;
	}

	
	public ImageIcon getPictogram() 
	{
		return pictogram;
	}

	
	public String getDescription() 
	{
		return description; 
	}
}
