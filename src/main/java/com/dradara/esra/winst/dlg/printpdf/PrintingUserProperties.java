/*
 * Holds the printing settings of one display window and seeds them from that window on
 * construction. The settings are fifteen texts in a single list addressed by fixed offsets, up to
 * four plots with their names, and codes for page size and orientation. The constructor registers
 * the object with the window's properties, and update refreshes the name and the plots from the
 * window. The PDF templates then read the plots, names and texts through the getters.
 */
package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.MeasurementFileManager;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * What the user set for printing a display window: the page size and orientation, the texts of
 * the page header and of the two footer lines, and the plots printed with their names. The texts
 * are kept in one list: the three center header lines, the two right header lines, then the ten
 * footer fields (five of the first line, five of the second).
 */
public class PrintingUserProperties implements Serializable
{
  static final long serialVersionUID = 1L;

  /**
   * Offsets into texts: the center header is at 0 to 2, the right header at 3 and 4, and the
   * footer at 5 to 14.
   */
  private static final int CENTER_HEADER = 0;
  private static final int RIGHT_HEADER = 3;
  private static final int FOOTER = 5;
  private static final int TEXT_COUNT = 15;
  private static final int PLOT_COUNT = 4;

  private final Vector<String> texts = new Vector<String>();
  private final Vector<DisplayProperties> plots = new Vector<DisplayProperties>();
  private final String[] plotNames = new String[PLOT_COUNT];
  /** 0 A4, 1 A3. */
  private int pageSize = 0;
  /** 0 portrait, 1 landscape. */
  private int pageView = 0;

  /**
   * Starts from the window of the transmitter: its name and the measurement file head the page,
   * the date of printing stands at the right. The properties are kept with the window.
   */
  public PrintingUserProperties(VisualizationTransmitter transmitter)
  {
    // The list is filled with empty strings first, because Vector.set needs the index to exist.
    for (int i = 0; i < TEXT_COUNT; i++)
    {
      texts.add("");
    }
    // The second center line gets the current measurement file name; the first is set by update.
    texts.set(CENTER_HEADER + 1, MeasurementFileManager.getInstance().getCurrentFileName());
    // The second right line gets today's date in the default locale's date style; the first right
    // line stays empty.
    texts.set(RIGHT_HEADER + 1, DateFormat.getDateInstance().format(new Date()));
    update(transmitter.getVisualization());
    transmitter.getVisualization().setPrintingUserProperties(this);
  }

  /**
   * Takes the name and the first plots of the window again, as they may have changed.
   */
  public void update(DisplayWindowProperties window)
  {
    texts.set(CENTER_HEADER, window.getName());
    // Cleared first, so plots removed from the window also disappear here.
    plots.clear();
    // Takes at most the first four plots of the window; any further plots are not printed.
    for (int i = 0; i < window.getPlots().size() && i < PLOT_COUNT; i++)
    {
      plots.add(window.getPlots().get(i));
    }
  }

  /**
   * @throws IndexOutOfBoundsException for an index outside the texts
   */
  public String getText(int index)
  {
    return texts.get(index);
  }

  public String getCenterHeaderText(int line)
  {
    // line is meant to be 0 to 2; a larger value reads into the following texts, for example 3
    // gives the first right header text.
    return texts.get(CENTER_HEADER + line);
  }

  /**
   * Same text as getCenterHeaderText, under another name.
   */
  public String getHeaderCenterText(int line)
  {
    return getCenterHeaderText(line);
  }

  public String getRightHeaderText(int line)
  {
    return texts.get(RIGHT_HEADER + line);
  }

  public String getHeaderRightText(int line)
  {
    return getRightHeaderText(line);
  }

  /**
   * @param index 0 to 4 the first footer line, 5 to 9 the second
   */
  public String getFooterText(int index)
  {
    // Example: index 7 reads texts entry 12, the third field of the second line.
    return texts.get(FOOTER + index);
  }

  public String[] getFirstFooterLine()
  {
    // Entries 5 to 9 are copied into a new array, so changing the array does not change the
    // properties.
    return texts.subList(FOOTER, FOOTER + 5).toArray(new String[5]);
  }

  public String[] getSecondFooterLine()
  {
    // Entries 10 to 14.
    return texts.subList(FOOTER + 5, FOOTER + 10).toArray(new String[5]);
  }

  public int getPageSize()
  {
    return pageSize;
  }

  public int getPageView()
  {
    return pageView;
  }

  /**
   * @return the plot printed at the place, or null when there is none
   */
  public DisplayProperties getPlot(int index)
  {
    // Past the stored plots this gives null instead of throwing; a negative index still throws.
    return index < plots.size() ? plots.get(index) : null;
  }

  public String getPlotName(int index)
  {
    // index must lie within 0 to 3, the size of the name array.
    return plotNames[index];
  }
}
