/*
 * Base of the EEF and CSV exporters. It holds the export panel, from which subclasses take the
 * selected areas, and turns the bytes read for a variable into text.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.esra.winst.eepdescriptor.data.BasicVariableType;
import com.dradara.esra.winst.eepdescriptor.data.CompositeVariableType;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.VariableType;

import java.io.File;
import java.io.IOException;

/**
 * Writes the EEP data read for the areas selected in the export panel to a file.
 */
public abstract class DescriptorExporter {

    protected final EEPDataExportPanel exportPanel;

    protected DescriptorExporter(EEPDataExportPanel exportPanel) {
        this.exportPanel = exportPanel;
    }

    /**
     * @param file the file to write
     */
    public abstract void export(File file) throws IOException;

    /**
     * The value of a variable as read: a number for a basic type, the bytes in hex for a
     * structure, "?" where a byte was not read.
     *
     * @param area the area read
     * @param address the absolute address of the variable
     * @param type its type
     */
    protected static String valueOf(MemoryArea area, int address, VariableType type) {
        // A basic value is all or nothing: one unread byte, marked by a negative getByte result,
        // makes the whole value "?". The collected bytes are then decoded by the type's getValue.
        if (type instanceof BasicVariableType) {
            BasicVariableType basic = (BasicVariableType) type;
            short[] bytes = new short[basic.getSize()];
            for (int i = 0; i < bytes.length; i++) {
                int b = area.getByte(address + i);
                if (b < 0) {
                    return "?";
                }
                bytes[i] = (short) b;
            }
            return Long.toString(basic.getValue(bytes, 0));
        }
        // Any type that is not basic must be composite, or this cast throws ClassCastException.
        CompositeVariableType composite = (CompositeVariableType) type;
        // A referencing structure takes its length from the referenced type instead of its own.
        int length = composite.getReferencedType() != null ? composite.getReferencedType().getLength() : composite.getLength();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int b = area.getByte(address + i);
            // Each unread byte becomes "??", so partial data still shows; for example, bytes 0x12,
            // unread, 0xAB give 12??AB.
            text.append(b < 0 ? "??" : String.format("%02X", b));
        }
        return text.toString();
    }
}
