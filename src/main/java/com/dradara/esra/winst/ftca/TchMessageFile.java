/*
 * Reads and writes an XML file of TCH messages, in one of two modes fixed by openFile at
 * construction. In read mode the constructor parses the file, validates it against TCHMessages.xsd
 * in the directory named by the xsd.dir system property, and turns each Message element into a
 * range-checked TchMessage, returned by getMessages. In write mode it builds an empty document
 * whose root carries the program version. Callers then fill messages from newMessage, pass each to
 * addMessage and call save once. Read failures go through showError and leave getMessages
 * returning null.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.VersionInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TchMessageFile {

    /**
     * A plain holder for one message, with package-visible fields and no checks of its own. It is
     * an inner class, so an instance needs an enclosing TchMessageFile, which newMessage supplies.
     */
    public class TchMessage{
        int node;
        int serviceId;
        boolean repetation;
        int repetationInterval;
        boolean acknowledge;
        int acknowledgeInterval;
        String description;
        String hexData;
    }
    
    /**
     * Only rootTag and messageTag name elements. The other tag strings are attribute names on each
     * Message element and must match the schema's spelling exactly.
     */
    public static String rootTag			= "TCHMessages";
    public static String messageTag			= "Message";
    public static String nodeTag			= "Node";
    public static String serviceTag			= "Service";
    public static String repetationTag    	= "Repetation";
    public static String repetationIntervalTag	= "RepetationIntervall";
    public static String acknowledgeTag		= "Acknoledge";
    public static String acknowledgeIntervalTag	= "AcknoledgeIntervall";
    public static String descriptionTag		= "Description";
    public static String hexDataTag			= "HexData";

    public static String st03aVersionAttr	= "ST03AVersion";
    
    private File file;
    /**
     * Chooses the mode for the whole object: true parses the file, false builds a new document
     * that addMessage and save act on.
     */
    private boolean openFile;
    private Document doc;
    private Element rootElement;
    
    /**
     * Holds null until a parse succeeds with at least one Message element; it is also reset to
     * null by any caught read error.
     */
    private TchMessage[] messages = null;
    
    public TchMessageFile(File file, boolean openFile){
        this.file = file;
        this.openFile = openFile;
        try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Validation together with the schemaLanguage and schemaSource attributes makes the
			// parser check the file against the XSD rather than a DTD.
			dbf.setValidating(true);
			// external entities are not resolved while reading message files
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			String xsdLocation=System.getProperty("xsd.dir")+"/TCHMessages.xsd";
			dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
			dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", "file:" + xsdLocation);            	
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Errors and fatal errors are rethrown, so any schema violation ends the parse in the
			// SAXException handler below. Warnings are ignored.
			db.setErrorHandler(new ErrorHandler(){
			    public void warning(SAXParseException exception) throws SAXException{}
			    public void error(SAXParseException exception) throws SAXException{ throw exception; }
			    public void fatalError(SAXParseException exception) throws SAXException{ throw exception; }
			});
			
			// In write mode the root element is created but not yet attached to doc; save attaches
			// it.
			if (!openFile) {
				doc = db.newDocument();
				rootElement = doc.createElement(rootTag);
				rootElement.setAttribute(st03aVersionAttr, VersionInfo.getVersion());
			} else {
				doc = db.parse(file);
				
				NodeList nodeList = null;
				if (doc != null) {
					nodeList = doc.getElementsByTagName(messageTag);
				}
				// getElementsByTagName searches all descendants, so the array has one slot per
				// Message element anywhere in the document, in document order.
				if (nodeList != null && nodeList.getLength() > 0) {
					messages = new TchMessage[nodeList.getLength()];
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element element = (Element) nodeList.item(i);
						
						TchMessage message = new TchMessage();
						
						// Each numeric attribute is range-checked, and any violation throws an
						// IOException that discards every message read so far. For example,
						// Node="31" fails the 0 to 30 check. A non-numeric value throws
						// NumberFormatException, which none of the handlers below catch.
						message.node = Integer.parseInt(element.getAttribute(nodeTag));
						if (message.node < 0 || message.node > 30){
							throw new IOException("Node number (" + message.node + ") is out of the expected range(0-30).");
						}
						
						message.serviceId = Integer.parseInt(element.getAttribute(serviceTag));
						if (message.serviceId < 0 || message.serviceId > 255){
							throw new IOException("Service id (" + message.serviceId + ") is out of the expected range(0-255).");
						}
						
						message.repetation = Boolean.parseBoolean(element.getAttribute(repetationTag));
						
						message.repetationInterval = Integer.parseInt(element.getAttribute(repetationIntervalTag));
						if (message.repetationInterval < 0 || message.repetationInterval > 10000){
							throw new IOException("Repetition interval (" + message.repetationInterval + ") is out of the expected range(0-10000).");
						}
						
						message.acknowledgeInterval = Integer.parseInt(element.getAttribute(acknowledgeIntervalTag));
						if (message.acknowledgeInterval < 0 || message.acknowledgeInterval > 10000){
							throw new IOException("Acknowledge interval (" + message.acknowledgeInterval + ") is out of the expected range(0-10000).");
						}
						
						message.acknowledge = Boolean.parseBoolean(element.getAttribute(acknowledgeTag));
						message.description = element.getAttribute(descriptionTag);
						message.hexData = element.getAttribute(hexDataTag);
						if (message.hexData != null){
							// Lowercasing lets upper-case digits pass. For example, "0A FF"
							// becomes "0a ff" and every character is found, while "0G" stops at
							// 'g' with an IOException.
							String hexText = message.hexData.toLowerCase(Locale.ENGLISH);
							for (int charIndex = 0; charIndex < hexText.length(); charIndex++){
								if("0123456789abcdef ".indexOf(hexText.charAt(charIndex)) < 0){
									throw new IOException("Invalid character in hex data: " + hexText.charAt(charIndex));
								}
							}
						}
						
						messages[i] = message;
					}
				}
			}
        } catch (ParserConfigurationException ex) {
        	messages = null;
        	showError(ex, KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Cant_open_file"));            
        } catch (SAXException se) {
        	messages = null;
        	showError(se, KBResourceBundle.getBundle(
            "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Cant_open_file"));
        } catch (IOException ioe) {
        	messages = null;
        	showError(ioe, KBResourceBundle.getBundle(
            "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Cant_open_file"));
        }
    }

    /**
     * The dialog title comes from the "Error" resource key, and the framework's main frame window
     * is used as the dialog's parent.
     */
    private void showError(Exception e, String message) {
        com.dradara.util.ui.KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Error"),
                message,
                FrameWork.getInstance().getFrameWindow(), e);
        
    }

    /**
     * Ignored in read mode. Values are written by string concatenation, so a boolean becomes
     * "true" or "false", which Boolean.parseBoolean reads back. No range or hex checks are applied
     * on this path.
     */
    public void addMessage(TchMessage m) {
        if (!openFile) {
            Element msg = doc.createElement(messageTag);
            msg.setAttribute(nodeTag, m.node + "");
            msg.setAttribute(serviceTag, m.serviceId +"");
            msg.setAttribute(repetationTag, m.repetation + "");
            msg.setAttribute(repetationIntervalTag, m.repetationInterval + "");
            msg.setAttribute(acknowledgeTag, m.acknowledge + "");
            msg.setAttribute(acknowledgeIntervalTag, m.acknowledgeInterval + "");
            msg.setAttribute(descriptionTag, m.description + "");
            msg.setAttribute(hexDataTag, m.hexData + "");
            
            // Messages are appended to the detached root in call order, which becomes their order
            // in the saved file.
            rootElement.appendChild(msg);
        }
    }
    
    public TchMessage[] getMessages(){
    	return messages;
    }

    /**
     * Does nothing in read mode. It attaches the root to the document and then serializes the
     * whole tree to the file with a default Transformer.
     */
    public void save() {
        if (!openFile) {
            try {
                doc.appendChild(rootElement);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer;
                transformer = tf.newTransformer();
                
                // save document as a file.
                DOMSource source = new DOMSource(doc);                        
                FileOutputStream output = new FileOutputStream(file);
                StreamResult result = new StreamResult(output);
                transformer.transform(source, result);
                output.close();
            } catch (TransformerConfigurationException tce) {
                showError(tce, KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Some_problem_have_occured"));
            } catch (TransformerFactoryConfigurationError tfce) {
                // A factory configuration error is only printed to standard error; no dialog is
                // shown for it.
                tfce.printStackTrace();
            } catch (FileNotFoundException fnfe) {
                // FileNotFoundException is a subclass of IOException, so it must be caught before
                // the general IOException handler below.
                showError(fnfe, KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
                        "The_file_can_not_be_saved_because_the_file_can_not_write"));
            } catch (TransformerException te) {
                showError(te, KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Some_problem_have_occured"));
            } catch (IOException ioe) {
                showError(ioe, KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/ftca/FTCAResourceBundle").getString(
                        "The_file_can_not_be_saved_because_the_file_can_not_write"));
            }
        }
    }

	/**
	 * Needed because TchMessage is a non-static inner class, so callers outside this object cannot
	 * easily construct one directly.
	 */
	public TchMessage newMessage() {
		return new TchMessage();
	}
}
