/*
 * Collects per-node unit information into a table of text rows and writes it as fixed-width text
 * to the unit-info file named in the settings. Each call to convert takes one record: board state,
 * application, firmware, position info, serial number, manufacture data, slot code, parameter data
 * set, or a container holding a text message. It finds the row whose node cell equals the record's
 * node number, or appends a new row, and fills only the columns that record owns. Column indices
 * are fixed once in the constructor from extended mode, and the header is built in the same order,
 * so both rely on the mode staying as it was at construction. On closeFile the rows are sorted by
 * node number behind the header, every cell is passed through formatColumn with width 40 and
 * joined by the inherited separator, and any stored message follows as the last line.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.BoardState;
import com.dradara.data.IData;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.encrypted.TextResources;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SerialNumberData;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.WinstMessages;
import com.dradara.esra.winst.positioninfo.DataWithPositionInfo;
import com.dradara.esra.winst.unitinfo.SlotCode;
import com.dradara.util.DateConverter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Relies on TextDataConverter for fileName, separator, formatColumn, writeLine and the final
 * closeFile.
 */
public class UnitInfoTextDataConverter extends TextDataConverter {

    /**
     * Board name column in both modes; FirmwareState writes the board name here.
     */
    private static final int firstColumn = 0;
    private int boardArticleColumn;
    private final int boardRevisionColumn;
    private final int nodeColumn;
    private final int boardStateColumn;

    private int serialNumberColumn;
    private int swModuleColumn;
    private final int applicationSTNColumn;
    private final int applicationVersionColumn;
    private final int applicationDateColumn;

    private int firmwareNameColumn;
    private int firmwareArticleColumn;
    private int firmwareVersionColumn;
    private int firmwareDateColumn;
    private int posInfoNodeColumn;
    private int subsystemTypeColumn;
    private int canSegmentColumn;
    private int carColumn;
    private int consistColumn;
    private int trainColumn;
    private int projectColumn;
    private int trainNumberColumn;
    private int projectNumberColumn;

    /**
     * Maps column keys to indices for manufacture data, the slot code and the five data-set
     * fields. Manufacture keys have the form TYPE.BoardRevision, TYPE.SerialNumber and TYPE.STN.
     * convert rebuilds them the same way for lookup, so a change to the suffixes or the dot must
     * be made in both places.
     */
    private final HashMap<String, Integer> columnIndexByKey = new HashMap<>();

    /**
     * Width passed to formatColumn for every cell: once for the header labels at construction and
     * again for all cells in writeRows.
     */
    private static final int WIDTH = 40;
    /**
     * First element of rows; its size sets the size of every new data row, so each row has one
     * slot per header column.
     */
    private final Vector<String> headerRow = new Vector<>();
    /**
     * Text taken from a DataContainer whose object is a String. Only the latest one is kept;
     * closeFile writes it after the table and then clears it.
     */
    private String message = null;

    private static final String BOARD_REVISION_KEY = "BoardRevision";
    private static final String SERIAL_NUMBER_KEY = "SerialNumber";
    private static final String STN_KEY = "STN";
    private static final String SLOT_CODE_KEY = "SlotCode";

    private static final String DATASET_NAME_KEY = "dataSetName";
    private static final String DATASET_STN_KEY = "dataSetSTN";
    private static final String DATASET_VERSION_KEY = "dataSetVersion";
    private static final String DATASET_CREATION_DATE_KEY = "dataSetCreationDate";
    private static final String DATASET_BUILD_ID_KEY = "dataSetBuildId";
    private static final String BUILD_ID_KEY = "buildId";
    private static final String PARAMETER_FILE_DATA_KEY = "ParameterFileData";

    private static final String MANUFACTURE_DATA_KEY = "ManufactData";

