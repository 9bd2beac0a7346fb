/*
 * Turns numeric internal-error codes (node, service, error group, cause) into readable texts by
 * building XPath queries and running them against an XML error list loaded in the constructor. If
 * a node has a board name, its firmware and libware entries give the IDs of the error lists that
 * restrict the service path; without one, the service is looked up in every error list. The
 * service path is the root of the group and cause paths. Built service paths, service names and
 * group names are cached under node/service keys. The lookupSucceeded flag is set while the
 * service path is built and tells the getters whether to use the query result; when they don't,
 * each getter returns the number as text.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.util.xml.XPathXmlFileHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds methods for retrieving internal error information. 
 * 
 */
public class InternalErrorLookup {

    private HashMap boardNames = new HashMap();
    /**
     * Language code put into the Message filter of cause paths, so only getCauseMessage depends on
     * it; cause paths are not cached, so a change applies to the next call.
     */
    private String  language = "en_EN";
    private XPathXmlFileHandler xPathHandler;
    /**
     * Shared between the path builders and the public getters: buildServiceXPath sets it, and the
     * getters read it after getNodeList to decide whether the result can be used.
     */
    private boolean lookupSucceeded = false;
    private HashMap libwareCache = new HashMap();
    private HashMap serviceNameCache = new HashMap();
    /**
     * Maps a key such as 1/3 (node/service) to the service path built for it.
     */
    private HashMap serviceXPathCache = new HashMap();
    /**
     * Maps node/service/group keys to group names that were found; failed lookups are not stored,
     * so they are queried again on each call.
     */
    private HashMap errorGroupCache = new HashMap();

    public InternalErrorLookup() 
        throws ParserConfigurationException, TransformerException, SAXException, IOException {
        // Throws the declared exceptions if the error list or its schema cannot be loaded; both
        // locations come from system properties.
        xPathHandler = new XPathXmlFileHandler(this.getErrorListLocation(), this.getSchemaLocation());
        libwareCache.clear();
        serviceXPathCache.clear();
        serviceNameCache.clear();
        errorGroupCache.clear();
    }
    
    public void setLanguage(String lang) {
      this.language = lang;
    }
    
    /**
     * The board name decides which firmware, and so which error lists, apply to the node. Paths
     * and names already cached for that node are not rebuilt, so set it before the first lookup
     * for the node.
     */
    public void setBoardName(int node, String boardName) {
      this.boardNames.put(new Integer(node), boardName);
    }

    /**
     * Joins the distinct message texts of all matching Message nodes with ' or ', or returns the
     * cause number as text when the lookup fails. Messages 'Timeout' and 'Overflow' give 'Timeout
     * or overflow' or 'Overflow or timeout', because the set has no order. Results are not cached.
     */
    public String getCauseMessage(int node, int service, int errorGroup, int cause) {

        String ret = Integer.toString(cause);
        
        NodeList nodeList = getNodeList(buildCauseXPath(node, service, errorGroup, cause));

        //  select multiple elements with same cause
        if (nodeList != null && lookupSucceeded) {
            NamedNodeMap attributes;
            // A set, so several nodes with the same message text add it only once.
            HashSet names = new HashSet();
            for (int i = 0; i < nodeList.getLength(); i++) {
                attributes = nodeList.item(i).getAttributes();
    
                if (attributes.getNamedItem("message") != null) {
                    names.add(attributes.getNamedItem("message").getNodeValue());
                }
            }
    
            boolean first = true;
            for (Iterator iter = names.iterator(); iter.hasNext(); ) {
              String need = (String) iter.next();              
              // The first letter of each text is lower-cased so that only the start of the joined
              // sentence is upper-cased at the end.
              need = Character.toLowerCase(need.charAt(0)) + need.substring(1);
              if (first) {
                first = !first; 
                ret = need;
              } else {
                // Only the later texts are trimmed; the first keeps any surrounding whitespace.
                ret += " or " + need.trim();
              }
              
              if (iter.hasNext()) {
                need = need.substring(0, need.length()-1);
              }
            }         
            // If no node had a message attribute, ret is still the cause number, and upper-casing
            // its first digit leaves it unchanged.
            ret = Character.toUpperCase(ret.charAt(0)) + ret.substring(1);
        }
        return ret;
    }
    
