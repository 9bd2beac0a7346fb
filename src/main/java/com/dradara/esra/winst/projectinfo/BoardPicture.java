package com.dradara.esra.winst.projectinfo;

import com.dradara.util.KBResourceBundle;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Implements a board picture with its property
 */
public class BoardPicture{
	private String name;	
	private int position;
	private int node;
	private String desc;
	private double widthFactor;
	
	private BufferedImage image;
	private Dimension normSize;
	private double positionX = 0;
	private double positionY = 0;
	
	/**
	 * ratio is shared by all board pictures and holds the smallest width/height seen so far; 0
	 * means no image has been loaded yet.
	 */
	public static double getRatio() {
		return ratio;
	}
	public static void setRatio(double aRatio) {
		ratio = aRatio;
	}

	private static double ratio;
	
	/**
	 * Width factors by image name; 12.0 boards are twice as wide as 6.0 boards. Names not listed
	 * get 6.0 in the constructor.
	 */
	private static final HashMap<String, Double> BOARD_WIDTHS = new HashMap<String, Double>();
	
	static {
		
		BOARD_WIDTHS.put("AB01A", 18.0);
		BOARD_WIDTHS.put("AB01B", 6.0);
		BOARD_WIDTHS.put("AB01C", 6.0);
		BOARD_WIDTHS.put("AB03A", 12.0);
		BOARD_WIDTHS.put("AD01A", 6.0);
		BOARD_WIDTHS.put("BCL01A", 6.0);
		BOARD_WIDTHS.put("BCL02A", 12.0);
		BOARD_WIDTHS.put("BCL02C", 12.0);
		BOARD_WIDTHS.put("BCL02E", 6.0);
		BOARD_WIDTHS.put("BCL04A", 6.0);
		BOARD_WIDTHS.put("BCL06A", 6.0);
		BOARD_WIDTHS.put("BCL06B", 6.0);
		BOARD_WIDTHS.put("BCL07A", 6.0);
		BOARD_WIDTHS.put("CB01A", 6.0);
		BOARD_WIDTHS.put("CB02A", 6.0);
		BOARD_WIDTHS.put("CB02B", 6.0);
		BOARD_WIDTHS.put("CB03A", 6.0);
		BOARD_WIDTHS.put("CB04A", 12.0);
		BOARD_WIDTHS.put("CB04A_external", 12.0);
		BOARD_WIDTHS.put("CB05A", 6.0);
		BOARD_WIDTHS.put("CB06A", 6.0);
		BOARD_WIDTHS.put("CB07A", 6.0);
		BOARD_WIDTHS.put("CB08A", 6.0);
		BOARD_WIDTHS.put("CB09A", 6.0);
		BOARD_WIDTHS.put("CB09B", 6.0);
		BOARD_WIDTHS.put("CB09C", 6.0);
		BOARD_WIDTHS.put("CB09D", 6.0);
		BOARD_WIDTHS.put("CB09F", 12.0);
		BOARD_WIDTHS.put("CB12A", 6.0);
		BOARD_WIDTHS.put("EB01A", 6.0);
		BOARD_WIDTHS.put("EB01B", 6.0);
		BOARD_WIDTHS.put("EB01C", 6.0);
		BOARD_WIDTHS.put("EB01D", 6.0);
		BOARD_WIDTHS.put("EB02A", 6.0);
		BOARD_WIDTHS.put("EB02B", 6.0);
		BOARD_WIDTHS.put("EB02C", 6.0);
		BOARD_WIDTHS.put("EB02D", 6.0);
		BOARD_WIDTHS.put("EB03A", 6.0);
		BOARD_WIDTHS.put("EB03B", 6.0);
		BOARD_WIDTHS.put("EB04A", 6.0);
		BOARD_WIDTHS.put("EB05A", 6.0);
		BOARD_WIDTHS.put("empty_board", 6.0);
		BOARD_WIDTHS.put("EVT", 12.0);
		BOARD_WIDTHS.put("HCM", 12.0);
		BOARD_WIDTHS.put("HS01A_BP01A", 6.0);
		BOARD_WIDTHS.put("HS02A_BP08A", 6.0);
		BOARD_WIDTHS.put("MB03A", 6.0);
		BOARD_WIDTHS.put("MB03B", 6.0);
		BOARD_WIDTHS.put("MB04A", 12.0);
		BOARD_WIDTHS.put("MB04B", 12.0);
		BOARD_WIDTHS.put("MB04C", 12.0);
		BOARD_WIDTHS.put("MB07A", 6.0);
		BOARD_WIDTHS.put("no_board", 6.0);
		BOARD_WIDTHS.put("no_image", 6.0);
		BOARD_WIDTHS.put("PB01A", 12.0);
		BOARD_WIDTHS.put("PB02A", 12.0);
		BOARD_WIDTHS.put("PB03A", 12.0);
		BOARD_WIDTHS.put("PB033", 12.0);
		BOARD_WIDTHS.put("RB03A", 6.0);
		BOARD_WIDTHS.put("RB04A", 6.0);
		BOARD_WIDTHS.put("RB06A", 6.0);
		BOARD_WIDTHS.put("SB01A", 6.0);
		BOARD_WIDTHS.put("SB02A", 6.0);
		BOARD_WIDTHS.put("SB03A", 6.0);
		BOARD_WIDTHS.put("SB04A", 6.0);
		BOARD_WIDTHS.put("rack_first", 5.59);
		BOARD_WIDTHS.put("rack_last", 5.59);

	}

