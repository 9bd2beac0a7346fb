/*
 * Builds a DOM document in memory and writes it, indented, to the file in one step at the end.
 * File information and position info come from the header of the descriptor loaded in the file
 * manager. Only boards with at least one selected area are written, and under each board only its
 * own selected areas. Each variable gets its structure, name, address and value text, computed the
 * same way as in the CSV export. Every failure, including a null descriptor handler, reaches the
 * caller as an IOException with the cause attached.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.winst.eepdescriptor.data.BoardDescriptor;
import com.dradara.esra.winst.eepdescriptor.data.Header;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.StructureInstance;
import com.dradara.esra.winst.eepdescriptor.data.Variable;
import com.dradara.util.KBResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the EEP data as an EEP export file (XML): the descriptor's file information, the
 * position of the train, and per board its application and the values of the selected areas.
 */
public class EefDescriptorExporter extends DescriptorExporter {

    public EefDescriptorExporter(EEPDataExportPanel exportPanel) {
        super(exportPanel);
    }

    @Override
    public void export(File file) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("EEPData");
            document.appendChild(root);
            Header header = EEPDescriptorFileManager.getInstance().getDescriptorHandler().getDescriptor().getHeader();
            for (String line : header.getFileInfo()) {
                Element info = document.createElement("FileInfo");
                info.setTextContent(line);
                root.appendChild(info);
            }
            // Written only when position info is set on the header; for example, two ids give
            // "Label A: x; Label B: y", each label looked up by its id's resource key.
            if (header.getPositionInfo() != null) {
                Element position = document.createElement("PositionInfo");
                // the fields as the position info screen names them, in its order
                position.setTextContent(Arrays.stream(PositionInfoDataContainer.POS_INFO_ID_TYPE.values())
                        .map(type -> KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(type.getKey())
                                + ": " + header.getPositionInfo().getData(type))
                        .collect(Collectors.joining("; ")));
                root.appendChild(position);
            }
            for (BoardDescriptor board : exportPanel.getBoardDescriptors()) {
                Element b = document.createElement("Board");
                b.setAttribute("name", board.getName());
                b.setAttribute("node", Integer.toString(board.getNodeNumber()));
                // Application attributes are written only when an application id is known for the
                // board.
                if (board.getApplicationId() != null) {
                    b.setAttribute("swModule", String.valueOf(board.getApplicationId().getSwModule()));
                    b.setAttribute("stn", String.valueOf(board.getApplicationId().getStnNumber()));
                    b.setAttribute("version", String.valueOf(board.getApplicationId().getVersion()));
                    b.setAttribute("date", String.valueOf(board.getApplicationId().getCreationDate()));
                }
                root.appendChild(b);
                // Selected areas are matched to the board by identity, so areas of other boards
                // are skipped here and appear under their own board.
                for (Object o : exportPanel.getSelectedAreas()) {
                    MemoryArea area = (MemoryArea) o;
                    if (area.getBoardDescriptor() != board) {
                        continue;
                    }
                    Element a = document.createElement("Area");
                    a.setAttribute("number", Integer.toString(area.getAreaNumber()));
                    a.setAttribute("name", area.getName());
                    b.appendChild(a);
                    for (StructureInstance structure : area.getStructures()) {
                        for (Variable variable : structure.getStructure().getVariables()) {
                            // Same address rule as the CSV export: structure base plus variable
                            // offset, printed as 0x with at least four hex digits.
                            int address = structure.getBaseAddress() + variable.getOffset();
                            Element v = document.createElement("Variable");
                            v.setAttribute("structure", structure.getName());
                            v.setAttribute("name", variable.getName());
                            v.setAttribute("address", String.format("0x%04X", address));
                            v.setAttribute("value", valueOf(area, address, variable.getType()));
                            a.appendChild(v);
                        }
                    }
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Nothing is written to the file before this call, so a failure while the document is
            // being built leaves the file untouched.
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("Writing " + file.getPath() + " failed", e);
        }
    }
}
