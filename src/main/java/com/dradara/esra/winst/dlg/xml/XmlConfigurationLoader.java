package com.dradara.esra.winst.dlg.xml;

import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.util.LogViewTransmitter;

import java.io.File;
import java.io.IOException;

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
 * Reads and writes the XML files of the data log: a configuration file (XDC) holds the STN number
 * of its project, a comment and the logged channels.
 *
 * <pre>
 * &lt;DlgConfiguration project="STN"&gt;
 *   &lt;Comment&gt;...&lt;/Comment&gt;
 *   &lt;Channel name="..."/&gt;
 * &lt;/DlgConfiguration&gt;
 * </pre>
 */
public class XmlConfigurationLoader
{
  private static final String ROOT = "DlgConfiguration";
  private static final String PROJECT = "project";
  private static final String COMMENT = "Comment";
  private static final String CHANNEL = "Channel";
  private static final String NAME = "name";

  private static final XmlConfigurationLoader instance = new XmlConfigurationLoader();

  public static XmlConfigurationLoader getInstance()
  {
    return instance;
  }

  /**
   * Reads a data log configuration file.
   *
   * @param file the XDC file
   * @param quiet when false, a file that can not be read is reported in the log view
   * @return the configuration, or null if the file is no readable configuration
   */
  public DlgConfiguration loadConfiguration(File file, boolean quiet)
  {
    try
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
      if (!ROOT.equals(root.getTagName()))
      {
        throw new IOException(file.getName() + " is no data log configuration");
      }
      DlgConfiguration configuration = new DlgConfiguration(root.getAttribute(PROJECT));
      NodeList channels = root.getElementsByTagName(CHANNEL);
      for (int i = 0; i < channels.getLength(); i++)
      {
        configuration.getChannels().add(((Element)channels.item(i)).getAttribute(NAME));
      }
      return configuration;
    }
    catch (IOException | SAXException | ParserConfigurationException e)
    {
      if (!quiet)
      {
        LogViewTransmitter.create().println(32, "Data log configuration " + file + " cannot be read: " + e.getMessage());
      }
      return null;
    }
  }

  /**
   * Writes a data log configuration file.
   *
   * @param configuration the configuration
   * @param file the XDC file
   * @param comment the comment of the file, may be null
   */
  public void saveConfiguration(DlgConfiguration configuration, File file, String comment) throws IOException
  {
    try
    {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = document.createElement(ROOT);
      root.setAttribute(PROJECT, (configuration.getProjectStnNumber() != null) ? configuration.getProjectStnNumber() : "");
      document.appendChild(root);
      Element commentElement = document.createElement(COMMENT);
      commentElement.setTextContent((comment != null) ? comment : "");
      root.appendChild(commentElement);
      for (String channel : configuration.getChannels())
      {
        Element channelElement = document.createElement(CHANNEL);
        channelElement.setAttribute(NAME, channel);
        root.appendChild(channelElement);
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(file));
    }
    catch (ParserConfigurationException | TransformerException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }
}
