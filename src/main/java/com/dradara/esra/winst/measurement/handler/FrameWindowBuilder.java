package com.dradara.esra.winst.measurement.handler;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Builds the measurement window of a measurement: titled with the name of its configuration, it
 * lists the measured channels.
 */
public class FrameWindowBuilder {

    public JFrame createFrameWindow(MeasurementContainer mc) {
        JFrame window = new JFrame(mc.getMcd() == null ? "" : mc.getMcd().getName());
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.getContentPane().add(new JScrollPane(new JList<MeasuredChannel>(new Vector<MeasuredChannel>(mc.getMeasuredChannelMap().getChannels()))));
        return window;
    }
}
