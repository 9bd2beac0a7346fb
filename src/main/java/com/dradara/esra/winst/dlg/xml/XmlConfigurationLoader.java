/*
 * Converts data log files between XML and the configuration objects through one shared instance.
 * Reading goes through a DOM parser from newParserFactory; writing builds a new DOM document and
 * hands it to write, which serializes it with an indenting identity transformer. loadConfiguration
 * and saveConfiguration handle the channel-name lists of XDC files, and writeMeasurement and
 * readMeasurement handle XDL logs. load wraps readMeasurement and installs the result on
 * MeasurementTransmitter. Both directions use the same element and attribute names, so a log from
 * writeMeasurement reads back channel for channel and sample for sample.
 */
package com.dradara.esra.winst.dlg.xml;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DoubleData;
import com.dradara.measurement.data.DrawableData;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.LogViewTransmitter;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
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
 * Reads and writes the XML files of the data log. A configuration file (XDC) holds the STN number
 * of its project, a comment and the logged channels; a log file (XDL) holds the name, description
 * and comment of the measurement configuration it was logged with and its logged channels.
 *
 * <pre>
 * &lt;DlgConfiguration project="STN"&gt;
 *   &lt;Comment&gt;...&lt;/Comment&gt;
 *   &lt;Channel name="..."/&gt;
 * &lt;/DlgConfiguration&gt;
 *
 * &lt;DataLog name="..." description="..."&gt;
 *   &lt;Comment&gt;...&lt;/Comment&gt;
 *   &lt;Channel name="..." path="..." type="0" dataType="0" unit="..."&gt;
 *     &lt;Sample time="ms" value="..."/&gt;
 *   &lt;/Channel&gt;
 * &lt;/DataLog&gt;
 * </pre>
 */
public class XmlConfigurationLoader
{
  /**
   * These tag and attribute names are the file format: reading and writing both use them, so
   * renaming one makes files already written unreadable.
   */
  private static final String ROOT = "DlgConfiguration";
  private static final String PROJECT = "project";
  private static final String COMMENT = "Comment";
  private static final String CHANNEL = "Channel";
  private static final String NAME = "name";
  private static final String LOG = "DataLog";
  private static final String DESCRIPTION = "description";
  private static final String PATH = "path";
  private static final String TYPE = "type";
  private static final String DATA_TYPE = "dataType";
  private static final String UNIT = "unit";
  private static final String SAMPLE = "Sample";
  private static final String TIME = "time";
  private static final String VALUE = "value";

  /**
   * Eager singleton; the loader has no instance fields, so one instance serves every caller.
   */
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
      // A file with a document type declaration fails to parse here and reaches the catch below
      // like any other unreadable file.
      Element root = newParserFactory().newDocumentBuilder().parse(file).getDocumentElement();
      if (!ROOT.equals(root.getTagName()))
      {
        // A wrong root element is thrown as IOException only to reach the same catch, so the
        // caller gets null, as for a parse failure.
        throw new IOException(file.getName() + " is no data log configuration");
      }
      // An absent project attribute is passed on as an empty string, as DOM getAttribute returns
      // for missing attributes.
      DlgConfiguration configuration = new DlgConfiguration(root.getAttribute(PROJECT));
      // Channel elements are found at any depth and added in document order; only the project and
      // channel names are taken, and the comment stays in the file.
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
        // With quiet true the failure is silent, and only the null return shows it.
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
      // A null STN number or comment is written as an empty attribute or element, so the file
      // always has both.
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
      // The transformer writes the finished document straight to the file. A
      // ParserConfigurationException from creating the empty document is rethrown as IOException
      // with its cause kept.
      write(document, new StreamResult(file));
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Writes the log of a measurement configuration: its name, description and the channels it
   * logged.
   *
   * @param configuration the configuration the log was measured with
   * @param file the XDL file
   * @param comment the comment of the file, may be null
   * @throws AbstractConfigurationException if the configuration has no logged channels
   */
  public void saveLog(MeasurementConfiguration configuration, File file, String comment) throws IOException, AbstractConfigurationException
  {
    // Try-with-resources closes the stream on every path; writeMeasurement itself never closes the
    // stream it is given.
    try (OutputStream out = new FileOutputStream(file))
    {
      writeMeasurement(configuration, out, comment);
    }
  }