    public UnitInfoTextDataConverter() {

        // Sets the inherited fileName once per instance from the current settings.
        fileName = WinstContext.getInstance().getSettings().getUnitInfoFileName();
        // Worked count: in normal mode the indices below run from 1 to 7 and counter ends at 8,
        // which matches the eight header labels. In extended mode counter reaches 23 after the
        // position-info block.
        int counter = 1;
        // Indices start at 1 because column 0 (firstColumn) holds the board name. Columns assigned
        // only inside an extended-mode block keep the default 0 in normal mode, so every write to
        // them in convert sits behind an extended-mode check.
        if (WinstContext.isExtendedMode()) {
            boardArticleColumn = counter++;
        }
        boardRevisionColumn = counter++;
        nodeColumn = counter++;
        boardStateColumn = counter++;

        if (WinstContext.isExtendedMode()) {
            serialNumberColumn = counter++;
        }
        swModuleColumn = counter++;
        applicationSTNColumn = counter++;
        applicationVersionColumn = counter++;
        applicationDateColumn = counter++;

        if (WinstContext.isExtendedMode()) {
            firmwareNameColumn = counter++;
            firmwareArticleColumn = counter++;
            firmwareVersionColumn = counter++;
            firmwareDateColumn = counter++;
            posInfoNodeColumn = counter++;

            trainNumberColumn = counter++;
            trainColumn = counter++;
            consistColumn = counter++;
            carColumn = counter++;
            canSegmentColumn = counter++;
            subsystemTypeColumn = counter++;
            projectColumn = counter++;
            projectNumberColumn = counter++;
        }

        // Three columns per ManufactureData.Type, in enum order, are registered in both modes. In
        // extended mode counter is 23 here, so the first type gets 23, 24 and 25.
        for (ManufactureData.Type type : ManufactureData.Type.values()) {
            columnIndexByKey.put(type.name() + "." + BOARD_REVISION_KEY, counter++);
            columnIndexByKey.put(type.name() + "." + SERIAL_NUMBER_KEY, counter++);
            columnIndexByKey.put(type.name() + "." + STN_KEY, counter++);
        }

        // The slot code and the five data-set columns follow the manufacture columns. Their order
        // must match the order in which createHeader appends those labels, or data would appear
        // under the wrong heading.
        columnIndexByKey.put(SLOT_CODE_KEY, counter++);

        columnIndexByKey.put(DATASET_NAME_KEY, counter++);
        columnIndexByKey.put(DATASET_STN_KEY, counter++);
        columnIndexByKey.put(DATASET_VERSION_KEY, counter++);
        columnIndexByKey.put(DATASET_CREATION_DATE_KEY, counter++);
        columnIndexByKey.put(DATASET_BUILD_ID_KEY, counter++);

        // Each label is formatted to WIDTH before it is stored. headerRow is added to rows first,
        // and sortedRows relies on it sitting at index 0.
        Vector<String> header = createHeader();
        header.stream().forEach(e -> headerRow.addElement(formatColumn(e, WIDTH)));
        rows.addElement(headerRow);
    }