    /**
     * Cached under the key node/service. When no node has a name attribute, the service number is
     * returned as text and nothing is cached.
     */
    public String getServiceName(int node, int service) {
      String ret = Integer.toString(service);  
      
      if (serviceNameCache.containsKey(Integer.toString(node) + "/" + Integer.toString(service))) {
        return (String) serviceNameCache.get(Integer.toString(node) + "/" + Integer.toString(service));
      }
      lookupSucceeded = false;
      NodeList nodeList = getNodeList(buildServiceXPath(node, service));

      if (nodeList != null && lookupSucceeded) {
          NamedNodeMap attributes;
          for (int i = 0; i < nodeList.getLength(); i++) {
            @SuppressWarnings("unused")
            Node nextChild = nodeList.item(i);
              attributes = nodeList.item(i).getAttributes();
  
              // take the first item with a "name" attribute
              if (attributes.getNamedItem("name") != null) {
                ret = attributes.getNamedItem("name").getNodeValue();
                serviceNameCache.put(Integer.toString(node) + "/" + Integer.toString(service), ret);
                return ret;
              }
          }
      }
      return ret;
    }
    /**
     * Works like getServiceName one level deeper, keyed by node/service/group. For a group outside
     * 0 to 255 the path is empty and buildServiceXPath is not called, so the flag stays false and
     * the group number is returned as text.
     */
    public String getErrorGroupName(int node, int service, int errorGroup) {

      String ret = Integer.toString(errorGroup);  
      lookupSucceeded = false;
      String id = Integer.toString(node) + "/" + Integer.toString(service) + "/" + Integer.toString(errorGroup);
      if (errorGroupCache.containsKey(id)) {
        return (String) errorGroupCache.get(id);
      }
      NodeList nodeList = getNodeList(buildErrorGroupXPath(node, service, errorGroup));
      
      if (nodeList != null && lookupSucceeded) {
        NamedNodeMap attributes;
        for (int i = 0; i < nodeList.getLength(); i++) {
          @SuppressWarnings("unused")
          Node nextChild = nodeList.item(i);
          attributes = nodeList.item(i).getAttributes();
  
          // take the first item with a "name" attribute
          if (attributes.getNamedItem("name") != null) {
            ret = attributes.getNamedItem("name").getNodeValue();
            errorGroupCache.put(id, ret);
            return ret;
          }
        }
      }
      return ret;
    }
    
    /**
     * Returns null both when there is no handler and when XPath evaluation throws, so callers test
     * for null instead of catching.
     */
    private NodeList getNodeList(String xPath) {
        NodeList ret = null;
        if (xPathHandler != null) {
          try {
             ret = xPathHandler.getNodeList(xPath);
         } catch (TransformerException e1) {
             ret = null;
         }
        }
        return ret;
   }

    private String buildServiceXPath(int node, int service) {
        String ret = "";

        String xPathBoard = "";    
        String serviceId    = "";    
        String firmWareErrorListRef = "";    
        String libWareErrorListRef = "";    
        lookupSucceeded = false;
       
        Vector errorListRefs = new Vector();
        if (serviceXPathCache.containsKey(Integer.toString(node) + "/" + Integer.toString(service))) {
          lookupSucceeded = true;
          return (String) serviceXPathCache.get(Integer.toString(node) + "/" + Integer.toString(service));
        }
        // A negative service leaves out the comparison and gives [@serviceNumber ], which matches
        // any service that has that attribute.
        if (service >= 0) {
            serviceId = "= '" + Integer.toString(service) + "' "; 
        }
        
        // Without a board name for the node there is no ID filter, and the service is matched in
        // every error list.
        if (boardNames.containsKey(new Integer(node))) {
          String firmwareRef = "";
          xPathBoard = "/InternalErrors/Boards/Board"
              + "[@name = '" + ((String) boardNames.get(new Integer(node))) + "']"
              + "/RefOption[@role='FIRMWARE']/Ref[1]";
          firmwareRef = getFirstRef(xPathBoard);
          lookupSucceeded = true;
          if (firmwareRef != null && firmwareRef.length() > 0) {
            errorListRefs = getErrorListRefs(firmwareRef);
          } else {
            // A known board without a firmware reference yields an empty path, and that result is
            // not cached.
            return "";
          }
        }
        // If the firmware leads to no error lists, the ID filter is left out too.
        if (errorListRefs.size() > 0) {
          ret = "[@ID = ";
          for (int i=0; i<errorListRefs.size(); i++) {
            if (i>0) {
              ret = ret + " or @ID = ";  
            }
            ret = ret + "'" + errorListRefs.get(i) + "'";
          }
          ret = ret + "]";
        }
        ret = "/InternalErrors/InternalErrorLists/ErrorList"
                + ret
                + "/Service[@serviceNumber " + serviceId + "]";
        lookupSucceeded = true;
        serviceXPathCache.put(Integer.toString(node) + "/" + Integer.toString(service), ret);
        return ret;
    }
    
    private String buildErrorGroupXPath(int node, int service, int group) {
        String ret = "";
        // For groups outside 0 to 255 the result is an empty path, and the service path is not
        // built.
        if (0 <= group && group < 256) {
            ret = buildServiceXPath(node, service) + "/ErrorGroup"
            + "[@errorGroupNumber = '" + Integer.toString(group) + "']";
        }
        return ret;
    }

