package com.dradara.util.pdfprint;

import com.dradara.util.platforms.windows.computeridentification.ComputerIdentification;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The PDF page manager. Base template used to create pdfs
 * 
 */
public abstract class PageTemplateBase
{

	/**
	 * Header and footer part widths
	 */
	protected float centerWidth = 500.0f;

	/**
	 * The five footer widths add up to 70 + 135 + 135 + 85 + 85 = 510.
	 */
	protected float rightWidth = 168.0f;

	protected float part1Width = 70.0f;

	protected float part2Width = 135.0f;

	protected float part3Width = 135.0f;

	protected float part4Width = 85.0f;

	protected float part5Width = 85.0f;

	/**
	 * The paper orientation
	 */
	protected boolean portrait;

	/**
	 * The paper orientation of the first page
	 */
	protected boolean firstPagePortrait;

	/**
	 * The header object
	 */
	protected PageHeaderTemplate header;

	/**
	 * The numberPage Object
	 */
	protected PageNumberTemplate pageNumber;

	/**
	 * The system default font
	 */
	protected BaseFont font;

	/**
	 * System directory
	 */
	protected static String systemDirectory;

	/**
	 * Runs once at class load and is shared by all instances. If the registry value is missing,
	 * systemDirectory stays null.
	 */
	static
	{
		final String subKey = "SYSTEM\\CurrentControlSet\\Control\\Windows";
		final String systemRoot = "SystemDirectory";
		systemDirectory = (String) RegistryHandler.readFromRootMachineRegistry(subKey, systemRoot, null);
		if (systemDirectory != null)
		{
			// Expand the %VARIABLE% parts of the registry value
			boolean envVariable = systemDirectory.charAt(0) == '%';
			// Example: "%SystemRoot%\system32" gives the tokens "SystemRoot" and "\system32". The
			// first is expanded and the second kept. Empty tokens are skipped, so "%%" would shift
			// the alternation.
			final StringTokenizer tokenizer = new StringTokenizer(systemDirectory, "%");
			systemDirectory = "";
			while (tokenizer.hasMoreTokens())
			{
				String temp = tokenizer.nextToken();
				if (envVariable)
				{
					temp = ComputerIdentification.getEnvVariable(temp);
				}
				systemDirectory += temp;
				envVariable = !envVariable;
			}
		}
	}

	/**
	 * Creates the font: mingliu for Chinese, arial otherwise. Errors are not
	 * thrown; if no font could be created, arial is tried, then Helvetica.
	 */
	protected PageTemplateBase()
	{
		try
		{
			final String systemLocale = System.getProperty("user.language");

			final String language = Locale.getDefault().getLanguage();
			// Chinese is chosen if either the default locale or user.language is zh. For the .ttc
			// file, ",0" selects the first face of the collection.
			if (language.equalsIgnoreCase("zh") || ((systemLocale != null)
					&& (systemLocale.equalsIgnoreCase("zh"))))
			{
				// it is Chinese language
				font = BaseFont.createFont(systemDirectory + "\\..\\fonts\\mingliu.ttc,0", "Identity-H", true);
			}
			else
			{
				// Identity-H with embedding on lets any glyph in the file be written.
				font = BaseFont.createFont(systemDirectory + "\\..\\fonts\\arial.ttf", "Identity-H", true);
			}
		}
		catch (final DocumentException e)
		{
			// handled by the arial fallback below
		}
		catch (final IOException e)
		{
			// handled by the arial fallback below
		}
		finally
		{
			// This runs after any failure above. If Arial also fails, as where no Windows system
			// directory names it, the Helvetica that the PDF library carries is taken.
			try
			{
				if (font == null)
				{
					font = BaseFont.createFont(systemDirectory + "\\..\\fonts\\arial.ttf", "Identity-H", true);
				}
			}
			catch (final DocumentException e)
			{}
			catch (final IOException e)
			{}
			try
			{
				if (font == null)
				{
					font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
				}
			}
			catch (final DocumentException e)
			{}
			catch (final IOException e)
			{}
		}

	}

	protected abstract float getBodyX();

	protected abstract float getBodyY();

	/**
	 * Get anchor X by paper orientation
	 * 
	 * @param paperOrientationProtrait - Paper orientation
	 * @return the anchor X
	 */
	protected abstract float getAnchorX(boolean paperOrientationProtrait);

	/**
	 * Get anchor Y by paper orientation
	 * 
	 * @param paperOrientationProtrait - Paper orientation
	 * @return the anchor Y
	 */
	protected abstract float getAnchorY(boolean paperOrientationProtrait);

