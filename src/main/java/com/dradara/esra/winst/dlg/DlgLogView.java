package com.dradara.esra.winst.dlg;

/**
 * The view of an opened data log, handed to the data recording so that a recording knows the log
 * it shows.
 */
public class DlgLogView
{
}
