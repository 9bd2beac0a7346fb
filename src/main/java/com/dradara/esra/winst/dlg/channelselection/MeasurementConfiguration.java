/*
 * Holds one measurement setup: a channel tree in a SorterFilterTreeModel with a level filter and a
 * sorter, the activated data sources, display window properties, a 30-slot board table indexed by
 * node number, custom files mapped from entry name to path, and the recorded data stream. Factory
 * methods build instances, and createFromProjectAndSources also registers the new configuration
 * with MeasurementTransmitter and lets each data source fill the tree. Static counters hand out
 * channel and folder ids, kept above the base ids of whichever configuration the transmitter
 * currently holds. Only the fields in serialPersistentFields are serialized, which deepCopy relies
 * on.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.data.BSWGeneration;
import com.dradara.data.Board;
import com.dradara.data.Project;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.filter.ChannelSelectionPanelFilter;
import com.dradara.esra.winst.dlg.channelselection.sorter.ChannelSelectionPanelSorter;
import com.dradara.esra.winst.dlg.expression.ExpressionChannel;
import com.dradara.esra.winst.dlg.visualization.MeasuredDataOutputStream;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.tree.SorterFilterTreeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

public class MeasurementConfiguration extends Object implements java.io.Serializable
{
  /**
   * Serialized forms written with a different value fail to deserialize into this class.
   */
  static final long serialVersionUID = 110L;

  public final static String XML_CONFIGURATION_FILE_EXTENSION = "xmc";
  public final static String XML_DATA_FILE_EXTENSION = "xmd";
  public final static String ENCRYPTED_XML_CONFIGURATION_FILE_EXTENSION = "emc";
  public final static String ENCRYPTED_DATA_FILE_EXTENSION = "emd";
  public final static String FIRST_TYPE_FILE_EXTENSION = "t1";
  public final static String SECOND_TYPE_FILE_EXTENSION = "i1";
  public final static String GTM_FILE_EXTENSION = "gtm";
  public final static String LAST_CONFIGURATION_KEY = "LastMeasurementConfiguration";

  protected ChannelAlias channelAlias;
  private SorterFilterTreeModel sorterFilterTreeModel;
  protected Vector<IMeasurementDataSource> activatedDataSources;
  private BoardInfo[] boards = null;
  private MeasuredDataOutputStream measuredDataContainer;
  protected Vector<DisplayWindowProperties> displayWindowProperties;
  private DisplayWindowProperties actualDisplayWindowProperties = null;

  /**
   * Type codes read by getCountForType; only TYPE_FILES yields a count other than 1.
   */
  public final static int TYPE_DATA_SOURCE = 4;
  public final static int TYPE_DEFAULT = 1;
  public final static int TYPE_CHANNEL = 2;
  public final static int TYPE_BOARD = 3;
  public final static int TYPE_WINDOW = 4;
  public final static int TYPE_ALIAS = 5;
  public final static int TYPE_FILES = 6;

  /**
   * Per-configuration high-water marks that nextChannelId and nextFolderId advance, so ids handed
   * out stay above those already used here; they are serialized with the configuration.
   */
  private int channelBaseId = 0;
  private int folderBaseId = 0;

  /**
   * Kept statically for assigning unique id values all over the module
   */
  private static int channelIdCounter = 0;
  /**
   * Shared by every configuration; nextFolderId raises it to the current configuration's
   * folderBaseId before incrementing.
   */
  private static int folderIdCounter = 0;
  public ChannelSelectionInfo channelSelectionInfo;

  private String configFileName = null;
  /**
   * Field initializers run only on construction; after deserialization name and description come
   * from the stream instead.
   */
  private String name = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Configuration_name");
  private String description = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Description");
  private String comment = null;
  private boolean configHasInitialBoardInfo;

  /**
   * Only these fields are written by serialization, so measuredDataContainer and
   * actualDisplayWindowProperties are null in a deserialized copy; each entry must match a
   * declared field of the same name and type.
   */
  private static final ObjectStreamField[] serialPersistentFields = {
    new ObjectStreamField("channelAlias", ChannelAlias.class),
    new ObjectStreamField("sorterFilterTreeModel", SorterFilterTreeModel.class),
    new ObjectStreamField("displayWindowProperties", Vector.class),
    new ObjectStreamField("channelBaseId", int.class),
    new ObjectStreamField("folderBaseId", int.class),
    new ObjectStreamField("channelSelectionInfo", ChannelSelectionInfo.class),
    new ObjectStreamField("activatedDataSources", Vector.class),
    new ObjectStreamField("customFiles", Hashtable.class),
    new ObjectStreamField("configFileName", String.class),
    new ObjectStreamField("name", String.class),
    new ObjectStreamField("description", String.class),
    new ObjectStreamField("containedByPRZ", boolean.class),
    new ObjectStreamField("filePath", String.class),
    new ObjectStreamField("filePathInPRZ", String.class),
    new ObjectStreamField("boards", BoardInfo[].class),
    new ObjectStreamField("comment", String.class),
    new ObjectStreamField("configHasInitialBoardInfo", boolean.class)};

  /**
   * Hashtable cannot hold null values, so putCustomFile records a null file as an empty path.
   */
  private Hashtable<String,String> customFiles = new Hashtable<String,String>();

  private boolean containedByPRZ;
  private String filePath;
  private String filePathInPRZ;

  /**
   * Instances come only from the factory methods or deserialization; the 30 board slots are
   * indexed by board node number.
   */
  private MeasurementConfiguration()
  {
    this.boards = new BoardInfo[30];
  }

  public String getFilePath()
  {
    return filePath;
  }

  /**
   * Empties the tree below the root but keeps the root node and the model itself.
   */
  public void clear()
  {
    if (sorterFilterTreeModel != null)
    {
      removeChildren((DefaultMutableTreeNode)sorterFilterTreeModel.getRoot());
    }
  }

  /**
   * Walks children from last to first so that removing index i does not shift children not yet
   * visited; inner nodes lose their user object before their own children are removed, while
   * leaves keep theirs.
   */
  private void removeChildren(DefaultMutableTreeNode removeChilder)
  {
    if (removeChilder != null)
    {
      for (int index = removeChilder.getChildCount() - 1; index >= 0; index--)
      {
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)removeChilder.getChildAt(index);
        if (!dmtn.isLeaf())
        {
          dmtn.setUserObject(null);
          removeChildren(dmtn);
        }
        removeChilder.remove(index);
      }
    }
  }

  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }

  public String getFilePathInPRZ()
  {
    return filePathInPRZ;
  }

  public void setFilePathInPRZ(String filePathInPRZ)
  {
    this.filePathInPRZ = filePathInPRZ;
  }

  public boolean isContainedByPRZ()
  {
    return containedByPRZ;
  }

  public void setContainedByPRZ(boolean containedByPRZ)
  {
    this.containedByPRZ = containedByPRZ;
  }

  public Hashtable<String,String> getCustomFiles()
  {
    return customFiles;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Vector<IMeasurementDataSource> getActivatedDataSources()
  {
    return activatedDataSources;
  }

  public void putCustomFile(String name, File file)
  {
    customFiles.put(name, (file == null ? "" : file.getPath()));
  }

  /**
   * Deletes the file on disk, then drops the entry; errors are ignored, e.g. an unknown name gives
   * a null path, new File(null) throws, and the entry removal still runs.
   */
  public void removeCustomFile(String name)
  {
    try
    {
      (new File(customFiles.get(name))).delete();
    }
    catch (Exception e)
    {
    }
    customFiles.remove(name);
  }

  /**
   * Deletes every listed file, ignoring failures, then swaps in a new table, so a reference
   * obtained earlier from getCustomFiles still holds the old entries.
   */
  public void clearCustomFiles()
  {
    for (String f : customFiles.values())
    {
      try
      {
        (new File(f)).delete();
      }
      catch (Exception e)
      {
      }
    }
    customFiles = new Hashtable<String,String>();
  }

  public static MeasurementConfiguration createFromProject(Project project) 
  {
    return MeasurementConfiguration.createFromProjectAndSources(project, ApplicationContext.getInstance().getDataSources());
  }

  /**
   * Boards are taken from the project first; channelAlias and activatedDataSources must be set
   * before initializeWithLicenseLevel, because each data source's initSource receives this
   * half-built configuration.
   */
  public static MeasurementConfiguration createFromProjectAndSources(Project project, Vector dataSources)
  {
    MeasurementConfiguration configuration;

    configuration = new MeasurementConfiguration();

    if (project != null)
    {
      configuration.addBoardsFromProject(project);
    }
    configuration.channelAlias = new ChannelAlias();
    configuration.activatedDataSources = filterDataSources(dataSources);
    configuration.channelSelectionInfo = new ChannelSelectionInfo();
    configuration.displayWindowProperties = new Vector<DisplayWindowProperties>();

    configuration.initializeWithLicenseLevel(true);

    return configuration;
  }

  /**
   * Builds a configuration with no data sources and a root-only tree: no transmitter registration,
   * no initSource calls and no expression folder, with the filter set to the given level.
   */
  public static MeasurementConfiguration createForLevel(int level)
  {
    MeasurementConfiguration configuration;

    configuration = new MeasurementConfiguration();

    configuration.channelSelectionInfo = new ChannelSelectionInfo();
    configuration.channelAlias = new ChannelAlias();
    configuration.activatedDataSources = new Vector<IMeasurementDataSource>();
    configuration.displayWindowProperties = new Vector<DisplayWindowProperties>();

    configuration.initialize(false, level);

    return configuration;
  }

  public static MeasurementConfiguration createDefault()
  {
    return createForLevel(LicenseManager.getInstance().getPluginLevel(24, WinstContext.getProductId()));
  }

  public void setConfigFileName(String configFileName)
  {
    this.configFileName = configFileName;
  }

  public String getConfigFileName()
  {
    return configFileName;
  }

  /**
   * A null vector yields an empty result; elements that are not IMeasurementDataSource are
   * dropped.
   */
  private static Vector<IMeasurementDataSource> filterDataSources(Vector dataSources)
  {
    Vector<IMeasurementDataSource> v = new Vector<IMeasurementDataSource>();

    if (dataSources != null)
    {
      for (int i = 0; i < dataSources.size(); i++)
      {
        if (dataSources.get(i) instanceof com.dradara.esra.winst.dlg.channelselection.IMeasurementDataSource)
        v.add((com.dradara.esra.winst.dlg.channelselection.IMeasurementDataSource)dataSources.get(i));
      }
    }

    return v;
  }

  /**
   * Creates the root folder with id 0 and a new model each call, replacing any earlier tree.
   */
  private void initialize(boolean initSourceForActivatedDataSources, int level)
  {
    Folder root = new Folder("com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Channels", 0);

    sorterFilterTreeModel = new SorterFilterTreeModel(root);

    // The configuration is registered with the transmitter before initSource runs, so ids drawn by
    // nextChannelId and nextFolderId during source setup advance this configuration's base ids; a
    // refused registration is ignored.
    if (initSourceForActivatedDataSources)
    {
      try
      {
        MeasurementTransmitter.getInstance().setConfiguration(this);
      }
      catch (AbstractConfigurationException abce)
      {
      }

      for (int i = 0; i < activatedDataSources.size(); i++)
      {
        activatedDataSources.get(i).initSource(this);
      }

      // The expression folder is inserted after all data sources, as the root's last child at
      // insertion time.
      sorterFilterTreeModel.insertNodeInto(new ExpressionFolder("com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Expressions"), root);
    }

    // Filter and sorter are attached in every case, after any nodes are inserted; the level is set
    // on the filter after it is installed in the model.
    ChannelSelectionPanelFilter filter = new ChannelSelectionPanelFilter();

    sorterFilterTreeModel.setFilter(filter);
    filter.setLevel(level);
    sorterFilterTreeModel.setSorter(new ChannelSelectionPanelSorter());
  }

  private void initializeWithLicenseLevel(boolean initSourcesForActivatedDataSources)
  {
    initialize(initSourcesForActivatedDataSources, LicenseManager.getInstance().getPluginLevel(24, WinstContext.getProductId()));
  }

  /**
   * Depth-first order visits children before parents; only ChannelLeafNode entries whose state is
   * exactly 1 are collected.
   */
  public Vector getSelectedChannelNodes(DefaultMutableTreeNode nodeParam)
  {
    Vector<ChannelLeafNode> selectedCheckNodes = new Vector<ChannelLeafNode>();
    Enumeration e = nodeParam.depthFirstEnumeration();

    while (e.hasMoreElements())
    {
      Object elem = e.nextElement();

      if (elem instanceof ChannelLeafNode)
      {
        ChannelLeafNode dcn = (ChannelLeafNode)elem;

        if (dcn.getState() == 1)
        selectedCheckNodes.add(dcn);
      }
    }

    return selectedCheckNodes;
  }

  /**
   * Unlike getSelectedChannelNodes, accepts any DefaultCheckNode, folders included, whose state is
   * anything other than 0.
   */
  private Vector getSelectedCheckNodes(DefaultMutableTreeNode nodeParam)
  {
    Vector<DefaultCheckNode> selectedCheckNodes = new Vector<DefaultCheckNode>();
    Enumeration e = nodeParam.depthFirstEnumeration();

    while (e.hasMoreElements())
    {
      Object elem = e.nextElement();

      if (elem instanceof DefaultCheckNode)
      {
        DefaultCheckNode dcn = (DefaultCheckNode)elem;

        if (dcn.getState() != 0)
        selectedCheckNodes.add(dcn);
      }
    }

    return selectedCheckNodes;
  }

  public Iterator searchChannels(Class channelClass)
  {
    return sorterFilterTreeModel.searchForChannels(channelClass);
  }

  public ChannelAlias getChannelAlias()
  {
    return channelAlias;
  }

  /**
   * Duplicates, as judged by equals, are ignored; a newly added entry becomes the actual one.
   */
  public void addDisplayWindowProperties(DisplayWindowProperties aDisplayWindowProperties)
  {
    if (!displayWindowProperties.contains(aDisplayWindowProperties))
    {
      displayWindowProperties.add(aDisplayWindowProperties);
      actualDisplayWindowProperties = aDisplayWindowProperties;
    }
  }

  public void removeDisplayWindowProperties(DisplayWindowProperties aDisplayWindowProperties)
  {
    displayWindowProperties.remove(aDisplayWindowProperties);

    // The actual entry is cleared only when it equals the removed one, so removing another window
    // keeps it.
    if (((actualDisplayWindowProperties != null) && (actualDisplayWindowProperties.equals(aDisplayWindowProperties)))) 
    {
      actualDisplayWindowProperties = null;
    }
  }

  public void clearDisplayWindowProperties()
  {
    displayWindowProperties.clear();
    actualDisplayWindowProperties = null;
  }

  /**
   * An entry not already in the list is ignored and the actual one stays unchanged.
   */
  public void setActualDisplayWindowProperties(DisplayWindowProperties dwp)
  {
    if (displayWindowProperties.contains(dwp))
    {
      actualDisplayWindowProperties = dwp;
    }
  }

  public DisplayWindowProperties getActualDisplayWindowProperties()
  {
    return actualDisplayWindowProperties;
  }

  public Vector<DisplayWindowProperties> getDisplayWindowProperties()
  {
    return displayWindowProperties;
  }

  public int getCountForType(int type)
  {
    if (type == this.TYPE_FILES)
    {
      // Counts the configuration itself plus recorded data files plus custom files; e.g. a
      // container with 2 files and 3 custom files gives 1 + 2 + 3 = 6.
      return 1 + (measuredDataContainer == null ? 0 : measuredDataContainer.getFileCount()) + (customFiles == null ? 0 : customFiles.size());
    }
    else
    {
      return 1;
    }
  }

  /**
   * Copies by serializing to a byte buffer and reading back, so only the persisted fields carry
   * over; any failure, including a non-serializable object in the graph, prints the trace and
   * returns null.
   */
  public MeasurementConfiguration deepCopy()
  {
    MeasurementConfiguration newInstance = null;

    try
    {
      KBByteArrayOutputStream out = new KBByteArrayOutputStream();
      ObjectOutputStream os = new ObjectOutputStream(out);

      os.writeObject(this);
      os.close();

      ObjectInputStream is = new ObjectInputStream(new KBByteArrayInputStream(out.getBuffer()));

      newInstance = (MeasurementConfiguration)is.readObject();

      is.close();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    catch (ClassNotFoundException cnfe)
    {
      cnfe.printStackTrace();
    }

    return newInstance;
  }

  public MeasuredDataOutputStream getMeasuredDataContainer()
  {
    return measuredDataContainer;
  }

  public void setMeasuredDataContainer(MeasuredDataOutputStream measuredDataContainer)
  {
    this.measuredDataContainer = measuredDataContainer;
  }

  public MeasuredDataOutputStream getDataStream()
  {
    return measuredDataContainer;
  }

  public Vector<DisplayWindowProperties> getDisplayWindows()
  {
    return displayWindowProperties;
  }

  /**
   * The configuration a recording of this measurement is made with: this configuration.
   */
  public MeasurementConfiguration getRecordingConfiguration()
  {
    return this;
  }

  /**
   * The data recorded with this configuration.
   */
  public MeasuredDataOutputStream getRecordingData()
  {
    return measuredDataContainer;
  }

  public static int getChannelIdCounter()
  {
    return channelIdCounter;
  }

  public static int getFolderIdCounter()
  {
    return folderIdCounter;
  }

  /**
   * With a configuration held by the transmitter, the counter first rises to that configuration's
   * base id and the base becomes the value returned; e.g. base 10 and counter 3 give counter 10,
   * base 11, result 11. Without one, the counter simply increments.
   */
  public static int nextChannelId()
  {
    if (MeasurementTransmitter.getInstance().getConfiguration() != null)
    {
      channelIdCounter = Math.max(MeasurementTransmitter.getInstance().getConfiguration().channelBaseId, channelIdCounter);
      MeasurementTransmitter.getInstance().getConfiguration().channelBaseId = channelIdCounter + 1;
    }

    return ++channelIdCounter;
  }

  /**
   * Raises the counter to at least id so later ids exceed it and returns id unchanged; e.g.
   * counter 5 and id 8 set the counter to 8, and the next nextChannelId without a held
   * configuration returns 9.
   */
  public static int updateChannelIdCounter(int id)
  {
    channelIdCounter = Math.max(channelIdCounter, id);
    return id;
  }

  /**
   * Resets only the static counters; the base ids stored in configurations are left as they are.
   */
  public static void resetIdCounters()
  {
    channelIdCounter = 0;
    folderIdCounter = 0;
  }

  /**
   * Same scheme as nextChannelId, applied to folderIdCounter and folderBaseId.
   */
  public static int nextFolderId()
  {
    if (MeasurementTransmitter.getInstance().getConfiguration() != null)
    {
      folderIdCounter = Math.max(MeasurementTransmitter.getInstance().getConfiguration().folderBaseId, folderIdCounter);
      MeasurementTransmitter.getInstance().getConfiguration().folderBaseId = folderIdCounter + 1;
    }

    return ++folderIdCounter;
  }

  /**
   * Snapshots the channel leaves selected at call time; does nothing while no tree exists.
   */
  public void createMeasuredDataContainer()
  {
    if (sorterFilterTreeModel != null)
    {
      measuredDataContainer = new MeasuredDataOutputStream(getSelectedChannelNodes((DefaultMutableTreeNode)sorterFilterTreeModel.getRoot()).elements());
    }
  }

  /**
   * Requires the tree to exist; resets the Channel of each selected leaf.
   */
  public void resetChannels()
  {
    Enumeration enumeration = getSelectedChannelNodes((DefaultMutableTreeNode)sorterFilterTreeModel.getRoot()).elements();

    while (enumeration.hasMoreElements())
    {
      Object o = enumeration.nextElement();

      if (o instanceof ChannelLeafNode)
      {
        ((Channel)((ChannelLeafNode)o).getUserObject()).reset();
      }
    }
  }

  public void addDataSource(IMeasurementDataSource dataSource)
  {
    activatedDataSources.add(dataSource);
  }

  public void removeDataSource(IMeasurementDataSource dataSource)
  {
    activatedDataSources.remove(dataSource);
  }

  public boolean containsDataSource(IMeasurementDataSource dataSource)
  {
    for (int i = 0; i < activatedDataSources.size(); i++)
    {
      if (activatedDataSources.get(i).equals(dataSource))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the first source in list order that is an instance of sourceClass, or null when none
   * matches or either argument is null.
   */
  public <E extends IMeasurementDataSource> E getDataSource(Class<E> sourceClass)
  {
    if (activatedDataSources != null && sourceClass != null)
    {
      for (Object o : activatedDataSources)
      {
        if (sourceClass.isInstance(o))
        {
          return (E)o;
        }
      }
    }

    return null;
  }

  /**
   * Every checked node, folders included, is cast to MeasurementTreeNode; a bad relative address
   * deselects that channel and is logged instead of failing, while other
   * AbstractConfigurationException cases propagate and end the walk.
   */
  public void checkRelativeAddresses() throws AbstractConfigurationException
  {
    Enumeration e = getSelectedCheckNodes((DefaultMutableTreeNode)sorterFilterTreeModel.getRoot()).elements();

    while (e.hasMoreElements())
    {
      MeasurementTreeNode mtn = (MeasurementTreeNode)e.nextElement();

      try
      {
        mtn.validate();
      }
      catch (InvalidRelativeAddressException ire)
      {
        ((Channel)(mtn.getUserObject())).setSelected(false);

        LogViewTransmitter.create().println(32, "Wrong relative address detected at chnnel: " + mtn);
      }
    }
  }

  /**
   * Visits every node: selected expression and trigger channels are compiled, and any compile
   * error is rethrown as AbstractConfigurationException with its message; all other nodes must be
   * MeasurementTreeNode and validate themselves. The first failure stops the walk.
   */
  public void validateExpressions() throws AbstractConfigurationException
  {
    Enumeration e = ((DefaultMutableTreeNode)sorterFilterTreeModel.getRoot()).depthFirstEnumeration();

    while (e.hasMoreElements())
    {
      Object o = e.nextElement();

      if (o instanceof ExpressionChannelLeafNode)
      {
        ExpressionChannelLeafNode ecln = (ExpressionChannelLeafNode)o;
        ExpressionChannel expChannel = (ExpressionChannel)ecln.getUserObject();

        if ((expChannel != null) && (expChannel.isSelected()))
        {
          try
          {
            expChannel.compile();
          }
          catch (Exception ex)
          {
            throw new AbstractConfigurationException(ex.getMessage());
          }
        }
      }
      else if (o instanceof TriggerChannelLeafNode)
      {
        TriggerChannelLeafNode ecln = (TriggerChannelLeafNode)o;
        ExpressionChannel expChannel = (ExpressionChannel)ecln.getUserObject();

        if ((expChannel != null) && (expChannel.isSelected()))
        {
          try
          {
            expChannel.compile();
          }
          catch (Exception ex)
          {
            throw new AbstractConfigurationException(ex.getMessage());
          }
        }
      }
      else
      {
        ((MeasurementTreeNode)o).validate();
      }
    }
  }

  /**
   * Brings the static counter and this configuration's base to their maximum; e.g. counter 4 and
   * base 9 both become 9, and likewise for folders.
   */
  public void synchronizeIdCounters()
  {
    int max = Math.max(channelIdCounter, channelBaseId);

    channelIdCounter = max;
    channelBaseId = max;

    max = Math.max(folderIdCounter, folderBaseId);

    folderIdCounter = max;
    folderBaseId = max;
  }

  /**
   * Breadth-first walk that stops at the first ChannelLeafNode whose Channel reports selected; it
   * reads Channel.isSelected rather than the check-node state, and the root must be a
   * MeasurementTreeNode.
   */
  public boolean hasSelectedChannels()
  {
    boolean hasSelectedChannels = false;

    if ((sorterFilterTreeModel != null) && (sorterFilterTreeModel.getRoot() != null))
    {
      Enumeration e = ((MeasurementTreeNode)sorterFilterTreeModel.getRoot()).breadthFirstEnumeration();

      while (e.hasMoreElements() && !hasSelectedChannels)
      {
        Object o = e.nextElement();

        if (o instanceof ChannelLeafNode)
        hasSelectedChannels = ((Channel)((ChannelLeafNode)o).getUserObject()).isSelected();
      }
    }

    return hasSelectedChannels;
  }

  public boolean hasBoardInfo()
  {
    boolean hasBoardInfo = false;

    if (boards != null)
    {
      for (BoardInfo b : boards)
      {
        if (b != null)
        {
          hasBoardInfo = true;
          break;
        }
      }
    }

    return hasBoardInfo;
  }

  public BoardInfo getBoardAt(int i)
  {
    // Indexes 30 and above return null instead of throwing.
    return (i < 30 ? boards[i] : null);
  }

  public BoardInfo[] getBoards()
  {
    return boards;
  }

  public String[] createEmptyStringArray()
  {
    return new String[32];
  }

  /**
   * An index outside 0 to 29 is ignored.
   */
  public void setBoard(int i, String name, String applicationName, String appStn, String appVersion, String appDate)
  {
    if ((i >= 0) && (i < 30))
 {
      boards[i] = new BoardInfo(i, name, applicationName, appStn, appVersion, appDate);
    }
  }

  /**
   * Returns the new board, or null when the index is outside 0 to 29; this BoardInfo constructor
   * takes appStn after appDate, unlike setBoard's.
   */
  public BoardInfo addBoard(int i, String name, String applicationName, String appStn, String appVersion, String appDate, int addressMode, BSWGeneration bswGeneration, String boardArticle)
  {
    BoardInfo ret = null;

    if ((i >= 0) && (i < 30))
 {
      ret = (boards[i] = new BoardInfo(i, addressMode, name, applicationName, appVersion, appDate, appStn, bswGeneration, boardArticle, false));
    }

    return ret;
  }

  /**
   * The index must be within 0 to 29.
   */
  public void removeBoardAt(int i)
  {
    boards[i] = null;
  }

  /**
   * The board at from must exist; it replaces any board at to, and the source slot is cleared only
   * when the slots differ, so moving a board onto itself keeps it.
   */
  public void moveBoard(int from, int to)
  {
    boards[from].setNode(to);
    boards[to] = boards[from];
    if (from != to)
    {
      boards[from] = null;
    }
  }

  /**
   * The board's node number selects the slot, replacing any board already there.
   */
  public void putBoard(BoardInfo board)
  {
    boards[board.getNode()] = board;
  }

  private void addBoardsFromProject(Project project)
  {
    // Only project boards that have a BSW configuration are taken over.
    if (project != null)
        for(Board board : project.getBoards())
            if (board.getBSWConfig() != null)
                putBoard(new BoardInfo(board));
    }
  

  public void removeBoard(BoardInfo board)
  {
    boards[board.getNode()] = null;
  }

  /**
   * Matches on each board's stored node rather than its slot index, returning the first match.
   */
  public BoardInfo findBoardByNode(int node)
  {
    for (BoardInfo b : boards)
    {
      if ((b != null) && (b.getNode() == node))
      {
        return b;
      }
    }

    return null;
  }

  /**
   * Returns the occupied slots in slot order, skipping empty ones.
   */
  public Vector<BoardInfo> getBoardList()
  {
    Vector<BoardInfo> ret = new Vector<BoardInfo>();

    for (int i = 0; i < this.boards.length; i++)
    {
      if (boards[i] != null)ret.add(boards[i]);

    }

    return ret;
  }

  /**
   * Writes each custom file as a zip entry named by its key, copying through a 100 KiB buffer;
   * entry order follows the Hashtable's key iteration, and the first I/O error propagates after
   * the input is closed, leaving later files unwritten.
   */
  public void writeCustomFilesToZip(ZipOutputStream zip) throws IOException
  {
    byte[] buffer = new byte[100 * 1024];

    for (String name : customFiles.keySet())
    {
      FileInputStream in = null;

      try
      {
        String f = customFiles.get(name);

        in = new FileInputStream(f);
        ZipEntry ze = new ZipEntry(name);

        zip.putNextEntry(ze);

        int bytesRead;

        while ((bytesRead = in.read(buffer)) > 0)
        {
          zip.write(buffer, 0, bytesRead);
        }
        zip.closeEntry();
      }
      catch (Exception e)
      {
        throw e;
      }
      finally
      {
        try
        {
          in.close();
        }
        catch (Exception eClose)
        {
        }
        try
        {
          zip.closeEntry();
        }
        catch (Exception eClose)
        {
        }
      }
    }
  }

  /**
   * @return Returns the sorterFilterTreeModel.
   */
  public SorterFilterTreeModel getSorterFilterTreeModel()
  {
    return sorterFilterTreeModel;
  }

  /**
   * @param sorterFilterTreeModel The sorterFilterTreeModel to set.
   */
  public void setSorterFilterTreeModel(SorterFilterTreeModel sorterFilterTreeModel)
  {
    this.sorterFilterTreeModel = sorterFilterTreeModel;
  }

  public boolean isCompatible()
  {
    return true;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getComment()
  {
    return comment;
  }

  /**
   * @return the configHasInitialBoardInfo
   */
  public boolean hasInitialBoardInfo()
  {
    return configHasInitialBoardInfo;
  }

  /**
   * @param configHasInitialBoardInfo the configHasInitialBoardInfo to set
   */
  public void setConfigHasInitialBoardInfo(boolean configHasInitialBoardInfo)
  {
    this.configHasInitialBoardInfo = configHasInitialBoardInfo;
  }
}