	protected abstract float getPortraitWidth();

	protected abstract float getLandscapeWidth();

	/**
	 * Get span X by paper orientation
	 * 
	 * @param paperOrientationProtrait - Paper orientation
	 * @return the Span X
	 */
	protected abstract float getSpanX(boolean paperOrientationProtrait);

	/**
	 * Get span y by paper orientation
	 * 
	 * @param paperOrientationProtrait - Paper orientation
	 * @return the Span Y
	 */
	protected abstract float getSpanY(boolean paperOrientationProtrait);

	protected abstract float getHeaderHeight();

	protected abstract float getLeftHeaderWidth();

	protected abstract float getFooterHeight();

	protected float getCenterWidth()
	{
		return this.centerWidth;
	}

	protected float getRightWidth()
	{
		return this.rightWidth;
	}

	protected void setCenterWidth(final float value)
	{
		this.centerWidth = value;
	}

	protected void setRightWidth(final float value)
	{
		this.rightWidth = value;
	}

	protected final boolean isPortrait()
	{
		return this.portrait;
	}

	protected float getWidth()
	{
		return getWidthFor(isPortrait());
	}

	/**
	 * Get page width by paper orientation
	 * 
	 * @return the page width
	 * @param paperOrientationProtrait paper orientation portrait
	 */
	protected float getWidthFor(final boolean paperOrientationProtrait)
	{
		if (paperOrientationProtrait)
		{

			return getPortraitWidth();
		}
		else
		{
			return getLandscapeWidth();
		}
	}

	protected float getPageWidth()
	{
		if (isPortrait())
		{
			return getPortraitWidth();
		}
		else
		{
			return getLandscapeWidth();
		}
	}

	/**
	 * Get page number coordinate x
	 * 
	 * @return coordenate Xs
	 */
	protected float getPageNumberX()
	{
		return getPageNumberXFor(isPortrait());
	}

	/**
	 * Get page number coordinate x
	 * 
	 * @param paperOrientationProtrait - paper orientation
	 * @return coordenate Xs
	 */
	protected float getPageNumberXFor(final boolean paperOrientationProtrait)
	{
		if (paperOrientationProtrait)
		{
			return getAnchorX(paperOrientationProtrait);
		}
		else
		{
			// In landscape the page number moves to the far end of the span, backed off by the
			// header height.
			return getAnchorX(paperOrientationProtrait) + getSpanX(paperOrientationProtrait) - getHeaderHeight();
		}
	}

	/**
	 * Get page number coordinate y
	 * 
	 * @return coordenate Ys
	 */
	protected float getPageNumberY()
	{
		return getPageNumberYFor(isPortrait());
	}

	/**
	 * Get page number coordinate y
	 * 
	 * @param paperOrientationProtrait
	 * @return coordenate Ys
	 */
	protected float getPageNumberYFor(final boolean paperOrientationProtrait)
	{
		if (paperOrientationProtrait)
		{
			return getAnchorY(paperOrientationProtrait) + getSpanY(paperOrientationProtrait) - getHeaderHeight();
		}
		else
		{
			return getAnchorY(paperOrientationProtrait) + getWidthFor(paperOrientationProtrait);
		}
	}

	protected float getBodyXPosition()
	{
		return getBodyX();
	}

	protected float getBodyYPosition()
	{
		if (isPortrait())
		{
			return getBodyY();
		}
		else
		{
			return getBodyY() + getWidth();
		}
	}

	protected float getHeaderX()
	{
		if (isPortrait())
		{
			return getBodyX();
		}
		else
		{
			// Twice the footer height is kept clear: in x for landscape and in y for portrait.
			return getBodyX() + (2 * getFooterHeight());
		}
	}

	protected float getHeaderY()
	{

		if (isPortrait())
		{
			return getBodyY() + (2 * getFooterHeight());
		}
		else
		{
			return getBodyY();
		}
	}

	protected float getBodyHeight()
	{
		if (isPortrait())
		{
			return getPortraitWidth();
		}
		else
		{
			return getPortraitWidth() - getHeaderHeight() - (2 * getFooterHeight());
		}
	}

	protected float getBodyHeightRotated()
	{
		if (isPortrait())
		{
			return getLandscapeWidth() - getHeaderHeight() - (2 * getFooterHeight());
		}
		else
		{
			return getLandscapeWidth();
		}
	}

}