    private String buildCauseXPath(int node, int service, int group, int cause) {
        String ret = buildErrorGroupXPath(node, service, group);
        // The cause part is added only to a non-empty group path and for a cause within 0 to
        // 65535; otherwise the group path, which may be empty, is returned as it is.
        if ((0 < ret.trim().length()) && (0 <= cause) && (cause < 65536)) {
            ret = ret + "/Cause[@causeNumber = '" + Integer.toString(cause) 
                      + "']/Message[@language = '" + language + "']";
        }
        return ret;
    }
 
    /**
     * IEGeneral.xml is read from the directory in the systemxsd.dir property, or else from a fixed
     * default directory; the schema location uses the separate xsd.dir property.
     */
    private String getErrorListLocation() {
        String location = "/IEGeneral.xml";
        if (System.getProperty("systemxsd.dir") != null) {
            location = System.getProperty("systemxsd.dir") + location;
        } else {
            // use default location 
            location = "K:/DSW/ST03A/V2/lib" + location;
        }
        return location;
    }

    private String getSchemaLocation() {
        String location = "/IE.xsd";
        if (System.getProperty("xsd.dir") != null) {
            location = System.getProperty("xsd.dir") + location;
        } else {
            // use default location 
            location = "K:/DSW/ST03A/V2/lib" + location;
        }
        return location;
    }
    
    /**
     * Goes from firmware to libware to error lists. Each LIBWARE Ref text under the firmware names
     * a libware, and every released BSW2GEN libware with that id adds its ErrorListRef texts.
     * Duplicates are dropped and the order of first appearance is kept; an empty vector means
     * nothing was found.
     */
    private Vector getErrorListRefs(String refOfFirmware) {
      
      String xPath = "/InternalErrors/Firmwares/Firmware[@id = '" + refOfFirmware + "']/RefOption[@role = 'LIBWARE']/Ref";
      Node  messageTemp;
      NodeList internalErrorList;
      NodeList nodesList;
      String libwareRef;
      Vector errorListRefs = new Vector();
      if (libwareCache.containsKey(refOfFirmware)) {
        return (Vector) libwareCache.get(refOfFirmware);
      }

      nodesList = getNodeList(xPath);
      if (null != nodesList)
      {
          for (int j = 0; j < nodesList.getLength(); j++)
          {
              messageTemp = nodesList.item(j);
              if (null != messageTemp)
              {
                  if ((null != messageTemp.getFirstChild()) && (messageTemp.getFirstChild().getNodeValue() != null)) {
                      libwareRef= messageTemp.getFirstChild().getNodeValue();
                      xPath = "/InternalErrors/Libwares/Libware"
                          + "[@id = '" + libwareRef + "']"
                          + "[@baseSoftwareGeneration = 'BSW2GEN']"
                          + "[@state = 'released']"
                          + "/ErrorListRef"; 
                      internalErrorList = getNodeList(xPath);
                      if (null != internalErrorList)
                      {
                          for (int i = 0; i < internalErrorList.getLength(); i++)
                          {
                              Node message = internalErrorList.item(i);
                              if ((null != message)
                                      && ((null != message.getFirstChild())
                                              && (message.getFirstChild().getNodeValue() != null)
                                              && !errorListRefs.contains(message.getFirstChild().getNodeValue()))) {
                                errorListRefs.add(message.getFirstChild().getNodeValue());
                              }
                          }
                      }
                  }
              }            
          }
      }
      return errorListRefs;
    }
    
    /**
     * Returns the text of the first matching node that has a text child, or null if no node has
     * one.
     */
    private String getFirstRef(String xPath) {
      NodeList nodesList = getNodeList(xPath);
      
      Node  messageTemp;
      if (null != nodesList)
      {
        for (int j = 0; j < nodesList.getLength(); j++)
        {
           messageTemp = nodesList.item(j);
           if ((null != messageTemp)
                && (null != messageTemp.getFirstChild())
               && (messageTemp.getFirstChild().getNodeValue() != null)) {
             return messageTemp.getFirstChild().getNodeValue();
           }
        }
      }
      return null;      
    }

    /**
     * Manual check: gives node 1 a board name, then prints a cause message, a service name and a
     * group name.
     */
    public static void main(String[] args) {
        try {
            InternalErrorLookup lookup = new InternalErrorLookup();
            lookup.setBoardName(1, "MB03B");
            System.out.println("message : " + lookup.getCauseMessage(1, 0, 4, 128));
            System.out.println("Service name : " + lookup.getServiceName(1, 1));
            System.out.println("Error goup name : " + lookup.getErrorGroupName(1, 1, 5));
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

}
