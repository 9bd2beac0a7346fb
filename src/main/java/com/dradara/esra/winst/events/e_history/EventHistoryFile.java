/*
 * Round-trips a list of HSPEvent objects through an XML file with the DOM API. writeEvents builds
 * a document from the events and their environment data and serializes it; readEvents parses such
 * a file and rebuilds the events from attributes. The two methods share no state, so one instance
 * can serve any number of files, and load and save only delegate to them. A file written here
 * reads back with the same values, with two exceptions. An event without environment data comes
 * back with an empty array, and a value without State children comes back with null state arrays.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.esra.service.eventhistory.HSPEnvData;
import com.dradara.esra.service.eventhistory.HSPEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Saves event history entries into an XML file (".ehl") and reads them back. The root element
 * "EventHistory" carries the comment; each "Event" carries node, code, name, state and time (ms
 * since 1970) and holds its "EnvData" (name, value, unit), whose "State" children (name, value)
 * make it a bit field.
 */
public class EventHistoryFile
{
   /**
    * Parses the whole file into memory, then builds one HSPEvent per Event element in document
    * order. A missing or non-numeric node, state, time or State value attribute ends the read with
    * a NumberFormatException, because DOM returns an absent attribute as an empty string.
    */
   public List<HSPEvent> readEvents(String fileName)
         throws IOException, SAXException, ParserConfigurationException, TransformerException
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // A file with a DOCTYPE is rejected with a SAXException, so no DTD or external entity is
      // processed; a parser that does not know this feature throws ParserConfigurationException
      // here instead.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      Document doc = factory.newDocumentBuilder().parse(new File(fileName));
      List<HSPEvent> events = new ArrayList<HSPEvent>();
      // getElementsByTagName searches all descendants, so Event elements are found at any depth
      // below the root.
      NodeList eventNodes = doc.getDocumentElement().getElementsByTagName("Event");
      for (int i = 0; i < eventNodes.getLength(); i++)
      {
         Element e = (Element) eventNodes.item(i);
         NodeList envNodes = e.getElementsByTagName("EnvData");
         // An Event without EnvData children gives a zero-length array, never null.
         HSPEnvData[] envData = new HSPEnvData[envNodes.getLength()];
         for (int k = 0; k < envData.length; k++)
         {
            Element env = (Element) envNodes.item(k);
            NodeList stateNodes = env.getElementsByTagName("State");
            // These stay null unless State children exist, which is the case writeEvents produces
            // for data that is not a bit field.
            String[] states = null;
            int[] values = null;
            if (stateNodes.getLength() > 0)
            {
               states = new String[stateNodes.getLength()];
               values = new int[states.length];
               for (int m = 0; m < states.length; m++)
               {
                  states[m] = ((Element) stateNodes.item(m)).getAttribute("name");
                  values[m] = Integer.parseInt(((Element) stateNodes.item(m)).getAttribute("value"));
               }
            }
            envData[k] = new HSPEnvData(env.getAttribute("name"), env.getAttribute("value"), env.getAttribute("unit"), states, values);
         }
         events.add(new HSPEvent(Integer.parseInt(e.getAttribute("node")), e.getAttribute("code"), e.getAttribute("name"),
               Integer.parseInt(e.getAttribute("state")), new Date(Long.parseLong(e.getAttribute("time"))), envData));
      }
      return events;
   }

   /**
    * Builds the complete DOM in memory before serializing it to the stream opened first. Parser
    * and transformer failures are rethrown as IOException with the file name, and the stream is
    * closed in every case.
    */
   public void writeEvents(String fileName, List<HSPEvent> events, String comment) throws FileNotFoundException, IOException
   {
      // The file is created or emptied before the document is built, so a failure later leaves it
      // empty or partly written.
      try (OutputStream out = new FileOutputStream(fileName))
      {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = doc.createElement("EventHistory");
         // A null comment is stored as an empty string.
         root.setAttribute("comment", comment == null ? "" : comment);
         doc.appendChild(root);
         for (HSPEvent event : events)
         {
            Element e = doc.createElement("Event");
            e.setAttribute("node", Integer.toString(event.getNodeNumber()));
            e.setAttribute("code", event.getEventCode());
            e.setAttribute("name", event.getEventName());
            e.setAttribute("state", Integer.toString(event.getEventState()));
            // Stored as milliseconds since 1970 so readEvents can rebuild the Date with
            // Long.parseLong.
            e.setAttribute("time", Long.toString(event.getTimeStamp().getTime()));
            if (event.hasEnvirounmentData())
            {
               for (HSPEnvData data : event.getEnvData())
               {
                  Element env = doc.createElement("EnvData");
                  env.setAttribute("name", data.getEnvDataName());
                  env.setAttribute("value", data.getEnvDataValue());
                  env.setAttribute("unit", data.getEnvDataUnit());
                  // State children are written only for bit fields; state names and values are
                  // paired by index, so both arrays must be at least as long as the names array.
                  if (data.isBitfield())
                  {
                     for (int m = 0; m < data.getEnvDataStates().length; m++)
                     {
                        Element state = doc.createElement("State");
                        state.setAttribute("name", data.getEnvDataStates()[m]);
                        state.setAttribute("value", Integer.toString(data.getEnvDataStatesValues()[m]));
                        env.appendChild(state);
                     }
                  }
                  e.appendChild(env);
               }
            }
            root.appendChild(e);
         }
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         // Indentation only adds whitespace text; readEvents reads elements and attributes alone,
         // so the added whitespace has no effect on it.
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         transformer.transform(new DOMSource(doc), new StreamResult(out));
      }
      catch (ParserConfigurationException | TransformerException e)
      {
         throw new IOException("Event history file cannot be written: " + fileName, e);
      }
   }

   public List<HSPEvent> load(String fileName) throws IOException, SAXException, ParserConfigurationException, TransformerException
   {
      return readEvents(fileName);
   }

   public void save(String fileName, List<HSPEvent> events, String comment) throws FileNotFoundException, IOException
   {
      writeEvents(fileName, events, comment);
   }
}