    /**
     * Builds the column labels from the WinstMessages and TextResources bundles. The element count
     * must equal the number of indices the constructor assigns. In normal mode that is 8. In
     * extended mode it is 29 plus three per manufacture type: 23 fixed columns, then 3 per type, 1
     * slot code and 5 data-set columns.
     */
    private static Vector<String> createHeader() {
        // get the required resources
        String strBoard = WinstMessages.getBundle().getString("Hardware");
        String strApplication = WinstMessages.getBundle().getString("Application");
        String strFirmware = WinstMessages.getBundle().getString("Firmware");
        String strName = WinstMessages.getBundle().getString("Name");
        String strArticle = WinstMessages.getBundle().getString("Article");
        String strRevision = WinstMessages.getBundle().getString("Revision");
        String strNode = WinstMessages.getBundle().getString("Node");
        String strState = WinstMessages.getBundle().getString("State");
        String strSerial = WinstMessages.getBundle().getString("Serial");
        String strDCUName = WinstMessages.getBundle().getString("DCU_Number");
        String strVersion = WinstMessages.getBundle().getString("Version");
        String strCreationDate = WinstMessages.getBundle().getString("Creation_date");
        String strPositionInfo = WinstMessages.getBundle().getString("Position_info");
        String strSubsystemType = WinstMessages.getBundle().getString("Subsystem_type");
        String strPosInfoNode = WinstMessages.getBundle().getString("Node");
        String strCANSegmentID = WinstMessages.getBundle().getString("CAN_segment_ID");
        String strCarID = WinstMessages.getBundle().getString("Car_ID");
        String strConsistID = WinstMessages.getBundle().getString("Consist_ID");
        String strTrainID = WinstMessages.getBundle().getString("Train_ID");
        String strProjectID = WinstMessages.getBundle().getString("Project_ID");
        String strTrainNumberID = WinstMessages.getBundle().getString("Train_Number_ID");
        String strProjectNumberID = WinstMessages.getBundle().getString("Project_Name");
        String strSTN = TextResources.getBundle().getString(STN_KEY);
        String strSlotCode = TextResources.getBundle().getString(SLOT_CODE_KEY);
        String strParameterFileData = TextResources.getBundle().getString(PARAMETER_FILE_DATA_KEY);
        String strBuildId = TextResources.getBundle().getString(BUILD_ID_KEY);
        String strManufactData = TextResources.getBundle().getString(MANUFACTURE_DATA_KEY);

        // Data-set labels are the parameter-file-data text, a colon and a space, then the field
        // label.
        String strDatasetName = strParameterFileData + ": " + strName;
        String strDatasetStn = strParameterFileData + ": " + strSTN;
        String strDatasetVersion = strParameterFileData + ": " + strVersion;
        String strDatasetCreation = strParameterFileData + ": " + strCreationDate;
        String strDatasetBuildId = strParameterFileData + ": " + strBuildId;

        // create the header
        Vector<String> header = new Vector<>();
        header.addElement(strBoard + " " + strName);
        if (WinstContext.isExtendedMode()) {
            header.addElement(strBoard + " " + strArticle);
        }
        header.addElement(strBoard + " " + strRevision);
        header.addElement(strBoard + " " + strNode);
        header.addElement(strBoard + " " + strState);
        if (WinstContext.isExtendedMode()) {
            header.addElement(strBoard + " " + strSerial);
        }
        header.addElement(strApplication + " " + strName);
        if (WinstContext.isExtendedMode()) {
            header.addElement(strApplication + " " + strArticle);
        }
        // In normal mode the applicationSTNColumn header shows the DCU_Number text instead of the
        // Article text; extended mode uses Article.
        if (!WinstContext.isExtendedMode()) {
            header.addElement(strApplication + " " + strDCUName);
        }
        header.addElement(strApplication + " " + strVersion);
        header.addElement(strApplication + " " + strCreationDate);
        if (WinstContext.isExtendedMode()) {
            header.addElement(strFirmware + " " + strName);
            header.addElement(strFirmware + " " + strArticle);
            header.addElement(strFirmware + " " + strVersion);
            header.addElement(strFirmware + " " + strCreationDate);

            header.addElement(strPositionInfo + " " + strPosInfoNode);
            header.addElement(strPositionInfo + " " + strTrainNumberID);
            header.addElement(strPositionInfo + " " + strTrainID);
            header.addElement(strPositionInfo + " " + strConsistID);
            header.addElement(strPositionInfo + " " + strCarID);
            header.addElement(strPositionInfo + " " + strCANSegmentID);
            header.addElement(strPositionInfo + " " + strSubsystemType);
            // The column at projectColumn receives the PROJECT_NAME value, and its label comes
            // from the resource key Project_Name held in strProjectNumberID. projectNumberColumn
            // receives PROJECT_ID under the Project_ID label. The labels follow the resource keys,
            // not the variable names.
            header.addElement(strPositionInfo + " " + strProjectNumberID);
            header.addElement(strPositionInfo + " " + strProjectID);

            for (ManufactureData.Type type : ManufactureData.Type.values()) {
                // The type label uses the TextResources key formed from "s" plus the enum constant
                // name; for BASE_BOARD the key is sBASE_BOARD.
                String typeName = TextResources.getBundle().getString("s" + type.name()) + ": ";
                header.addElement(strManufactData + " " + typeName + strRevision);
                header.addElement(strManufactData + " " + typeName + strSerial);
                header.addElement(strManufactData + " " + typeName + strSTN);
            }
            header.addElement(strSlotCode);

            header.addElement(strDatasetName);
            header.addElement(strDatasetStn);
            header.addElement(strDatasetVersion);
            header.addElement(strDatasetCreation);
            header.addElement(strDatasetBuildId);
        }
        return header;
    }

    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so the constructor can already add the header. Index 0 holds the header, and every
     * later entry is one data row.
     */
    private final Vector<Vector<String>> rows = new Vector<>();

