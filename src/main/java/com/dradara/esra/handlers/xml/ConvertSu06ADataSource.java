/*
 * Converts the SU06A section of an old XMLMeasurementConfiguration into a v2 SU06A data source.
 * convert builds a new root (cycle time, analog groups, digital channels, output channels, error
 * channel) and, alongside it, an XMLV2DataSource of channel references that it appends to the
 * caller's virtual channel list. Only channels flagged as measured are carried over; each gets a
 * fresh id from ST03AConfigurationConverter.getUniqueId. Each measured relay or analog output also
 * adds an expression channel to the global expression data source and an expression-to-output
 * entry in the caller's map. Whether the error channel and global expression channels are selected
 * depends on whether any real channel was converted.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLChannel;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLMeasurementConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06AAcceleratorSensor;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06AAnalogChannel;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06AAnalogChannels;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06AAnalogOutputChannel;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06ADataSource;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06ADigitalChannel;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06ADigitalChannels;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06ARelayOutputChannel;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSu06ARoot;
import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLSystemChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channels;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2DataSource;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.expression.XMLV2ExpressionChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.expression.XMLV2ExpressionDataSource;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AAnalogChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AAnalogChannels;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06ADataSource;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06ADigitalChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06ADigitalChannels;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AErrorChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AOutputChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AOutputChannels;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06ARoot;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADigitalFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

/**
 * Holds only static methods and keeps no state between calls; every result is passed back through
 * the return value or the caller's lists and map.
 */
class ConvertSu06ADataSource {

