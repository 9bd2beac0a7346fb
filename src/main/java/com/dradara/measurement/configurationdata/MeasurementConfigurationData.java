/*
 * Holds everything a measurement configuration is made of. Most collections are final and handed
 * out live, so callers add and remove data sources, channel groups and connections directly
 * through the getters. One map ties each connection to its channel groups; another ties each
 * active connection to the channels it records. The ID provider gives elements IDs through
 * registerMeasurementElement and frees them through removeElement. The channel change container
 * gathers renames and removals until the data sources are brought in step.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A measurement configuration: its name, description and comment, its data sources, its
 * connections with the channel groups each measures and, for each active connection, the
 * channels it records, its display, and the stored panel settings.
 */
public class MeasurementConfigurationData {

    /**
     * Name, description and comment are plain values, null until set.
     */
    private String name;
    private String description;
    private String comment;
    /**
     * Null until set; nothing here creates default settings.
     */
    private MeasurementConfigurationPanelSettings settings;
    private final List<IDataSource> dataSources = new ArrayList<IDataSource>();
    private final List<ChannelGroup> channelGroups = new ArrayList<ChannelGroup>();
    private final List<Connection> connections = new ArrayList<Connection>();
    /**
     * Connection overrides neither equals nor hashCode, so lookups go by identity and a renamed
     * connection keeps its entry.
     */
    private final Map<Connection, List<ChannelGroup>> connectionToChannelGroups = new HashMap<Connection, List<ChannelGroup>>();
    /**
     * Iteration follows the order in which connections were first put in.
     */
    private final Map<Connection, MeasuredChannelGroup> measuredChannelGroups = new LinkedHashMap<Connection, MeasuredChannelGroup>();
    /**
     * Each configuration has its own provider, created with it and never replaced.
     */
    private final MeasurementIDProvider measurementIdProvider = new MeasurementIDProvider();
    private DisplayConfiguration displayConfiguration;
    private final ChannelChangeContainer channelChangeContainer = new ChannelChangeContainer();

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public MeasurementConfigurationPanelSettings getSettings() {
        return settings;
    }

    public void setSettings(MeasurementConfigurationPanelSettings settings) {
        this.settings = settings;
    }

    public List<IDataSource> getDataSources() {
        return dataSources;
    }

    /**
     * The data sources of the given class or its subclasses, in the order they were added.
     */
    public <T extends IDataSource> List<T> getDataSources(Class<T> type) {
        // Asking for ExpressionDataSource.class returns only the expression data sources; asking
        // for IDataSource.class returns a new list holding all of them.
        List<T> result = new ArrayList<T>();
        for (IDataSource ds : dataSources) {
            if (type.isInstance(ds)) {
                result.add(type.cast(ds));
            }
        }
        return result;
    }

    public List<ChannelGroup> getChannelGroups() {
        return channelGroups;
    }

    public List<Connection> getConnections() {
        return connections;
    }

    public Map<Connection, List<ChannelGroup>> getConnectionToChannelGroups() {
        return connectionToChannelGroups;
    }

    /**
     * The channels each active connection records.
     */
    public Map<Connection, MeasuredChannelGroup> getMeasuredChannelGroups() {
        return measuredChannelGroups;
    }

    public MeasurementIDProvider getMeasurementIdProvider() {
        return measurementIdProvider;
    }

    /**
     * Gives the element (a connection, data source or channel) a new ID of this configuration.
     */
    public void registerMeasurementElement(Object element) {
        // Draws a fresh ID from the provider first and registers the element under it, so calling
        // twice for one element asks for two IDs.
        measurementIdProvider.register(measurementIdProvider.newId(), element);
    }

    /**
     * Frees the ID of the element, which left the configuration.
     */
    public void removeElement(Object element) {
        measurementIdProvider.remove(element);
    }

    /**
     * Null while the measurement has no display yet.
     */
    public DisplayConfiguration getDisplayConfiguration() {
        return displayConfiguration;
    }

    public void setDisplayConfiguration(DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
    }

    /**
     * The channel changes the data sources have not been brought in step with yet.
     */
    public ChannelChangeContainer getChannelChangeContainer() {
        return channelChangeContainer;
    }
}