  /**
   * Writes a measurement configuration in the XML layout of the logs.
   *
   * @throws AbstractConfigurationException if the configuration has no selected channels
   */
  public void writeMeasurement(MeasurementConfiguration configuration, OutputStream out, String comment) throws IOException, AbstractConfigurationException
  {
    // The selected channel nodes are taken once from the root of the sorter filter tree. The
    // hasMoreElements check consumes nothing, so the loop below still sees the first channel.
    Enumeration nodes = configuration.getSelectedChannelNodes((DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot()).elements();
    if (!nodes.hasMoreElements())
    {
      throw new AbstractConfigurationException("The configuration " + configuration.getName() + " has no logged channels");
    }
    try
    {
      // Nothing is parsed here, only an empty document is created, so the plain factory is used.
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = document.createElement(LOG);
      // Name and description become attributes of the root, and the comment always gets an
      // element, empty when null. readMeasurement takes that element as the configuration comment.
      root.setAttribute(NAME, configuration.getName());
      root.setAttribute(DESCRIPTION, configuration.getDescription());
      document.appendChild(root);
      Element commentElement = document.createElement(COMMENT);
      commentElement.setTextContent((comment != null) ? comment : "");
      root.appendChild(commentElement);
      while (nodes.hasMoreElements())
      {
        Channel channel = (Channel)((ChannelLeafNode)nodes.nextElement()).getUserObject();
        Element channelElement = document.createElement(CHANNEL);
        channelElement.setAttribute(NAME, channel.getName());
        channelElement.setAttribute(PATH, channel.getPath());
        // Type and data type are written as decimal integers, since readMeasurement reads them
        // back with Integer.parseInt.
        channelElement.setAttribute(TYPE, Integer.toString(channel.getType()));
        channelElement.setAttribute(DATA_TYPE, Integer.toString(channel.getDataType()));
        channelElement.setAttribute(UNIT, (channel.getUnit() != null) ? channel.getUnit() : "");
        // The widest possible date range asks for all of the channel's data; only DrawableData is
        // written, and other data is skipped.
        for (Data data : channel.getData(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)))
        {
          if (data instanceof DrawableData)
          {
            Element sample = document.createElement(SAMPLE);
            // Time is written as epoch milliseconds, and the value comes from Double.toString,
            // which Double.parseDouble reads back to the same double. A sample at 1500 ms with
            // value 2.5 becomes time 1500 and value 2.5.
            sample.setAttribute(TIME, Long.toString(data.getTimeStamp().getTime()));
            sample.setAttribute(VALUE, Double.toString(((DrawableData)data).getValueAsDouble()));
            channelElement.appendChild(sample);
          }
        }
        // Channels are appended in selection order, which readMeasurement turns into the order of
        // diagrams and plot channels.
        root.appendChild(channelElement);
      }
      write(document, new StreamResult(out));
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Reads a log file into a new measurement configuration and makes it the configuration of the
   * measurement transmitter.
   *
   * @param file the log file
   * @param selectedFilter the file filter the file was chosen with, or the empty string
   * @throws IOException if the file is no readable XML log
   * @throws AbstractConfigurationException if the configuration of the log can not be applied
   * @throws InvalidDigestException declared for the protected log formats; XML logs carry no
   *         digest
   */
  public void load(File file, String selectedFilter) throws IOException, AbstractConfigurationException, InvalidDigestException
  {
    MeasurementConfiguration configuration;
    // The input is closed before the configuration is applied, and also when reading fails.
    try (InputStream in = new FileInputStream(file))
    {
      configuration = readMeasurement(in, file.getName());
    }
    // The configuration gets the file's full path as its file name before it is handed to the
    // measurement transmitter, so it arrives complete.
    configuration.setConfigFileName(file.getPath());
    MeasurementTransmitter.getInstance().setViewConfiguration(configuration);
  }

  /**
   * Reads a measurement configuration written by writeMeasurement, with the samples of its
   * channels. Its selected channels are shown in one display window, named as the configuration,
   * with a diagram for each channel and an analog plot of them all.
   *
   * @param name the name of the file, for the messages
   * @throws IOException if the content is no XML measurement
   */
  public MeasurementConfiguration readMeasurement(InputStream in, String name) throws IOException
  {
    Element root;
    try
    {
      // Parser errors become an IOException naming the file; an IOException from reading the
      // stream passes through unchanged.
      root = newParserFactory().newDocumentBuilder().parse(in).getDocumentElement();
    }
    catch (SAXException | ParserConfigurationException e)
    {
      throw new IOException(name + " cannot be read: " + e.getMessage(), e);
    }
    if (!LOG.equals(root.getTagName()))
    {
      throw new IOException(name + " is no XML data log");
    }
    // Starts from the default configuration and overwrites its name and description; absent
    // attributes give empty strings.
    MeasurementConfiguration configuration = MeasurementConfiguration.createDefault();
    configuration.setName(root.getAttribute(NAME));
    configuration.setDescription(root.getAttribute(DESCRIPTION));
    // Only the first Comment element counts; without one, the default configuration's comment
    // stays.
    NodeList comments = root.getElementsByTagName(COMMENT);
    if (comments.getLength() > 0)
    {
      configuration.setComment(comments.item(0).getTextContent());
    }
    DefaultMutableTreeNode channelRoot = (DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot();
    DisplayWindowProperties window = new DisplayWindowProperties(configuration.getName(), 0, Frame.NORMAL);
    NodeList channels = root.getElementsByTagName(CHANNEL);
    // read is indexed like the channel NodeList, so the sample loop below can pair channel i with
    // element i.
    Channel[] read = new Channel[channels.getLength()];
    for (int i = 0; i < channels.getLength(); i++)
    {
      Element element = (Element)channels.item(i);
      try
      {
        // A type or data type that is missing or not an integer ends the whole read with an
        // IOException naming the channel; the partly built configuration is never returned.
        Channel channel = read[i] = new Channel(element.getAttribute(NAME), element.getAttribute(PATH), Integer.parseInt(element.getAttribute(TYPE)),
            Integer.parseInt(element.getAttribute(DATA_TYPE)), element.getAttribute(UNIT), true);
        channel.setSelected(true);
        ChannelLeafNode node = new ChannelLeafNode(channel);
        node.setSelected(true);
        configuration.getSorterFilterTreeModel().insertNodeInto(node, channelRoot);
        window.getDiagrams().add(channel);
      }
      catch (NumberFormatException e)
      {
        throw new IOException(name + " has an invalid channel " + element.getAttribute(NAME), e);
      }
    }
    // By here every entry of read is set, because a failing channel throws; the one plot gets all
    // channels in file order.
    window.addPlot(new DisplayProperties(new Vector<Channel>(Arrays.asList(read)), true));
    configuration.addDisplayWindowProperties(window);
    // The data container is created only after every channel is in the tree and the window, and
    // before any sample is written into it.
    configuration.createMeasuredDataContainer();
    for (int i = 0; i < read.length; i++)
    {
      // Samples are looked up only inside channel element i, so each sample goes to the channel it
      // was written under.
      NodeList samples = ((Element)channels.item(i)).getElementsByTagName(SAMPLE);
      for (int j = 0; j < samples.getLength(); j++)
      {
        Element sample = (Element)samples.item(j);
        try
        {
          // Time 1500 and value 2.5 become a DoubleData of 2.5 at 1500 ms after the epoch; a
          // missing or malformed attribute ends the read with an IOException.
          configuration.getMeasuredDataContainer().write(read[i],
              new DoubleData(Double.parseDouble(sample.getAttribute(VALUE)), new Date(Long.parseLong(sample.getAttribute(TIME)))));
        }
        catch (NumberFormatException e)
        {
          throw new IOException(name + " has an invalid sample of " + read[i].getName(), e);
        }
      }
    }
    return configuration;
  }

  private static DocumentBuilderFactory newParserFactory() throws ParserConfigurationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // The parser rejects any document type declaration, so such a file fails with SAXException. A
    // parser that lacks this feature makes setFeature throw ParserConfigurationException, which
    // callers treat like a parse error.
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    factory.setXIncludeAware(false);
    factory.setExpandEntityReferences(false);
    return factory;
  }

  private void write(Document document, StreamResult result) throws IOException
  {
    try
    {
      // newTransformer without a stylesheet copies the document unchanged; INDENT only adds line
      // breaks and indentation to the output.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), result);
    }
    catch (TransformerException e)
    {
      // Transformer failures are rethrown as IOException with the cause kept, so callers handle
      // only IOException.
      throw new IOException(e.getMessage(), e);
    }
  }
}
