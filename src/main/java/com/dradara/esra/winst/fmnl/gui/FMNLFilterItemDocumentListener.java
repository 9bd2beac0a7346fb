package com.dradara.esra.winst.fmnl.gui;

public class FMNLFilterItemDocumentListener implements javax.swing.event.DocumentListener {
}