    /**
     * The four list and map arguments are filled in as side effects. xmVirtualChannelsList gets
     * one reference source for the new SU06A channels. xmlGlobalExpVirtualChannelsList gets one
     * reference per global expression channel, if a global expression source is given.
     * exprSu06aMap gets one entry per measured output.
     */
    static XMLV2Su06ADataSource convert(XMLMeasurementConfiguration xmlConfig,
            XMLV2Channels xmVirtualChannelsList,
            XMLV2ExpressionDataSource xmlGlobalExpressionDataSource,
            XMLV2Channels xmlGlobalExpVirtualChannelsList,

            Map<XMLV2ExpressionChannel, XMLV2Su06AOutputChannel> exprSu06aMap) {

        // Requires the channels, data sources and SU06A data source to be present; a missing link
        // in this chain throws NullPointerException before anything is built.
        final XMLSu06ADataSource oldSu06aDataSource = xmlConfig.getChannels().getDataSources().getSu06ADataSource();

        final XMLV2Su06ADataSource su06aDataSource = new XMLV2Su06ADataSource();
        // The id must be set before the next lines read it, so the reference source points at this
        // new data source.
        su06aDataSource.setId(ST03AConfigurationConverter.getUniqueId(su06aDataSource));

        final XMLV2DataSource xmlDataSource = new XMLV2DataSource();
        xmlDataSource.setDataSourceRefID(su06aDataSource.getId());

        final XMLSu06ARoot oldSu06aRoot = oldSu06aDataSource.getSu06ARoot();

        final XMLV2Su06ARoot root = new XMLV2Su06ARoot();
        // The cast to int drops any fraction or extra range of the old cycle time, e.g. 12.7 would
        // become 12.
        root.setCycleTime((int) oldSu06aRoot.getCycleTime());

        // A local list is filled first and then copied into the root, because the same list is
        // scanned again below to decide whether anything was measured.
        final List<XMLV2Su06AAnalogChannels> su06aAnalogChannels     = new ArrayList<>();
        setSu06aAnalogChannels(oldSu06aRoot, su06aAnalogChannels, xmlDataSource);
        root.getSu06AAnalogChannels().addAll(su06aAnalogChannels);

        final XMLV2Su06ADigitalChannels   su06aDigitalChannels        = new XMLV2Su06ADigitalChannels();
        setSu06aDigitalChannels(oldSu06aRoot, su06aDigitalChannels, xmlDataSource);
        root.setSu06ADigitalChannels(su06aDigitalChannels);

        final XMLV2Su06AOutputChannels    su06aOutputChannels         = new XMLV2Su06AOutputChannels();
        // Besides filling the output channels, this appends expression channels to the global
        // expression source, so it must run before the loop below that references every expression
        // channel.
        setSu06aOutputChannels(oldSu06aRoot, su06aOutputChannels, xmlGlobalExpressionDataSource, xmlDataSource, exprSu06aMap);
        root.setSu06AOutputChannels(su06aOutputChannels);

        // Must run before the error-channel check below, which reads what this sets on the root.
        setErrorChannels(root, xmlConfig);

        su06aDataSource.setSu06ARoot(root);


        // the error channel and the expression channels are only selected if any real channel is measured
        boolean hasMeasuredCh = false;
        // Groups are added even when none of their channels is measured, so a group only counts
        // when its channel list is non-empty or it has an accelerator channel set.
        for (XMLV2Su06AAnalogChannels aChs : su06aAnalogChannels) {
            if (aChs.getSu06AAnalogChannel().size() > 0 || aChs.getSu06AAcceleratorChannel() != null) {
                hasMeasuredCh = true;
                break;
            }
        }
        if (su06aDigitalChannels.getSu06ADigitalChannel().size() > 0) {
            hasMeasuredCh = true;
        }
        if (su06aOutputChannels.getSu06AOutputChannel().size() > 0) {
            hasMeasuredCh = true;
        }
        // Unlike real channels, the error channel reference is selected only when some real
        // channel was converted, and is never marked as selected by hand.
        if (root.getSu06AErrorChannel() != null) {
            final XMLV2Channel xmlChannel = new XMLV2Channel();
            xmlChannel.setChannelRefID(root.getSu06AErrorChannel().getId());
            xmlChannel.setSelected(hasMeasuredCh);
            xmlChannel.setSelectedByHand(false);
            xmlDataSource.getChannel().add(xmlChannel);
        }
        
        // Added after the error channel, so that reference comes last in this source's list.
        xmVirtualChannelsList.getDataSource().add(xmlDataSource);

        // With no global expression source, no expression references are made. Otherwise every
        // expression channel in it gets a reference, both ones already present and ones added by
        // this conversion, all selected by the same measured flag.
        if (xmlGlobalExpressionDataSource != null) {
            final XMLV2DataSource xmlExpDataSource = new XMLV2DataSource();
            xmlExpDataSource.setDataSourceRefID(xmlGlobalExpressionDataSource.getId());
            for (final XMLV2ExpressionChannel expCh : xmlGlobalExpressionDataSource.getExpressionChannels().getExpressionChannel()) {
                final XMLV2Channel xmlChannel = new XMLV2Channel();
                xmlChannel.setChannelRefID(expCh.getId());
                xmlChannel.setSelected(hasMeasuredCh);
                xmlChannel.setSelectedByHand(false);
                xmlExpDataSource.getChannel().add(xmlChannel);
            }
            xmlGlobalExpVirtualChannelsList.getDataSource().add(xmlExpDataSource);
        }
        
        return su06aDataSource;
    }

