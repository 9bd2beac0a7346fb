package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SwiBoard" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="timeBeforeReset" type="{http://www.w3.org/2001/XMLSchema}int" default="5000" />
 *       &lt;attribute name="resetTime" type="{http://www.w3.org/2001/XMLSchema}int" default="20000" />
 *       &lt;attribute name="unitInfoTime" type="{http://www.w3.org/2001/XMLSchema}int" default="15000" />
 *       &lt;attribute name="statusAfterReset" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "swiBoard"
})
public class XMLSTE {

    // Stays null until getSwiBoard is first called; JAXB fills it only when SwiBoard elements are
    // present.
    @XmlElement(name = "SwiBoard")
    protected List<XMLSwiBoard> swiBoard;
    // The attributes are wrapper types so an absent attribute (null) can be told apart from an
    // explicit value; the getters substitute the schema defaults for null.
    @XmlAttribute(name = "timeBeforeReset")
    protected Integer timeBeforeReset;
    @XmlAttribute(name = "resetTime")
    protected Integer resetTime;
    @XmlAttribute(name = "unitInfoTime")
    protected Integer unitInfoTime;
    @XmlAttribute(name = "statusAfterReset")
    protected String statusAfterReset;

    /**
     * Gets the value of the swiBoard property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the swiBoard property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSwiBoard().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLSwiBoard }
     * 
     * 
     */
    public List<XMLSwiBoard> getSwiBoard() {
        // Created on first access and then kept, so callers always get the same list and add items
        // through it.
        if (swiBoard == null) {
            swiBoard = new ArrayList<XMLSwiBoard>();
        }
        return this.swiBoard;
    }

    /**
     * Gets the value of the timeBeforeReset property.
     * 
     */
    public int getTimeBeforeReset() {
        // A missing attribute reads as the schema default of 5000.
        if (timeBeforeReset == null) {
            return  5000;
        } else {
            return timeBeforeReset;
        }
    }

    /**
     * Sets the value of the timeBeforeReset property.
     * 
     */
    public void setTimeBeforeReset(Integer value) {
        // Passing null clears the attribute, so the getter reports 5000 again and the attribute is
        // left out when marshalled.
        this.timeBeforeReset = value;
    }

    /**
     * Gets the value of the resetTime property.
     * 
     */
    public int getResetTime() {
        // A missing attribute reads as the schema default of 20000.
        if (resetTime == null) {
            return  20000;
        } else {
            return resetTime;
        }
    }

    /**
     * Sets the value of the resetTime property.
     * 
     */
    public void setResetTime(Integer value) {
        this.resetTime = value;
    }

    /**
     * Gets the value of the unitInfoTime property.
     * 
     */
    public int getUnitInfoTime() {
        // A missing attribute reads as the schema default of 15000.
        if (unitInfoTime == null) {
            return  15000;
        } else {
            return unitInfoTime;
        }
    }

    /**
     * Sets the value of the unitInfoTime property.
     * 
     */
    public void setUnitInfoTime(Integer value) {
        this.unitInfoTime = value;
    }

    /**
     * Gets the value of the statusAfterReset property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusAfterReset() {
        // The schema gives no default here, so this returns null when the attribute is absent.
        return statusAfterReset;
    }

    /**
     * Sets the value of the statusAfterReset property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusAfterReset(String value) {
        this.statusAfterReset = value;
    }

}
