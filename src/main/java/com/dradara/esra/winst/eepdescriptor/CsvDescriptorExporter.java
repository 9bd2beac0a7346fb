/*
 * Writes a fixed header row and then one CSV line per variable of every structure in the selected
 * areas, in UTF-8. Each line's address is the structure base plus the variable offset, and its
 * value text comes from the shared valueOf.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.StructureInstance;
import com.dradara.esra.winst.eepdescriptor.data.Variable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes the EEP data as CSV: one line per variable with node, board, area, structure,
 * variable, address and value, separated by ";".
 */
public class CsvDescriptorExporter extends DescriptorExporter {

    public static final String SEPARATOR = ";";

    public CsvDescriptorExporter(EEPDataExportPanel exportPanel) {
        super(exportPanel);
    }

    @Override
    public void export(File file) throws IOException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            out.println("Node" + SEPARATOR + "Board" + SEPARATOR + "Area" + SEPARATOR + "Structure" + SEPARATOR
                    + "Variable" + SEPARATOR + "Address" + SEPARATOR + "Value");
            for (Object o : exportPanel.getSelectedAreas()) {
                MemoryArea area = (MemoryArea) o;
                for (StructureInstance structure : area.getStructures()) {
                    for (Variable variable : structure.getStructure().getVariables()) {
                        // For example, base 0x0100 and offset 2 give 258, written as 0x0102: at
                        // least four hex digits, more if the address needs them.
                        int address = structure.getBaseAddress() + variable.getOffset();
                        out.println(area.getBoardDescriptor().getNodeNumber() + SEPARATOR
                                + area.getBoardDescriptor().getName() + SEPARATOR + area.getAreaNumber() + SEPARATOR
                                + structure.getName() + SEPARATOR + variable.getName() + SEPARATOR
                                + String.format("0x%04X", address) + SEPARATOR + valueOf(area, address, variable.getType()));
                    }
                }
            }
        } finally {
            // PrintWriter hides write errors, so the stream is closed first and checkError
            // afterwards turns any recorded failure into an IOException.
            out.close();
        }
        if (out.checkError()) {
            throw new IOException("Writing " + file.getPath() + " failed");
        }
    }
}