    /**
     * Makes one v2 group per old group, in order, with group ids counted from 1; the third old
     * group gets group id 3. Measured channels are copied, then a measured accelerator sensor is
     * appended to the same channel list. Each copied channel also gets a reference in
     * xmlDataSource, in the same order.
     */
    private static void setSu06aAnalogChannels(XMLSu06ARoot oldSu06aRoot, List<XMLV2Su06AAnalogChannels> su06aAnalogChannels,
            XMLV2DataSource xmlDataSource) {
        int groupId = 1;
        final List<XMLSu06AAnalogChannels> oldSu06aAnalogChannels = oldSu06aRoot.getSu06AAnalogChannels();
        for (final XMLSu06AAnalogChannels channels : oldSu06aAnalogChannels) {
            final XMLV2Su06AAnalogChannels su06aAChs = new XMLV2Su06AAnalogChannels();
            su06aAChs.setGroupId(groupId);
            su06aAChs.setInputRange(channels.getInputRange());
            for (final XMLSu06AAnalogChannel oldCh : channels.getSu06AAnalogChannel()) {
                // Unmeasured channels are dropped entirely: no v2 channel and no reference are
                // created.
                if (oldCh.isIsMeasured()) {
                    final XMLV2Su06AAnalogChannel su06aAnalogChannel = new XMLV2Su06AAnalogChannel();
                    su06aAnalogChannel.setId(ST03AConfigurationConverter.getUniqueId(oldCh));
                    su06aAnalogChannel.setChannelId(oldCh.getChannelId().intValue());
                    // The old alias becomes the v2 name, and the old name becomes the description.
                    su06aAnalogChannel.setName(oldCh.getAliasName());
                    su06aAnalogChannel.setDescription(oldCh.getName());
                    su06aAnalogChannel.setTransformation(oldCh.isIsTransformed());
                    su06aAnalogChannel.setSiTransformation(oldCh.isSiTransformation());
                    // Old factor and offset are kept only when the channel is transformed;
                    // otherwise they are replaced by 1.0 and 0.0 whatever the old values were.
                    if (su06aAnalogChannel.isTransformation()) {
                        su06aAnalogChannel.setFactor(oldCh.getFactor());
                        su06aAnalogChannel.setOffset(oldCh.getOffset());
                    } else {
                        su06aAnalogChannel.setFactor(1.0);
                        su06aAnalogChannel.setOffset(0.0);
                    }
                    // A missing unit becomes an empty string rather than null.
                    su06aAnalogChannel.setUnit(oldCh.getUnit() != null ? oldCh.getUnit() : "");
                    su06aAChs.getSu06AAnalogChannel().add(su06aAnalogChannel);

                    addChannelToXmlDataSource(su06aAnalogChannel.getId(), oldCh.isIsSelectedByHand(), xmlDataSource);
                }
            }
            final XMLSu06AAcceleratorSensor su06AAcceleratorSensor = channels.getSu06AAcceleratorSensor();
            // The accelerator sensor is optional; when it is absent or not measured, the group has
            // only its regular channels.
            if (su06AAcceleratorSensor != null && su06AAcceleratorSensor.isIsMeasured()) {
                final XMLV2Su06AAnalogChannel su06aAnalogChannel = new XMLV2Su06AAnalogChannel();
                su06aAnalogChannel.setId(ST03AConfigurationConverter.getUniqueId(su06AAcceleratorSensor));
                su06aAnalogChannel.setChannelId(su06AAcceleratorSensor.getChannelId().intValue());
                su06aAnalogChannel.setName(su06AAcceleratorSensor.getAliasName());
                su06aAnalogChannel.setDescription(su06AAcceleratorSensor.getName());
                su06aAnalogChannel.setTransformation(su06AAcceleratorSensor.isIsTransformed());
                su06aAnalogChannel.setSiTransformation(su06AAcceleratorSensor.isSiTransformation());
                if (su06aAnalogChannel.isTransformation()) {
                    su06aAnalogChannel.setFactor(su06AAcceleratorSensor.getFactor());
                    su06aAnalogChannel.setOffset(su06AAcceleratorSensor.getOffset());
                } else {
                    su06aAnalogChannel.setFactor(1.0);
                    su06aAnalogChannel.setOffset(0.0);
                }
                su06aAnalogChannel.setUnit(su06AAcceleratorSensor.getUnit() != null ? su06AAcceleratorSensor.getUnit() : "");
                su06aAChs.getSu06AAnalogChannel().add(su06aAnalogChannel);

                addChannelToXmlDataSource(su06aAnalogChannel.getId(), su06AAcceleratorSensor.isIsSelectedByHand(), xmlDataSource);
            }
            // Added even if empty, so group ids stay in step with the old group order.
            su06aAnalogChannels.add(su06aAChs);
            ++groupId;
        }
    }

    /**
     * Every real channel reference made here is selected; only the by-hand flag comes from the old
     * channel.
     */
    private static void addChannelToXmlDataSource(int id, boolean selectedByHand, XMLV2DataSource xmlDataSource) {
        final XMLV2Channel xmlChannel = new XMLV2Channel();
        xmlChannel.setChannelRefID(id);
        xmlChannel.setSelected(true);
        xmlChannel.setSelectedByHand(selectedByHand);
        xmlDataSource.getChannel().add(xmlChannel);
    }