	/**
	 * Constructor: creates from given parameters, a board
	 * @param name name of the board 
	 * @param desc description of the board
	 * @param position number of the position in the rack
	 * @param node node number of the board
	 * @throws IOException if something is wrong with the file opened
	 */	
	public BoardPicture(String name, String desc, int position, int node) throws IOException{
		// Unknown board names fall back to the standard width 6.0.
		Object obj = BOARD_WIDTHS.get(name);
		if (obj==null){
			widthFactor = 6.0;
		} else{
			widthFactor = (Double)obj;			
		}

		this.name = name;
		this.position = position;
		this.node = node;
		this.desc = desc;
		
		GraphicsConfiguration gc = getDefaultConfiguration();
		// Images are read from the classpath by board name; a missing image falls back to
		// no_image.gif.
		URL resourceURL = getClass().getResource( "/com/dradara/eec/pic/" + name + ".gif");
		if (resourceURL==null){
			resourceURL = getClass().getResource( "/com/dradara/eec/pic/no_image.gif");
		}
		this.image = toCompatibleImage(ImageIO.read(resourceURL), gc);
		
		//trying to decide what is the normal ratio from width/height
		//min(width/height)		
		if (getRatio() == 0){
			// E.g. a 60x240 image sets 0.25; a later 120x240 image (0.5) leaves it at 0.25.
			setRatio((double)this.image.getWidth()/(double)this.image.getHeight());
		}else{
			double temp = (double)this.image.getWidth()/(double)this.image.getHeight();
			setRatio(Math.min(getRatio(), temp));					
		}
	}

