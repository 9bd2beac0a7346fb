/*
 * Abstract base for one kind of measurement, shared by its MeasurementContainers. Subclasses
 * supply the working folder, settings, file dialogs and progress listeners, while the base keeps
 * the controller, the list of containers and a KBProperties object. The controller is null until
 * setMcc, and the service handler and the panel mediator both reach it through getMcc.
 */
package com.dradara.measurement.property;

import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.property.ISettings;
import com.dradara.util.standarddialog.KBFileChooser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * What one kind of measurement (measurement, data log) brings to its containers: its controller,
 * its working folder, its properties and settings, and its dialogs.
 */
public abstract class MeasurementProperties {

    /**
     * Protected so that subclasses can load their properties into it; the getter returns this same
     * object.
     */
    protected final KBProperties properties = new KBProperties();

    /**
     * addMeasurementContainer appends without checking for duplicates, and
     * getMeasurementContainers returns this list itself, not a copy.
     */
    private final List<MeasurementContainer> containers = new ArrayList<MeasurementContainer>();
    private MeasurementConfigurationController mcc;

    public MeasurementConfigurationController getMcc() {
        return mcc;
    }

    public void setMcc(MeasurementConfigurationController mcc) {
        this.mcc = mcc;
    }

    public void addMeasurementContainer(MeasurementContainer mc) {
        containers.add(mc);
    }

    public List<MeasurementContainer> getMeasurementContainers() {
        return containers;
    }

    public KBProperties getKBProperties() {
        return properties;
    }

    /**
     * The folder the measurement keeps its working files in.
     */
    public abstract String getMeasPath();

    public abstract ISettings getSettings();

    /**
     * A file dialog for opening (open true) or saving, proposing defaultName (may be null); id
     * names the dialog whose last folder is remembered.
     */
    public abstract KBFileChooser createStandardDialog(boolean open, String defaultName, String id);

    /**
     * A file dialog over the parent for opening (open true) or saving, proposing defaultName (may
     * be null), named by the id as in the form above; multiSelection lets several files be chosen.
     */
    public abstract KBFileChooser createStandardDialog(Component parent, boolean open, String defaultName, boolean multiSelection, String id);

    /**
     * Two overloads, so the listener's owner can be either a Frame or a Dialog.
     */
    public abstract IProgressListener createProgressListener(String title, Frame parent);

    public abstract IProgressListener createProgressListener(String title, Dialog parent);
}
