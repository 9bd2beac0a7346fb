package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The accelerator sensor of an SU06A analog group in an old measurement configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06AAcceleratorSensor")
public class XMLSu06AAcceleratorSensor extends XMLSu06AAnalogChannel {




}