	/**
	 * GraphicsEnvironment throws HeadlessException here when no display is available.
	 */
	private GraphicsConfiguration getDefaultConfiguration() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		return gd.getDefaultConfiguration();
	}

	/**
	 * Copies the image into the screen's native format, keeping its transparency, so it can be
	 * drawn without conversion.
	 */
	private BufferedImage toCompatibleImage(BufferedImage image
										  , GraphicsConfiguration gc) {
		if (gc == null)
			gc = getDefaultConfiguration();
		
		int w = image.getWidth();
		int h = image.getHeight();
		int transparency = image.getColorModel().getTransparency();
		BufferedImage result = gc.createCompatibleImage(w, h, transparency);
		
		Graphics2D g2 = result.createGraphics();
		g2.drawRenderedImage(image, null);
		g2.dispose();
		
		return result;
	}

	private BufferedImage drawScaled(BufferedImage source, BufferedImage target) {
		Graphics2D g2 = target.createGraphics();
		
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	
		// x and y are scaled independently, so the aspect ratio is not kept; e.g. 100x400 into
		// 50x100 gives 0.5 and 0.25.
		double scalex = (double)target.getWidth()/source.getWidth();
		double scaley = (double)target.getHeight()/source.getHeight();
		AffineTransform xform = AffineTransform.getScaleInstance(scalex, scaley);
		g2.drawRenderedImage(source, xform);
		
		g2.dispose();
		
		return target;
	}

	/**
	 * Each call scales from the converted original into a new image; nothing is cached.
	 */
	public BufferedImage createScaledImage(int width, int height) {
		GraphicsConfiguration gc = getDefaultConfiguration();
		int transparency = image.getColorModel().getTransparency();	
		return drawScaled(image, gc.createCompatibleImage(width, height, transparency));
	}

	/**
	 * Retrieves the width factor of this board picture
	 * @return the widthFactor
	 */
	public double getWidthFactor() {
		return widthFactor;
	}

	/**
	 * Returns the image for this board picture.
	 * @return the image
	 */
	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Retrieves the position of this board picture
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Retrieves the name of this board picture
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the maximum size of picture needed to normalize the picture
	 * @return the normSize
	 */
	public Dimension getNormSize() {
		return normSize;
	}

	/**
	 * Sets the size of this board picture
	 * @param normSize the normSize to set
	 */
	public void setNormSize(Dimension normSize) {
		this.normSize = normSize;
	}

	/**
	 * Retrieves the node number of this board picture
	 * @return the node number
	 */
	public int getNode() {
		return node;
	}

	/**
	 * Retrieves the description of this board picture
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * Retrieves the x position
	 * @return the positionX
	 */
	public  double getPositionX() {
		return positionX;
	}

	/**
	 * Sets the x position
	 * @param positionX the positionX to set
	 */
	public void setPositionX(double positionX) {
		this.positionX = positionX;

	}

	public String getTooltipAt(double x, double y) {
		// Adding DELTA to the point shifts the hit area 6 pixels left and up: with positionX 100
		// and width 50, x must lie strictly between 94 and 144.
		final int DELTA = 6;

		// No tooltip until setNormSize has been called, nor for a null or "n.a." description.
		if (normSize != null 
			&& x+DELTA>positionX && x+DELTA<positionX+getNormSize().getWidth()
			&& y+DELTA>positionY && y+DELTA<positionY+getNormSize().getHeight()
			&& desc!=null && !desc.equals("n.a.")){
			final String hName = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_name");
			final String hNode = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node_number");
			final String hPosition = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Position");
			final String hDesc = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Description");		

			// node -1 is shown as "-".
			String text = "<html><table border=0 cellpadding=1 cellspacing=1><tr bgcolor=#FFFFE1><td>"
						   +hName+":</td><td>"+name
					   +"</td></tr><tr bgcolor=#EFEFD1><td>"
						   +hNode+":</td><td>"+((node==-1)?"-":(Integer)node)
					   +"</td></tr><tr bgcolor=#FFFFE1><td>"
						   +hPosition+":</td><td>"+position
					   +"</td></tr><tr bgcolor=#EFEFD1><td>"
						   +hDesc+":</td><td>"+desc
						   +"</td></tr></table></html>";
			  
			return text;
		}
		return null;	    
	}	
	/**
	 * Retrieves the y position
	 * @return the positionY
	 */
	public double getPositionY() {
		return positionY;
	}
	/**
     * Sets the y position
	 * @param positionY the positionY to set
	 */
	public void setPositionY(double positionY) {
		this.positionY = positionY;

	}	
}
