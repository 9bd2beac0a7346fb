/*
 * An IXmlHandler that delegates both directions to one JAXBContext. read unmarshals from a StAX
 * reader with DTDs and external entities switched off, and write marshals formatted XML straight
 * to the file. Every JAXB or stream failure is rethrown as the handler's own XMLReadException or
 * XMLWriteException, with the cause kept.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLWriteException;
import com.dradara.esra.winst.fmnl.data.FMNLData;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes FMNL log files through JAXB.
 */
public class JaxbXmlHandler implements IXmlHandler {

    /**
     * May be null; both methods then fail at once with their own exception instead of a
     * NullPointerException.
     */
    private final JAXBContext context;

    /**
     * @param context a JAXB context that knows {@link FMNLData}
     */
    public JaxbXmlHandler(JAXBContext context) {
        this.context = context;
    }

    public FMNLData read(InputStream is) throws XMLReadException {
        if (context == null) {
            throw new XMLReadException("No XML context");
        }
        try {
            // A fresh factory is made for each read, and DTD support and external entities are
            // turned off before the reader is created, so these settings apply to it.
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // A root of another bound type fails the cast; the ClassCastException is caught below
            // and reported as an XMLReadException.
            return (FMNLData) context.createUnmarshaller().unmarshal(xif.createXMLStreamReader(is));
        } catch (JAXBException | XMLStreamException | ClassCastException e) {
            throw new XMLReadException(e.getMessage(), e);
        }
    }

    public void write(FMNLData data, File file, IProgressListener listener, long count) throws XMLWriteException {
        if (context == null) {
            throw new XMLWriteException("No XML context");
        }
        // Progress has only two steps, 0 and 100, because the marshaller writes the whole file in
        // one call.
        if (listener != null) {
            listener.startProgress();
            listener.setPercent(0);
        }
        try {
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(data, file);
        } catch (JAXBException e) {
            throw new XMLWriteException(e.getMessage(), e);
        } finally {
            // Also reached on failure, so a started listener always ends at 100 percent and
            // finished; with a null context neither startProgress nor this block runs.
            if (listener != null) {
                listener.setPercent(100);
                listener.finishProgress();
            }
        }
    }
}