    @Override
    public void convert(IData _data) throws IllegalArgumentException {
        IData data = _data;

        // A container with a String object stores it as the message and stays the current data, so
        // the chain below reaches the DataContainer branch near the end. Any other container is
        // unwrapped one level through getData and dispatched by the payload's own type.
        if (data instanceof DataContainer) {
            if (((DataContainer) data).getObject() instanceof String) {
                message = (String) ((DataContainer) data).getObject();
            } else {
                data = ((DataContainer) _data).getData();
            }
        }

        // The row key is the node number written as a decimal string; the state cell takes the
        // board state's toString text.
        if (data instanceof BoardState) {
            BoardState temp = (BoardState) data;
            String node = Integer.toString(temp.getNodeNumber());
            String boardState = temp.toString();
            // The header row is scanned too, but its node cell holds a formatted label rather than
            // a number. Every data row gets its node cell set when created, so lineNode is not
            // null here.
            Enumeration<Vector<String>> tableData = rows.elements();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                String lineNode = lineData.elementAt(nodeColumn);
                if (lineNode.equalsIgnoreCase(node)) {
                    lineData.setElementAt(boardState, boardStateColumn);
                    return;
                }
            }
            // The new row has the header's width with null cells. Only node and state are set;
            // later records for the same node fill the other cells of this same row.
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(node, nodeColumn);
            newLine.setElementAt(boardState, boardStateColumn);
            rows.addElement(newLine);
        } else if (data instanceof ApplicationState) {
            ApplicationState temp = (ApplicationState) data;
            String node = Integer.toString(temp.getNodeNumber());
            String swModul = temp.getSWModule();
            String appSTN = temp.getSTNNumber();
            String appVer = temp.getVersion();
            String appDate;
            // In DCU service mode a creation date at epoch time 0 becomes an empty cell. For
            // example, getTime() == 0L gives "". Other modes always format the date.
            if (WinstContext.getServiceMode() == ServiceMode.DCU) {
                appDate = (temp.getCreationDate().getTime() == 0L)
                        ? ""
                        : DateConverter.Date2uiDateFormat(temp.getCreationDate());
            } else {
                appDate = DateConverter.Date2uiDateFormat(temp.getCreationDate());
            }
            Enumeration<Vector<String>> tableData = rows.elements();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                String lineNode = lineData.elementAt(nodeColumn);
                if (lineNode.equalsIgnoreCase(node)) {
                    lineData.setElementAt(swModul, swModuleColumn);
                    lineData.setElementAt(appSTN, applicationSTNColumn);
                    lineData.setElementAt(appVer, applicationVersionColumn);
                    lineData.setElementAt(appDate, applicationDateColumn);
                    return;
                }
            }
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(node, nodeColumn);
            if (WinstContext.isExtendedMode()) {
                newLine.setElementAt(swModul, swModuleColumn);
            }
            newLine.setElementAt(appSTN, applicationSTNColumn);
            newLine.setElementAt(appVer, applicationVersionColumn);
            newLine.setElementAt(appDate, applicationDateColumn);
            rows.addElement(newLine);
        } else if (data instanceof FirmwareState) {
            // FirmwareState supplies the board name and hardware revision in both modes. Its
            // article and firmware fields are written only in extended mode, because in normal
            // mode boardArticleColumn is 0 and writing it would overwrite the board name.
            FirmwareState temp = (FirmwareState) data;
            String node = Integer.toString(temp.getNodeNumber());
            String boardName = temp.getBoardName();
            String boardArt = temp.getBoardSTN();
            String boardRev = temp.getHardwareRevision();
            String firmwareName = temp.getSWModule();
            String firmwareArt = temp.getSTNNumber();
            String firmwareVer = temp.getVersion();
            String firmwareDate = DateConverter.Date2uiDateFormat(temp.getCreationDate());
            Enumeration<Vector<String>> tableData = rows.elements();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                if (lineData.elementAt(nodeColumn).equalsIgnoreCase(node)) {
                    lineData.setElementAt(boardName, firstColumn);
                    if (WinstContext.isExtendedMode()) {
                        lineData.setElementAt(boardArt, boardArticleColumn);
                    }
                    lineData.setElementAt(boardRev, boardRevisionColumn);
                    if (WinstContext.isExtendedMode()) {
                        lineData.setElementAt(firmwareName, firmwareNameColumn);
                        lineData.setElementAt(firmwareArt, firmwareArticleColumn);
                        lineData.setElementAt(firmwareVer, firmwareVersionColumn);
                        lineData.setElementAt(firmwareDate, firmwareDateColumn);
                    }
                    return;
                }
            }
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(boardName, firstColumn);
            if (WinstContext.isExtendedMode()) {
                newLine.setElementAt(boardArt, boardArticleColumn);
            }
            newLine.setElementAt(boardRev, boardRevisionColumn);
            newLine.setElementAt(node, nodeColumn);
            if (WinstContext.isExtendedMode()) {
                newLine.setElementAt(firmwareName, firmwareNameColumn);
                newLine.setElementAt(firmwareArt, firmwareArticleColumn);
                newLine.setElementAt(firmwareVer, firmwareVersionColumn);
                newLine.setElementAt(firmwareDate, firmwareDateColumn);
            }
            rows.addElement(newLine);
        } else if (data instanceof DataWithPositionInfo) {
            // Position info is ignored in normal mode: no row is created and no cell is touched.
            // Its node number serves both as the row key and as the value of the position-info
            // node cell.
            if (WinstContext.isExtendedMode()) {
                PositionInfoDataContainer temp = ((DataWithPositionInfo) data).getPosInfo();
                String node = Integer.toString(temp.getNodeNumber());
                String posInfoNode = Integer.toString(temp.getNodeNumber());
                String subSystemType = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE);
                String canSegment = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT);
                String car = temp.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE);
                String consits = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE);
                String train = temp.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE);
                String project = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME);
                String trainNumber = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER);
                String projectNumber = temp
                        .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID);

                Enumeration<Vector<String>> tableData = rows.elements();
                while (tableData.hasMoreElements()) {
                    Vector<String> lineData = tableData.nextElement();
                    String lineNode = lineData.elementAt(nodeColumn);
                    if (lineNode.equalsIgnoreCase(node)) {
                        lineData.setElementAt(posInfoNode, posInfoNodeColumn);
                        lineData.setElementAt(trainNumber, trainNumberColumn);
                        lineData.setElementAt(train, trainColumn);
                        lineData.setElementAt(consits, consistColumn);
                        lineData.setElementAt(car, carColumn);
                        lineData.setElementAt(canSegment, canSegmentColumn);
                        lineData.setElementAt(subSystemType, subsystemTypeColumn);
                        lineData.setElementAt(project, projectColumn);
                        lineData.setElementAt(projectNumber, projectNumberColumn);
                        return;
                    }
                }
                Vector<String> newLine = new Vector<>();
                newLine.setSize(headerRow.size());
                newLine.setElementAt(node, nodeColumn);
                newLine.setElementAt(posInfoNode, posInfoNodeColumn);
                newLine.setElementAt(trainNumber, trainNumberColumn);
                newLine.setElementAt(train, trainColumn);
                newLine.setElementAt(consits, consistColumn);
                newLine.setElementAt(car, carColumn);
                newLine.setElementAt(canSegment, canSegmentColumn);
                newLine.setElementAt(subSystemType, subsystemTypeColumn);
                newLine.setElementAt(project, projectColumn);
                newLine.setElementAt(projectNumber, projectNumberColumn);
                rows.addElement(newLine);
            }
        } else if (data instanceof SerialNumberData) {
            // Serial numbers are ignored in normal mode, where serialNumberColumn is 0 and writing
            // it would replace the board name in column 0.
            if (WinstContext.isExtendedMode()) {
                SerialNumberData temp = (SerialNumberData) data;
                String node = Integer.toString(temp.getNodeNumber());
                String serialNumber = temp.getSerialNumber();

                Enumeration<Vector<String>> tableData = rows.elements();
                while (tableData.hasMoreElements()) {
                    Vector<String> lineData = tableData.nextElement();
                    String lineNode = lineData.elementAt(nodeColumn);
                    if (lineNode.equalsIgnoreCase(node)) {
                        lineData.setElementAt(serialNumber, serialNumberColumn);
                        return;
                    }
                }
                Vector<String> newLine = new Vector<>();
                newLine.setSize(headerRow.size());
                newLine.setElementAt(node, nodeColumn);
                newLine.setElementAt(serialNumber, serialNumberColumn);
                rows.addElement(newLine);
            }
        } else if (data instanceof ManufactureData) {
            // Manufacture data is dropped in normal mode, where its columns lie beyond the row.
            if (!WinstContext.isExtendedMode()) {
                return;
            }
            ManufactureData manufactureData = (ManufactureData) data;
            String node = Integer.toString(manufactureData.getNode());
            // The enum constant name prefixes the column keys. The constructor registered all
            // three keys for every Type value, so the map lookups below never return null.
            String typeName = manufactureData.getType().name();
            Enumeration<Vector<String>> tableData = rows.elements();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                String lineNode = lineData.elementAt(nodeColumn);
                if (lineNode.equalsIgnoreCase(node)) {
                    lineData.setElementAt(manufactureData.getBoardRevision(),
                            columnIndexByKey.get(typeName + "." + BOARD_REVISION_KEY));
                    lineData.setElementAt(manufactureData.getSerialNumber(),
                            columnIndexByKey.get(typeName + "." + SERIAL_NUMBER_KEY));
                    lineData.setElementAt(manufactureData.getStn(),
                            columnIndexByKey.get(typeName + "." + STN_KEY));
                    // GENERAL and BASE_BOARD serial numbers are also copied into the board serial
                    // column. If both arrive for one node, the one converted last stays.
                    if (typeName.equals(ManufactureData.Type.GENERAL.name())
                            || typeName.equals(ManufactureData.Type.BASE_BOARD.name())) {
                        if (WinstContext.isExtendedMode()) {
                            lineData.setElementAt(manufactureData.getSerialNumber(), serialNumberColumn);
                        }
                    }
                    return;
                }
            }
            // The new-row path sets the same cells as the update path above, only in a different
            // order.
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(node, nodeColumn);
            newLine.setElementAt(manufactureData.getBoardRevision(), columnIndexByKey.get(typeName + "." + BOARD_REVISION_KEY));
            if (typeName.equals(ManufactureData.Type.GENERAL.name())
                    || typeName.equals(ManufactureData.Type.BASE_BOARD.name())) {
                if (WinstContext.isExtendedMode()) {
                    newLine.setElementAt(manufactureData.getSerialNumber(), serialNumberColumn);
                }
            }
            newLine.setElementAt(manufactureData.getSerialNumber(),
                    columnIndexByKey.get(typeName + "." + SERIAL_NUMBER_KEY));
            newLine.setElementAt(manufactureData.getStn(),
                    columnIndexByKey.get(typeName + "." + STN_KEY));
            rows.addElement(newLine);
        } else if (data instanceof SlotCode) {
            // Slot codes are dropped in normal mode, where their column lies beyond the row.
            if (!WinstContext.isExtendedMode()) {
                return;
            }
            SlotCode slotCode = (SlotCode) data;
            String node = Integer.toString(slotCode.getNode());
            Enumeration<Vector<String>> tableData = rows.elements();
            // A null slot code gives an empty cell; otherwise the cell holds the code's toString
            // text.
            String slotCodeValue = slotCode.getSlotCode() == null
                    ? "" : slotCode.getSlotCode().toString();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                String lineNode = lineData.elementAt(nodeColumn);
                if (lineNode.equalsIgnoreCase(node)) {
                    lineData.setElementAt(slotCodeValue, columnIndexByKey.get(SLOT_CODE_KEY));
                    return;
                }
            }
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(node, nodeColumn);
            newLine.setElementAt(slotCodeValue, columnIndexByKey.get(SLOT_CODE_KEY));
            rows.addElement(newLine);
        } else if (data instanceof ParameterFileServiceDataSet) {
            // Data sets are dropped in normal mode, where their columns lie beyond the row.
            if (!WinstContext.isExtendedMode()) {
                return;
            }
            ParameterFileServiceDataSet dataSet = (ParameterFileServiceDataSet) data;
            String node = Integer.toString(dataSet.getNode());
            Enumeration<Vector<String>> tableData = rows.elements();
            while (tableData.hasMoreElements()) {
                Vector<String> lineData = tableData.nextElement();
                String lineNode = lineData.elementAt(nodeColumn);
                if (lineNode.equalsIgnoreCase(node)) {
                    lineData.setElementAt(dataSet.getName(),
                            columnIndexByKey.get(DATASET_NAME_KEY));
                    lineData.setElementAt(dataSet.getStn(),
                            columnIndexByKey.get(DATASET_STN_KEY));
                    lineData.setElementAt(dataSet.getVersion(),
                            columnIndexByKey.get(DATASET_VERSION_KEY));
                    // The creation date goes through the same Date2uiDateFormat used for
                    // application and firmware dates.
                    lineData.setElementAt(DateConverter.Date2uiDateFormat(dataSet.getCreationDate()),
                            columnIndexByKey.get(DATASET_CREATION_DATE_KEY));
                    lineData.setElementAt(dataSet.getBuildId(),
                            columnIndexByKey.get(DATASET_BUILD_ID_KEY));
                    return;
                }
            }
            Vector<String> newLine = new Vector<>();
            newLine.setSize(headerRow.size());
            newLine.setElementAt(node, nodeColumn);
            newLine.setElementAt(dataSet.getName(), columnIndexByKey.get(DATASET_NAME_KEY));
            newLine.setElementAt(dataSet.getStn(), columnIndexByKey.get(DATASET_STN_KEY));
            newLine.setElementAt(dataSet.getVersion(), columnIndexByKey.get(DATASET_VERSION_KEY));
            newLine.setElementAt(DateConverter.Date2uiDateFormat(dataSet.getCreationDate()),
                    columnIndexByKey.get(DATASET_CREATION_DATE_KEY));
            newLine.setElementAt(dataSet.getBuildId(), columnIndexByKey.get(DATASET_BUILD_ID_KEY));
            rows.addElement(newLine);
        } else if (data instanceof DataContainer && ((DataContainer) data).getObject() instanceof String) {
            message = (String) ((DataContainer) data).getObject();
        } else {
            // Any other type raises this, including an unwrapped container payload of a type not
            // handled above; the message names the runtime class.
            throw new IllegalArgumentException(data.getClass().getName()
                    + " is illegal argument type in method convert(IData) !");
        }
    }

    @Override
    protected void closeFile() {
        writeRows();

        // A null or empty message writes no extra line.
        if ((message != null) && (message.length() > 0)) {
            writeLine(message);
            message = null;
        }

        super.closeFile();
    }

    /**
     * Writes each row, header first, as formatted cells joined by the separator, with none after
     * the last cell. For three cells the line is cell, separator, cell, separator, cell. The
     * header labels pass through formatColumn a second time here.
     */
    public void writeRows() {
        Enumeration<Vector<String>> tableData = sortedRows().elements();
        while (tableData.hasMoreElements()) {
            Enumeration<String> lineData = tableData.nextElement().elements();
            StringBuilder line = new StringBuilder();
            while (lineData.hasMoreElements()) {
                line.append(formatColumn(lineData.nextElement(), WIDTH));
                if (lineData.hasMoreElements()) {
                    line.append(separator);
                }
            }
            writeLine(line.toString());
        }
    }

    // Keeps the header row first and orders the remaining rows by node number.
    protected Vector<Vector<String>> sortedRows() {
        // Insertion sort: each data row goes in front of the first sorted row with a larger node
        // number, so rows with equal nodes keep their arrival order. For example, nodes arriving
        // as 7, 3, 12 give [H,7], then [H,3,7], then [H,3,7,12]. The comparison is numeric, so 12
        // sorts after 7, not before it as a string comparison would.
        Vector<Vector<String>> sortedData = new Vector<>();
        sortedData.addElement(rows.elementAt(0));
        for (int i = 1; i < rows.size(); i++) {
            Vector<String> line = rows.elementAt(i);
            // This parse succeeds because the node cell of every data row is written only from
            // Integer.toString values.
            int node = Integer.parseInt(line.elementAt(nodeColumn));
            boolean inserted = false;
            for (int k = 1; (k < sortedData.size()) && !inserted; k++) {
                if (node < Integer.parseInt(
                        sortedData.elementAt(k).elementAt(nodeColumn))) {
                    sortedData.insertElementAt(line, k);
                    inserted = true;
                }
            }
            // A row whose node is not smaller than any sorted row is appended at the end.
            if (!inserted) {
                sortedData.addElement(line);
            }
        }
        return sortedData;
    }
}