    private static void setSu06aDigitalChannels(XMLSu06ARoot oldSu06aRoot, XMLV2Su06ADigitalChannels su06aDigitalChannels,
            XMLV2DataSource xmlDataSource) {
        final XMLSu06ADigitalChannels oldSu06aDigitalChannels = oldSu06aRoot.getSu06ADigitalChannels();
        // Only the exact text "37.5V" maps to CL_37V; any other text, such as "37.5 V", and a null
        // level map to CL_10V. The old digital channel block itself must be non-null.
        su06aDigitalChannels.setComparisonLevel("37.5V".equals(oldSu06aDigitalChannels.getComparisonLevel())
                ? SU06ADigitalFolder.ComparisonLevel.CL_37V.name()
                : SU06ADigitalFolder.ComparisonLevel.CL_10V.name());
        for (XMLSu06ADigitalChannel oldCh : oldSu06aDigitalChannels.getSu06ADigitalChannel()) {
            if (oldCh.isIsMeasured()) {
                final XMLV2Su06ADigitalChannel su06aDigitalChannel = new XMLV2Su06ADigitalChannel();
                su06aDigitalChannel.setId(ST03AConfigurationConverter.getUniqueId(oldCh));
                su06aDigitalChannel.setChannelId(oldCh.getChannelId().intValue());
                su06aDigitalChannel.setName(oldCh.getAliasName());
                su06aDigitalChannel.setDescription(oldCh.getName());
                su06aDigitalChannels.getSu06ADigitalChannel().add(su06aDigitalChannel);

                addChannelToXmlDataSource(su06aDigitalChannel.getId(), oldCh.isIsSelectedByHand(), xmlDataSource);
            }
        }
    }

    /**
     * Converts the relay output first, then each analog output, so the output list and the map
     * follow that order. Each measured output produces a pair: an expression channel named after
     * its alias plus "_exp" (alias "Out1" gives "Out1_exp"), holding the old expression and unit,
     * and an output channel keyed to it in exprSu06aMap. When any output is measured,
     * xmlGlobalExpressionDataSource must be non-null, since the expression channel is appended to
     * it.
     */
    private static void setSu06aOutputChannels(
            XMLSu06ARoot oldSu06aRoot,
            XMLV2Su06AOutputChannels su06aOutputChannels,
            
            XMLV2ExpressionDataSource xmlGlobalExpressionDataSource,
            XMLV2DataSource xmlDataSource,
            
            Map<XMLV2ExpressionChannel, XMLV2Su06AOutputChannel> exprSu06aMap) {
        final XMLSu06ARelayOutputChannel relayOutputCh = oldSu06aRoot.getSu06ARelayOutputChannel();
        if (relayOutputCh != null && relayOutputCh.isIsMeasured()) {
            final XMLV2ExpressionChannel xmlExpressionChannel = new XMLV2ExpressionChannel();
            xmlExpressionChannel.setName(relayOutputCh.getAliasName() + "_exp");
            xmlExpressionChannel.setExpressionText(relayOutputCh.getExpression());
            xmlExpressionChannel.setUnit(relayOutputCh.getUnit());
            xmlExpressionChannel.setType("EXPRESSION");
            // The id is derived from the new expression object, while the other ids here come from
            // the old channel objects.
            xmlExpressionChannel.setId(ST03AConfigurationConverter.getUniqueId(xmlExpressionChannel)); // this is a new object
            xmlGlobalExpressionDataSource.getExpressionChannels().getExpressionChannel().add(xmlExpressionChannel);

            final XMLV2Su06AOutputChannel su06ARelayOutput = new XMLV2Su06AOutputChannel();
            su06ARelayOutput.setId(ST03AConfigurationConverter.getUniqueId(relayOutputCh));
            // The relay output always gets channel id 0, whereas analog outputs keep their old
            // channel id.
            su06ARelayOutput.setChannelId(0);
            su06ARelayOutput.setName(relayOutputCh.getAliasName());
            su06ARelayOutput.setDescription(relayOutputCh.getName());
            su06aOutputChannels.getSu06AOutputChannel().add(su06ARelayOutput);

            // The expression channel object is the key, so callers look up the output by that
            // exact instance.
            exprSu06aMap.put(xmlExpressionChannel, su06ARelayOutput);
            addChannelToXmlDataSource(su06ARelayOutput.getId(), relayOutputCh.isIsSelectedByHand(), xmlDataSource);
        }
        final List<XMLSu06AAnalogOutputChannel> analogOutputChs = oldSu06aRoot.getSu06AAnalogOutputChannel();
        for (XMLSu06AAnalogOutputChannel analogOutputCh : analogOutputChs) {
            if (analogOutputCh.isIsMeasured()) {
                final XMLV2ExpressionChannel xmlExpressionChannel = new XMLV2ExpressionChannel();
                xmlExpressionChannel.setName(analogOutputCh.getAliasName() + "_exp");
                xmlExpressionChannel.setExpressionText(analogOutputCh.getExpression());
                xmlExpressionChannel.setUnit(analogOutputCh.getUnit());
                xmlExpressionChannel.setType("EXPRESSION");
                xmlExpressionChannel.setId(ST03AConfigurationConverter.getUniqueId(xmlExpressionChannel)); // this is a new object
                xmlGlobalExpressionDataSource.getExpressionChannels().getExpressionChannel().add(xmlExpressionChannel);

                
                final XMLV2Su06AOutputChannel su06aAnalogOutputChannel = new XMLV2Su06AOutputChannel();
                su06aAnalogOutputChannel.setId(ST03AConfigurationConverter.getUniqueId(analogOutputCh));
                su06aAnalogOutputChannel.setChannelId(analogOutputCh.getChannelId().intValue());
                su06aAnalogOutputChannel.setName(analogOutputCh.getAliasName());
                su06aAnalogOutputChannel.setDescription(analogOutputCh.getName());
                su06aOutputChannels.getSu06AOutputChannel().add(su06aAnalogOutputChannel);

                exprSu06aMap.put(xmlExpressionChannel, su06aAnalogOutputChannel);
                addChannelToXmlDataSource(su06aAnalogOutputChannel.getId(), analogOutputCh.isIsSelectedByHand(), xmlDataSource);
            }
        }
    }

