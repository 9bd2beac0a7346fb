/*
 * A read-only Swing text area that carries two value-and-time points: the measured value it refers
 * to and the place where it is drawn. Both are fixed at construction and only read back through
 * the getters.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.measurement.data.DoubleData;

import javax.swing.JTextArea;

/**
 * A text note on a graph: it points at a measured value (its source) and is drawn at its own
 * location, both given as value and time.
 */
public class TextualNote extends JTextArea
{
  private final DoubleData sourceLocation;
  private final DoubleData noteLocation;

  public TextualNote(DoubleData sourceLocation, DoubleData noteLocation, String text)
  {
    super(text);
    this.sourceLocation = sourceLocation;
    this.noteLocation = noteLocation;
    setEditable(false);
  }

  public DoubleData getSourceLocation()
  {
    return sourceLocation;
  }

  public DoubleData getNoteLocation()
  {
    return noteLocation;
  }
}
