/*
 * Forms the root of the old ST03A data log configuration: configuration holds a data log root,
 * which holds a Triggers wrapper, which holds the trigger list. Fields are bound directly, so an
 * absent element leaves its field null. Only the trigger list is made on first access, so a reader
 * must check getDlgRoot and getTriggers for null before walking the triggers.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An old ST03A data log configuration: its triggers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "configuration")
@XmlType(name = "Configuration")
public class XMLConfiguration {

    /** The data log part of the configuration. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DlgRoot {

        /** The triggers of the data log. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Triggers {

            /**
             * This stays null after unmarshalling a file with no trigger element; the getter
             * creates the list then.
             */
            protected List<XMLTrigger> trigger;

            /** The live list: changes to it are changes to this object. */
            public List<XMLTrigger> getTrigger() {
                // Lazy creation means the getter never returns null, and adding to the returned
                // list is how triggers are set, since there is no setter.
                if (trigger == null) {
                    trigger = new ArrayList<XMLTrigger>();
                }
                return trigger;
            }
        }

        /**
         * This is null when the file has no triggers element.
         */
        protected Triggers triggers;

        public Triggers getTriggers() {
            return triggers;
        }

        public void setTriggers(Triggers value) {
            this.triggers = value;
        }
    }

    /**
     * This is null when the file has no dlgRoot element.
     */
    protected DlgRoot dlgRoot;

    public DlgRoot getDlgRoot() {
        return dlgRoot;
    }

    public void setDlgRoot(DlgRoot value) {
        this.dlgRoot = value;
    }
}