    /**
     * Scans the hidden channels for an entry whose alias is "ErrSU06A" and sets a new error
     * channel for it on the root. If several match, each replaces the one before and the last
     * wins. With no hidden channels or no match, the root keeps no error channel, and convert adds
     * no reference for it.
     */
    private static void setErrorChannels(XMLV2Su06ARoot root, XMLMeasurementConfiguration xmlConfig) {
        if (xmlConfig.getChannels().getHiddenChannels() != null) {
            for (JAXBElement<? extends XMLChannel> xmlHiddenChannel : xmlConfig.getChannels().getHiddenChannels().getSu06ASystemChannelAndSystemChannelAndDgh03SystemChannel()) {
                // This accepts an element whose declared type is XMLSystemChannel or one of its
                // supertypes; the alias test then needs a non-null alias name, or equals throws.
                if (xmlHiddenChannel.getDeclaredType().isAssignableFrom(XMLSystemChannel.class)
                        && xmlHiddenChannel.getValue() instanceof XMLChannel
                        && xmlHiddenChannel.getValue().getAliasName().equals("ErrSU06A")) {
                    final XMLV2Su06AErrorChannel xmlErrorChannel = new XMLV2Su06AErrorChannel();
                    // The id is taken from the JAXBElement wrapper, not from the channel object it
                    // holds.
                    xmlErrorChannel.setId(ST03AConfigurationConverter.getUniqueId(xmlHiddenChannel));
                    root.setSu06AErrorChannel(xmlErrorChannel);
                }
            }
        }
    }

    /**
     * Reads only the first character: "2 kHz" gives 2, "5..." gives 5, and anything else gives 0,
     * including "10" because it starts with "1". A null argument throws NullPointerException.
     */
    private static int convertAnalogFilter(String analogFilter) {
        int ret = 0;
        if (analogFilter.startsWith("2")) {
            ret = 2;
        } else  if (analogFilter.startsWith("5")) {
            ret = 5;
        }
        return ret;
    }
}
