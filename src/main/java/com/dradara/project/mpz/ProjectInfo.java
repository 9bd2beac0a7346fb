/*
 * Describes one subproject as MpzManager keeps it: the name and description stored in the info
 * entry, the path of its unpacked file, its node numbers and a third generation flag. Only this
 * package creates instances, and the encryption check looks at the file extension rather than the
 * file's content.
 */
package com.dradara.project.mpz;

import java.util.ArrayList;
import java.util.List;

/**
 * One subproject of a multiple project file: its name and description, the file it is unpacked
 * to, and the node numbers of its boards.
 */
public class ProjectInfo {

    private String name;
    private String description;
    private String filePath;
    /**
     * The constructor copies the given numbers into this list, so later changes to the caller's
     * list do not show here; the getter, however, returns this live list.
     */
    private final List<Integer> nodeNumbers = new ArrayList<Integer>();
    private boolean has3GENBoard;

    ProjectInfo(String name, String description, String filePath, List<Integer> nodeNumbers, boolean has3GENBoard) {
        this.name = name;
        this.description = description;
        this.filePath = filePath;
        this.nodeNumbers.addAll(nodeNumbers);
        this.has3GENBoard = has3GENBoard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the unpacked subproject file (.prz or .eprz)
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the node numbers of the subproject's boards, in project order
     */
    public List<Integer> getNodeNumbers() {
        return nodeNumbers;
    }

    /**
     * @return the node numbers joined by ", ", e.g. "3, 7"
     */
    public String getNodeNumbersAsString() {
        StringBuilder text = new StringBuilder();
        // The separator comes before every number except the first. An empty list gives an empty
        // string, which MpzManager.open reads back as no nodes.
        for (Integer nodeNumber : nodeNumbers) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(nodeNumber);
        }
        return text.toString();
    }

    /**
     * @return true if a board of the subproject runs third generation base software
     */
    public boolean has3GENBoard() {
        return has3GENBoard;
    }

    /**
     * @return true if the subproject is stored encrypted
     */
    boolean isEncrypted() {
        // A null path counts as not encrypted, and the extension check ignores letter case.
        return filePath != null && filePath.toLowerCase().endsWith(".eprz");
    }

    @Override
    public String toString() {
        return name + " [" + getNodeNumbersAsString() + "] " + filePath;
    }
}
