/*
 * Describes a group of board signals for display, with a possibly translated name, layout flags
 * and an optional force control. Members and their visual settings are kept in vectors that are
 * handed out live and can be swapped whole, so callers share and edit them directly. Apart from
 * these lists, only the name and visibility change after construction.
 */
package com.dradara.data;

import java.util.Vector;

import com.dradara.util.MlsString;

/**
 * A named group of board signals as the project shows it: a table or a graphical panel of
 * controls, or a custom group that the user put together.
 */
public class BoardSignalGroup {

    /**
     * Not final, unlike the layout settings, so a group can be renamed.
     */
    private MlsString name;
    private final String title;
    private final boolean graphicalGroup;
    private final boolean sizeable;
    private final int forceControlID;
    private final boolean customSignalGroup;
    private final int id;
    private boolean visible;
    private Vector<BoardSignal> members = new Vector<BoardSignal>();
    private Vector<SignalVisualization> signalsVisualization = new Vector<SignalVisualization>();

    public BoardSignalGroup(MlsString name, String title, boolean graphicalGroup, boolean sizeable, int forceControlID,
            boolean customSignalGroup, int id, boolean visible) {
        this.name = name;
        this.title = title;
        this.graphicalGroup = graphicalGroup;
        this.sizeable = sizeable;
        this.forceControlID = forceControlID;
        this.customSignalGroup = customSignalGroup;
        this.id = id;
        this.visible = visible;
    }

    /** A table group without title and force control. */
    public BoardSignalGroup(MlsString name, boolean customSignalGroup, int id, boolean visible) {
        // Defaults: no title, not graphical, sizeable, and -1 as the force control ID, the value
        // meaning none.
        this(name, null, false, true, -1, customSignalGroup, id, visible);
    }

    public String getName() {
        // Null when the group has no name.
        return name == null ? null : name.toString();
    }

    /** The name as the project file gives it, not translated. */
    public String getOrigName() {
        return name == null ? null : name.getText();
    }

    public void setName(MlsString name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGraphicalGroup() {
        return graphicalGroup;
    }

    public boolean isSizeable() {
        return sizeable;
    }

    /** The ID of the control that forces the group's signals, or -1 without one. */
    public int getForceControlID() {
        return forceControlID;
    }

    public boolean isCustomSignalGroup() {
        return customSignalGroup;
    }

    public int getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Vector<BoardSignal> getMembers() {
        return members;
    }

    /**
     * Replaces the vector itself; references from an earlier getMembers call keep the old vector.
     */
    public void setMembers(Vector<BoardSignal> members) {
        this.members = members;
    }

    public void addMember(BoardSignal member) {
        members.add(member);
    }

    public Vector<SignalVisualization> getSignalsVisualization() {
        return signalsVisualization;
    }

    /**
     * As with setMembers, the vector is replaced, not copied into.
     */
    public void setSignalsVisualization(Vector<SignalVisualization> signalsVisualization) {
        this.signalsVisualization = signalsVisualization;
    }

    @Override
    public String toString() {
        // Returns null for an unnamed group.
        return getName();
    }
}
