package com.dradara.esra.winst.dlg;

/**
 * The dialog factory of the standard application.
 */
public class DefaultDialogFactory implements DialogFactory
{
}
