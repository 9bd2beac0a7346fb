package com.dradara.esra.winst.dlg;

/**
 * The dialog user interface factory of the standard application.
 */
public class DefaultDialogFactoryUi implements DialogFactoryUi
{
}
