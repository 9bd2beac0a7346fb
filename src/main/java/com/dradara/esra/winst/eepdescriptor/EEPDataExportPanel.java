package com.dradara.esra.winst.eepdescriptor;

public class EEPDataExportPanel extends javax.swing.JPanel {
}
