package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A system channel of an old measurement configuration file, e.g. an error channel.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemChannel")
public class XMLSystemChannel extends XMLChannel {




}
