/*
 * Single-method contract that turns a pixel column into its time.
 */
package com.dradara.esra.winst.dlg.visualization;

import java.util.Date;

/**
 * Maps a pixel column of a graph to its time.
 */
public interface TimeTransform
{
  Date toDate(int x);
}
