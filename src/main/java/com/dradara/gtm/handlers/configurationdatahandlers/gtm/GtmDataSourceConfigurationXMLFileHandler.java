/*
 * Reads and writes the GTM data source configuration as XML. write turns a GtmDataSource into its
 * JAXB form through XMLGtmDataSourceBuilder and marshals it into the given stream. read accepts
 * only a file named exactly gtm.cfg, passes its bytes through Encryption.decrypt into memory,
 * unmarshals them, and lets the same builder turn the result back into a data source for the
 * container. Both directions build their JAXB context from the package of XMLGtmDataSource.
 */
package com.dradara.gtm.handlers.configurationdatahandlers.gtm;

import com.dradara.crypto.Encryption;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.configurationdata.jaxb.XMLGtmDataSource;
import com.dradara.gtm.handlers.xml.jaxb.XMLGtmDataSourceBuilder;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationXMLFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Handler for the GTM data source configuration file
 */
public class GtmDataSourceConfigurationXMLFileHandler implements IDataSourceConfigurationXMLFileHandler {

    public static final String GTMDS_EXT = "gtm.cfg"; //NON-NLS
        
    /**
     * read compares file names against this value with equals, so a file named differently, even
     * only in letter case, is ignored.
     */
    @Override
    public String getFileName() {
        return GTMDS_EXT;
    }

    @Override
    public void write(KBByteArrayOutputStream os, IDataSource ds, MeasurementIDProvider measurementIdProvider,
            MeasurementConfigurationData mcd) {
        // Any other kind of data source is not written, and the stream is left open.
        if (ds instanceof GtmDataSource) {
            try {
                XMLGtmDataSource xmlDs = (new XMLGtmDataSourceBuilder()).build(measurementIdProvider, 
                        (GtmDataSource) ds, mcd);                
                JAXBContext jaxbCtx = JAXBContext.newInstance(XMLGtmDataSource.class.getPackage().getName());
                Marshaller marshaller = jaxbCtx.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                marshaller.marshal(xmlDs, os);
                // The stream is closed only after a successful marshal; when marshalling fails,
                // the exception is logged and the stream stays open.
                os.close();

            } catch (javax.xml.bind.JAXBException ex) {
                Logger.getLogger(GtmDataSourceConfigurationXMLFileHandler.class.getName()).log(Level.SEVERE, null, ex);
            }catch (IOException ex) {
                Logger.getLogger(GtmDataSourceConfigurationXMLFileHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }        
    }

    @Override
    public IDataSource read(MeasurementContainer mc, File file, MeasurementIDProvider measurementIdProvider, 
            FileManager fileManager) {
        IDataSource ds = null;
        // ds stays null, and null is returned, when the file is missing, its name differs, or any
        // JAXB, XML stream or IO exception occurs below.
        if (file.exists() && file.getName().equals(getFileName())) {
            try {
                InputStream tempIs = new FileInputStream(file);
                
                KBByteArrayOutputStream tmp = new KBByteArrayOutputStream();
                Encryption.decrypt(tempIs, tmp);
                tempIs.close();

                JAXBContext jaxbCtx = JAXBContext.newInstance(XMLGtmDataSource.class.getPackage().getName());
                Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
                XMLInputFactory xif = XMLInputFactory.newInstance();
                // no DTDs or external entities in the configuration file
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                XMLStreamReader xsr = xif.
                        createXMLStreamReader(new KBByteArrayInputStream(tmp.getBuffer()));
                // Unmarshalling by declared type binds the root element to XMLGtmDataSource
                // whatever that element is called.
                XMLGtmDataSource xmlDs = unmarshaller.unmarshal(xsr, XMLGtmDataSource.class).getValue();
                // The builder resolves the XML form against the container, the ID provider and the
                // file manager.
                ds = new XMLGtmDataSourceBuilder().process(mc, xmlDs, measurementIdProvider, fileManager);
            } catch (JAXBException | XMLStreamException | IOException ex) {}
        }
        return ds;
    }
}
