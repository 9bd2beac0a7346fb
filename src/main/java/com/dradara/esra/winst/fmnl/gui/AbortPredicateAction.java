package com.dradara.esra.winst.fmnl.gui;

public class AbortPredicateAction extends javax.swing.AbstractAction {
}
