/*
 * Turns the connections of a measurement configuration into live communication connections, and
 * keeps the configuration's list of connections consistent. For a run, initConnections calls
 * createConnections, which dispatches on each descriptor's "type" property to a factory for that
 * kind. Each factory first reuses a matching connection already held by the EsraComm connection
 * manager; otherwise it builds a new device and connection and marks it newly created.
 * initConnections then handles duplicates of the default connection, checks that each group's data
 * sources and channels suit its connection kind, and registers only newly created connections with
 * the manager; closeConnections undoes that for the same set. The remaining methods create,
 * rename, activate, deactivate and remove Connection entries in MeasurementConfigurationData,
 * enforcing unique names and unique descriptors among active connections.
 */
package com.dradara.esra.winst.measurement.connection;

import com.dradara.comm.ISerialDevice;
import com.dradara.comm.SerialConnection;
import com.dradara.comm.SerialDevice;
import com.dradara.data.Address;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dgh03.configurationdata.connection.DGH03Connection;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.ConnectionManager;
import com.dradara.esra.comm.ConnectionSupervisor;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.comm.directcan.CANConnection;
import com.dradara.esra.comm.directcan.Esra232HCMDevice;
import com.dradara.esra.comm.directcan.Esra232RTCDevice;
import com.dradara.esra.comm.directcan.Esra232SimpleDevice;
import com.dradara.esra.comm.directcan.IXXATDevice;
import com.dradara.esra.comm.directcan.IXXATPort;
import com.dradara.esra.comm.directcan.SerialPort;
import com.dradara.esra.comm.directcan.SerialPortInformation;
import com.dradara.esra.comm.directcan.Softing;
import com.dradara.esra.comm.directcan.SoftingDevice;
import com.dradara.esra.comm.directcan.SoftingDevice.SOFTING_TYPE;
import com.dradara.esra.comm.directcan.SoftingDeviceFactory;
import com.dradara.esra.comm.directcan.VectorXLDevice;
import com.dradara.esra.comm.directcan.VectorXLPort;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.kbcanusb.KBCANUSBDevice;
import com.dradara.esra.comm.kbcanusb.KBCANUSBDeviceData;
import com.dradara.esra.comm.kbcanusb.KBCANUSBHelper;
import com.dradara.esra.comm.kbcanusb.KBCANUSBPort;
import com.dradara.esra.comm.kbcanusb.ports.KBCANUSBFTDIPort;
import com.dradara.esra.configurationdata.connection.CanConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.EthernetConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.IxxatConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.KBCANUSBConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.SerialConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.SoftingConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.VectorConnectionDescriptor;
import com.dradara.esra.configurationdata.datasource.projectdatasource.EventChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SniffedChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums.NetVarSizeType;
import com.dradara.esra.handlers.connection.MeasurementCommHWTypeValidator;
import com.dradara.esra.handlers.connection.MeasurementEthernetDevice;
import com.dradara.esra.service.framemeasurement.connection.ESRAConnectionImpl;
import com.dradara.esra.ui.mcp.tabs.connections.EthernetDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.IxxatConnectionDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.KBCANUSBConnectionDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.NoConnectionDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.SerialConnectionDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.SoftingConnectionDeviceUIProvider;
import com.dradara.esra.ui.mcp.tabs.connections.VectorConnectionDeviceUIProvider;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.comm.options.CommOptions;
import com.dradara.measurement.comm.IConnectionImpl;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.connection.DefaultConnectionDescriptor;
import com.dradara.measurement.configurationdata.connection.NoConnectionDescriptor;
import com.dradara.measurement.configurationdata.connection.VirtualConnectionDescriptor;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.exceptions.MeasurementException;
import com.dradara.measurement.handlers.ChannelGroupHandler;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionNameException;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionTypeException;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.NoDeviceDriverException;
import com.dradara.measurement.handlers.configurationdatahandlers.NotSupportedConnectionTypeException;
import com.dradara.measurement.handlers.connection.ConnectionContainer;
import com.dradara.measurement.handlers.connection.ConnectionCreationData;
import com.dradara.measurement.handlers.connection.IConnectionHandler;
import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;
import com.dradara.su06a.configurationdata.connection.SU06AConnection;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.util.KBResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

/**
 * Keeps no per-run connection state apart from the devices map; the ConnectionContainer returned
 * by initConnections or createConnections is what the caller passes back to closeConnections.
 */
public class MeasurementConnectionHandler implements IConnectionHandler {

  /**
   * Maps each descriptor class the UI can offer to its provider; a LinkedHashMap keeps insertion
   * order, so the ST03A default entry comes first and the Ethernet entry, when present, comes
   * second.
   */
  private final Map<Class<? extends IConnectionDescriptor>, AbstractDeviceUIProvider> builders;

  /**
   * Device instances shared between connections built in one run, keyed by device class; only
   * createEthernetConnection reads or fills it. It is cleared at the start of initConnections but
   * not by createConnections alone, so repeated createConnections calls keep reusing the same
   * Ethernet device.
   */
  private HashMap<Class, IDevice> devices = new HashMap<>();

  /**
   * The Ethernet provider is registered only when ethAvailable is true; every other provider is
   * always registered.
   */
  public MeasurementConnectionHandler(boolean ethAvailable) {
    builders = new LinkedHashMap<>();
    builders.put(ST03ADefaultConnectionDescriptor.class, new ST03ADefaultConnectionDeviceUIProvider());
    if (ethAvailable) {
      builders.put(EthernetConnectionDescriptor.class, new EthernetDeviceUIProvider());
    }
    builders.put(NoConnectionDescriptor.class, new NoConnectionDeviceUIProvider());
    builders.put(SoftingConnectionDescriptor.class, new SoftingConnectionDeviceUIProvider());
    builders.put(KBCANUSBConnectionDescriptor.class, new KBCANUSBConnectionDeviceUIProvider());
    builders.put(SerialConnectionDescriptor.class, new SerialConnectionDeviceUIProvider());
    builders.put(IxxatConnectionDescriptor.class, new IxxatConnectionDeviceUIProvider());
    builders.put(VectorConnectionDescriptor.class, new VectorConnectionDeviceUIProvider());
  }

  /**
   * Returns the map itself rather than a copy, so callers see and can change the handler's own
   * entries.
   */
  public Map<Class<? extends IConnectionDescriptor>, AbstractDeviceUIProvider> getBuilders() {
    return builders;
  }

  /**
   * Two impls count as duplicates only when both are non-null, both wrapped connections are
   * non-null and of the same concrete class, and the kind-specific comparison matches. Connection
   * classes other than CAN, Ethernet and serial are never treated as duplicates, and neither is a
   * pair of different classes.
   */
  private boolean isDuplicateConnection(IConnectionImpl c1, IConnectionImpl c2) {

    boolean result = false;

    if ((c1 != null) && (c2 != null)) {

      // Both arguments are cast to ESRAConnectionImpl without a type check, so callers pass only
      // impls produced by this handler or by ConnectionManager2.
      AbstractConnection aC1 = ((ESRAConnectionImpl) c1).getAc();
      AbstractConnection aC2 = ((ESRAConnectionImpl) c2).getAc();

      if ((aC1 != null) && (aC2 != null) &&
              (aC1.getClass() == aC2.getClass())) {

        if (aC1 instanceof CANConnection) {
          result = isSameCanDevice((CANConnection) aC1, (CANConnection) aC2);
        } else if (aC1 instanceof EthernetConnection) {
          result = isSameEthernetEndpoint((EthernetConnection) aC1, (EthernetConnection) aC2);
        } else if (aC1 instanceof SerialConnection) {
          result = isSameSerialPort((SerialConnection) aC1, (SerialConnection) aC2);
        }
      }
    }
    return result;
  }

  /**
   * Returns null when the container holds no impl for the connection or the impl is not an
   * ESRAConnectionImpl; the isSerial and isEthernet helpers below treat that null as "not of that
   * kind".
   */
  private AbstractConnection getAbstractConnection(ConnectionContainer cc, Connection c) {

    IConnectionImpl cimpl = cc.getConnectionImpl(c);
    if ((cimpl != null) &&
            (cimpl instanceof ESRAConnectionImpl)) {

      return ((ESRAConnectionImpl) cimpl).getAc();
    }
    return null;
  }

  @Override
  public ConnectionContainer initConnections(Map<Connection, MeasuredChannelGroup> connections)
          throws DuplicateConnectionTypeException, NotSupportedConnectionTypeException,
          NoDeviceDriverException, NotSupportedConnectionTypeException {
    // create all connections once again with their current settings
    devices.clear();
    // The devices map was just cleared, so connections built in this run get a fresh shared
    // Ethernet device.
    ConnectionContainer cc = createConnections(connections);
    // now check if we have a default connection and check if we would connect to the same can device more than
    // once...

    // Check for Default connection
    IConnectionImpl defaultAc = null;
    Connection defConn = null;
    // Only the first connection with a DefaultConnectionDescriptor, in the map's iteration order,
    // is taken as the default.
    for (Connection c : connections.keySet()) {
      if (c.getDescriptor() instanceof DefaultConnectionDescriptor) {
        defaultAc = cc.getConnectionImpl(c);
        defConn = c;
        break;
      }
    }
    if (defaultAc != null) {
      // With an explicit default connection in the measurement, any other connection that reaches
      // the same device, endpoint or port is an error rather than being merged.
      for (Connection c : connections.keySet()) {
        if (!(c.getDescriptor() instanceof DefaultConnectionDescriptor)) {
          IConnectionImpl ac = cc.getConnectionImpl(c);
          if (isDuplicateConnection(defaultAc, ac)) {
            // trigger an exception, because we do not support multiple connection
            // impls to the same connection type...
            throw new DuplicateConnectionTypeException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("DuplicatConnectionExceptionText", defConn.getName(), c.getName()));

          }
        }
      }
    } else {
      // Without a default connection in the measurement, the connection currently held by
      // ConnectionManager2 is used as the reference instead.
      defaultAc = new ESRAConnectionImpl(ConnectionManager2.get().getCurrentConnection());

      for (Entry<Connection, MeasuredChannelGroup> entry : connections.entrySet()) {
        Connection c = entry.getKey();
        IConnectionImpl ac = cc.getConnectionImpl(c);
        // A connection that would reach the same device as the current one is redirected to it:
        // its own impl is dropped from the container and the current connection is added with
        // created=false, so the registration loop below skips it and closeConnections will not
        // disconnect it.
        if (isDuplicateConnection(defaultAc, ac)) {
          cc.removeConnectionImpl(ac);
          cc.addConnectionImpl(c, defaultAc, false);
        }
      }
    }

    for (Entry<Connection, MeasuredChannelGroup> entry : connections.entrySet()) {

      // A group with an active DcuTch channel requires a serial or Ethernet connection; anything
      // else, including a null or NullConnection, is rejected with the connection's name in the
      // message.
      if (entry.getValue().getDSActiveMeasuredChannel(DcuTchDataSource.class)) {
        AbstractConnection ac = getAbstractConnection(cc, entry.getKey());
        if (!isSerialOrEthernet(ac)) {
          throw new NotSupportedConnectionTypeException(KBResourceBundle.getBundle(
                  "com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuDataSourceMLS")
                  .getString("Dcu_tch_measurement_exception", entry.getKey().getName()));
        }
      }

      // DcuV3 channels are stricter and accept only a serial connection.
      if (entry.getValue().getDSActiveMeasuredChannel(DcuV3DataSource.class)) {
        AbstractConnection ac = getAbstractConnection(cc, entry.getKey());
        if (!isSerialConnection(ac)) {
          throw new NotSupportedConnectionTypeException(KBResourceBundle.getBundle(
                  "com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuDataSourceMLS")
                  .getString("Dcu_V3_measurement_exception", entry.getKey().getName()));
        }
      }

      // check for event channels and for ios with extended data
      AbstractConnection ac = getAbstractConnection(cc, entry.getKey());
      // Over Ethernet the three checks below reject event channels, extended IO channels and
      // sniffed channels whose net variable is of the extended size type; the same message key is
      // used for all three.
      if (isEthernetConnection(ac)) {
        for (MeasuredChannel mc : entry.getValue().getActiveMeasuredChannels()) {
          if (mc.getChannel() instanceof EventChannel) {
            throw new NotSupportedConnectionTypeException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("Measurement_not_supported_on_ethernet_connection"));
          }

          if (mc.getChannel() instanceof IOChannel) {
            IOChannel ioc = (IOChannel) mc.getChannel();
            if (ioc.isExtended()) {
              throw new NotSupportedConnectionTypeException(
                      KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                              .getString("Measurement_not_supported_on_ethernet_connection"));
            }
          }
          if (mc.getChannel() instanceof SniffedChannel) {
            SniffedChannel sc = (SniffedChannel) mc.getChannel();
            if (sc.getNetVar().getNetVarSizeType() == NetVarSizeType.EXTENDED_NETVAR) {
              throw new NotSupportedConnectionTypeException(
                      KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                              .getString("Measurement_not_supported_on_ethernet_connection"));
            }
          }
        }
      }
    }

    // Registration comes only after every check has passed, so an exception thrown above leaves no
    // connection of cc added to the manager. Connections taken over from the manager or from
    // ConnectionManager2 are not created here and are not added again.
    for (Connection conn : cc.getConnectionLists()) {
      AbstractConnection ac = getAbstractConnection(cc, conn);
      if ((ac != null) && cc.isCreated(conn)) {
        EsraComm.get().getConnectionManager().addConnection(ac);
      }
    }
    // Woken after registration so that the supervisor finds the newly added connections.
    ConnectionSupervisor.get().wakeUp();
    return cc;
  }

  /**
   * Plain instanceof tests, so a null connection yields false in this helper and in the two below.
   */
  private boolean isSerialOrEthernet(AbstractConnection conn) {
    boolean result = false;
    if ((conn instanceof SerialConnection) ||
            (conn instanceof EthernetConnection)) {
      result = true;
    }
    return result;
  }

  private boolean isSerialConnection(AbstractConnection conn) {
    boolean result = false;
    if (conn instanceof SerialConnection) {
      result = true;
    }
    return result;
  }

  private boolean isEthernetConnection(AbstractConnection conn) {
    boolean result = false;
    if (conn instanceof EthernetConnection) {
      result = true;
    }
    return result;
  }

  @Override
  public ConnectionContainer createConnections(Map<Connection, MeasuredChannelGroup> connections)
          throws NoDeviceDriverException, NotSupportedConnectionTypeException {

    // A new container is filled on each call; nothing from a previous call is carried over except
    // the shared devices map.
    ConnectionContainer cc = new ConnectionContainer();

    // initialize comm if necessary
    initEsraComm();

    // create all connections new
    for (Entry<Connection, MeasuredChannelGroup> entry : connections.entrySet()) {

      Connection conn = entry.getKey();

      // A null result means the connection had no usable descriptor type, or it was virtual with
      // no matching data source; such connections are left out of the container.
      ConnectionCreationData ccd = createConnection(conn, entry.getValue(), devices);

      if (ccd != null) {
        cc.addConnectionImpl(conn,
                ccd.getConnection(),
                ccd.isNewlyCreated());
      }
    }
    return cc;
  }

  @Override
  public void closeConnections(ConnectionContainer cc) {

    // A null container is ignored. Only entries the container marks as created and that hold an
    // impl are closed, so reused live connections and the default connection stay open.
    if (cc != null) {
      // close all connections created by this container
      List<IConnectionImpl> connectionImplsToBeRemoved = new ArrayList<>();
      List<Connection> connectionsToBeRemoved = new ArrayList<>();
      // The affected entries are collected before anything is removed, so removal never happens
      // while forEach is walking cc's connection list.
      cc.getConnectionLists().forEach(c -> {
        if ((cc.isCreated(c)) && (cc.getConnectionImpl(c) != null)) {
          connectionImplsToBeRemoved.add(cc.getConnectionImpl(c));
          connectionsToBeRemoved.add(c);
        }
      });

      // Each connection is removed from the connection manager before it is disconnected.
      connectionsToBeRemoved.forEach(c -> EsraComm.get().getConnectionManager()
              .removeConnection(getAbstractConnection(cc, c)));

      // A CommunicationException from one disconnect is swallowed so that the remaining
      // connections are still disconnected and all impls are still removed from the container.
      connectionsToBeRemoved.forEach(c -> {
        try {
          getAbstractConnection(cc, c).disconnect();
        } catch (CommunicationException e) {}
      });

      connectionImplsToBeRemoved.forEach(
              c -> cc.removeConnectionImpl(c));
    }
  }

  protected ConnectionCreationData createConnection(Connection conn,
                                                    MeasuredChannelGroup mcg,
                                                    HashMap<Class, IDevice> deviceClassToInstance) throws NoDeviceDriverException,
          NotSupportedConnectionTypeException {

    // Returns null when the descriptor, its properties or its "type" entry is missing.
    IConnectionDescriptor descriptor = conn.getDescriptor();
    if ((descriptor == null) ||
            (descriptor.getProperties() == null) ||
            (descriptor.getProperties().get("type") == null)) {

      return null;
    }

    // "noConnection" and any unknown type both produce a NullConnection wrapper with no
    // newly-created flag set, so such a connection is never registered or closed by this handler.
    // The cast for "virtualConnection" assumes the descriptor is a VirtualConnectionDescriptor.
    switch (descriptor.getProperties().get("type")) {
      case "ethernetConnection":
        return createEthernetConnection(conn, mcg, descriptor, deviceClassToInstance);
      case "canConnection":
        return createCANConnection(conn, descriptor);
      case "virtualConnection":
        return createVirtualConnection(conn, mcg, (VirtualConnectionDescriptor) descriptor);
      case "serialConnection":
        return createSerialConnection(conn, mcg, descriptor);
      case "defaultConnection":
        return createDefaultConnection(descriptor);
      case "noConnection":
      default: {
        ConnectionCreationData ccd = new ConnectionCreationData();
        ccd.setConnection(new ESRAConnectionImpl(NullConnection.get()));
        return ccd;
      }
    }
  }

  /**
   * Matches the descriptor's port against each known port's comm name with case-sensitive equals
   * and returns the first match, or null when the port is not in the current list.
   */
  private SerialPortInformation findSerialPort(SerialConnectionDescriptor serialDescriptor) {

    for (SerialPortInformation pi : SerialDevice.getSerialPorts()) {
      if (serialDescriptor.getPort().equals(pi.getCommName())) {
        return pi;
      }
    }

    return null;
  }

  /**
   * Converts one configured baud rate into a rate supported by each of the three serial device
   * types, stored under the keys the SerialDevice is given. The 38400, 115200 and 19200 defaults
   * apply only when the text is not a number.
   */
  private static Map<String, Integer> getBaudRates(String baudrate) {

    Map<String, Integer> baudRates = new HashMap<>();
    baudRates.put(
            "hcmBaudrate",
            findSupportedBaudrate(Esra232HCMDevice.SUPPORTED_BAUD_RATES, baudrate, 38400));
    baudRates.put(
            "rtcbaudrate",
            findSupportedBaudrate(Esra232RTCDevice.SUPPORTED_BAUD_RATES, baudrate, 115200));
    baudRates.put(
            "simpleMMIbaudrate",
            findSupportedBaudrate(Esra232SimpleDevice.SUPPORTED_BAUD_RATES, baudrate, 19200));

    return baudRates;
  }

  /**
   * Searches supportedBaudrates from the end for the first entry that is less than or equal to baudrate.
   * If there is none, the first entry is returned. If baudrate is not a number, defaultBaudrate is returned.
   */
  private static int findSupportedBaudrate(Integer supportedBaudrates[], String baudrate, int defaultBaudrate) {
    // Integer.parseInt also throws NumberFormatException for null, so a missing baud rate falls
    // back to the default as well. For an array such as {9600, 19200, 38400} and "20000", i moves
    // to 2 (38400 > 20000), then to 1 (19200 <= 20000), and 19200 is returned; for "4800" the loop
    // ends at i = 0 and 9600 is returned.
    try {
      int result = Integer.parseInt(baudrate);
      // iterate down from the end and stop at the first supported baudrate <= baudrate;
      // without a match i ends at 0 and the first entry is used
      int i = supportedBaudrates.length;
      while (i > 0) {
        i--;
        if (supportedBaudrates[i] <= result) {
          break;
        }
      }
      return supportedBaudrates[i];
    } catch (NumberFormatException nfe) {
      // in case baudrate is not parseable, return default
      return defaultBaudrate;
    }
  }

  protected ConnectionCreationData createVirtualConnection(Connection conn, MeasuredChannelGroup mcg,
                                                           VirtualConnectionDescriptor descriptor) {
    ConnectionCreationData ccd = null;

    // The first data source that is SU06A or DGH03 decides the connection type; when neither is
    // present, ccd stays null and createConnections leaves the connection out.
    for (IDataSource ds : mcg.getDataSources()) {
      if (ds instanceof SU06ADataSource) {
        ccd = new ConnectionCreationData();
        // Any live SU06AConnection held by the manager is reused, whatever the connection's
        // settings.
        ccd.setConnection(getConnection((Object o) -> {
          if ((o != null) &&
                  (o instanceof SU06AConnection)) {

            return true;
          }
          return false;
        }));

        if (ccd.getConnection() == null) {
          // Only a connection built here is flagged newly created, so a reused one is neither
          // registered again nor closed by closeConnections.
          ccd.setConnection(new ESRAConnectionImpl(new SU06AConnection(false)));
          ccd.setNewlyCreated(true);
        }
        break;
      } else if (ds instanceof DGH03DataSource) {
        ccd = new ConnectionCreationData();
        ccd.setConnection(getConnection((Object o) -> {
          if ((o != null) &&
                  (o instanceof DGH03Connection)) {

            return true;
          }
          return false;
        }));

        if (ccd.getConnection() == null) {
          ccd.setConnection(new ESRAConnectionImpl(new DGH03Connection(false)));
          ccd.setNewlyCreated(true);
        }
        break;
      }
    }
    return ccd;
  }

  protected ConnectionCreationData createSerialConnection(Connection conn,
                                                          MeasuredChannelGroup mcg,
                                                          IConnectionDescriptor descriptor) throws NoDeviceDriverException {

    ConnectionCreationData ccd = new ConnectionCreationData();

    SerialConnectionDescriptor serialDescriptor =
            (SerialConnectionDescriptor) descriptor;

    // Looked up before any rescan; the live-connection test compares this PortInformation object
    // by identity, not by comm name.
    SerialPortInformation reqSpi = findSerialPort(serialDescriptor);
    ccd.setConnection(getConnection((Object o) -> {
      if ((o != null) &&
              (o instanceof SerialConnection)) {

        SerialConnection serialC = (SerialConnection) o;

        if (serialC.getDevice() instanceof ISerialDevice) {

          ISerialDevice sd = (ISerialDevice) serialC.getDevice();

          return (sd.getPortInfo() == reqSpi);
        }
      }
      return false;
    }));

    if (ccd.getConnection() == null) {

      // rescan the serial ports before looking up the port of the descriptor again
      SerialDevice.rescanPorts();
      SerialDevice device = new SerialDevice();

      SerialPortInformation spi = findSerialPort(serialDescriptor);

      if (spi != null) {

        device.setPortInfo(spi);
        // The configured baud rate is mapped to the closest supported rate for each device type;
        // see getBaudRates.
        device.setBaudrates(getBaudRates(serialDescriptor.getBaudrate()));

        SerialConnection ac = new SerialConnection(device);

        // The validator is built from the first measured channel whose data source is a
        // ProjectDataSource or DcuDataSource; without such a channel none is set.
        for (MeasuredChannel x : mcg.getMeasuredChannels()) {
          IDataSource ds = x.getDataSource();
          if (ds instanceof ProjectDataSource ||
                  ds instanceof DcuDataSource) {
            ac.setCommHWTypeValidator(new MeasurementCommHWTypeValidator(ds));
            break;
          }
        }

        ccd.setConnection(new ESRAConnectionImpl(ac));
        ccd.setNewlyCreated(true);

        return ccd;

      } else {

        // The configured port does not exist even after the rescan, so the error names that port.
        throw new NoDeviceDriverException(
                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                        .getString("Not_available_port", serialDescriptor.getPort()));
      }
    }

    return ccd;
  }

  protected ConnectionCreationData createCANConnection(Connection conn, IConnectionDescriptor descriptor)
          throws NoDeviceDriverException, NotSupportedConnectionTypeException {

    ConnectionCreationData ccd = new ConnectionCreationData();

    CanConnectionDescriptor canDescriptor = (CanConnectionDescriptor) descriptor;
    // The descriptor stores only the COM number; for example 4 becomes "COM4", which is compared
    // case-insensitively with live port names.
    final String comPort = "COM" + canDescriptor.getComPort();

    // Reuse applies only to live KBCANUSB devices on the same COM port; Softing, IXXAT and Vector
    // devices are always built anew below.
    ccd.setConnection(getConnection((Object o) -> {
      if ((o != null) &&
              (o instanceof CANConnection) &&
              (((CANConnection) o).getDevice() instanceof KBCANUSBDevice) &&
              (((KBCANUSBDevice) ((CANConnection) o).getDevice()).getCanPort() instanceof KBCANUSBPort) &&
              (((KBCANUSBDevice) ((CANConnection) o).getDevice()).getCanPort().getPort() != null) &&
              comPort.equalsIgnoreCase(((KBCANUSBDevice) ((CANConnection) o).getDevice()).getCanPort().getPort().getCommName())) {

        return true;
      }
      return false;
    }));

    if (ccd.getConnection() == null) {

      switch (canDescriptor.getCanType()) {
        case 999:// KBCAN(FTDI)
          // Both the FTDI port layer and the helper must report support before any port is opened.
          if (!KBCANUSBFTDIPort.isDeviceTypeSupported() || !KBCANUSBHelper.isDeviceTypeSupported()) {
            throw new NoDeviceDriverException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("Driver_is_not_found", "KBCAN(FTDI)"));
          }

          SerialDevice.rescanPorts();

          KBCANUSBHelper helper = new KBCANUSBHelper();
          // This local list shadows the devices field; the field is not touched in this method.
          List<KBCANUSBDeviceData> devices = helper.getDevices();

          for (KBCANUSBDeviceData dev : devices) {
            // Matches a detected KBCAN device by its COM number; the first match decides, and a
            // port missing from SerialPort's list is reported as unavailable.
            if (dev.getComPort() == canDescriptor.getComPort()) {

              SerialPortInformation spi = null;
              for (SerialPortInformation port : SerialPort.getComPortsName()) {
                if (port.getCommName().equalsIgnoreCase("COM" + dev.getComPort())) {
                  spi = port;
                  break;
                }
              }
              if (spi == null) {

                throw new NoDeviceDriverException(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                                .getString("Not_available_port", dev.getComPort()));
              }

              ccd.setConnection(new ESRAConnectionImpl(new CANConnection(
                      new KBCANUSBDevice(spi, new KBCANUSBFTDIPort()))));
              break;
            }
          }

          // no matching device found: create the device for the configured COM port
          if (ccd.getConnection() == null) {
            ccd.setConnection(new ESRAConnectionImpl(new CANConnection(
                    new KBCANUSBDevice(
                            new SerialPortInformation("COM" + canDescriptor.getComPort(), "", "", ""),
                            new KBCANUSBFTDIPort()))));
          }
          break;

        case 5: // softing CAN Card
        case 7: // softing PCI
        case 10:// softing USB
        case 15:// softing CAN PRO

          if (!Softing.isDeviceTypeSupported()) {
            throw new NoDeviceDriverException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("Driver_is_not_found", "Softing"));
          }

          // Maps the four accepted type codes to their SOFTING_TYPE; the device is looked up by
          // serial number, and a non-numeric serial string makes Long.parseLong throw
          // NumberFormatException.
          SOFTING_TYPE softingType = getSoftingDeviceType(canDescriptor);

          SoftingDevice canProDevice = SoftingDeviceFactory.getNewSoftingDevice(softingType,
                  null,
                  Long.parseLong(canDescriptor.getSerialNum()));
          // The CAN baud rate is fixed at 250 for every Softing type, whatever the descriptor
          // says.
          canProDevice.setBaudrate(250);

          ccd.setConnection(new ESRAConnectionImpl(new CANConnection(canProDevice)));

          break;
        case 23:// ixxat

          if (!IXXATPort.isDeviceTypeSupported()) {
            throw new NoDeviceDriverException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("Driver_is_not_found", "IXXAT"));
          }
          IXXATDevice ixxatDevice = IXXATDevice.create(canDescriptor.getSerialNum());
          ccd.setConnection(new ESRAConnectionImpl(new CANConnection(ixxatDevice)));
          break;

        case 37:// vector

          if (!VectorXLPort.isDeviceTypeSupported()) {
            throw new NoDeviceDriverException(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                            .getString("Driver_is_not_found", "Vector"));
          }
          // Channel 0 selects CAN1; any other value, including negative ones, selects CAN2.
          VectorXLDevice vectorDevice = VectorXLDevice.create((canDescriptor.getChannel() == 0)
                  ? (VectorXLDevice.CAN_CHANNEL.CAN1)
                  : (VectorXLDevice.CAN_CHANNEL.CAN2));
          ccd.setConnection(new ESRAConnectionImpl(new CANConnection(vectorDevice)));
          break;

        default:
          // Any type code not listed above is rejected with the descriptor's name in the message.
          throw new NotSupportedConnectionTypeException(
                  KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                          .getString("Not_supported_device", canDescriptor.getName()));
      }

      // Reached only when no live connection was found, so each CAN connection built in the switch
      // is flagged newly created.
      ccd.setNewlyCreated(true);
    }

    return ccd;

  }

  /**
   * Called only for codes 5, 7, 10 and 15; code 15 and any other value map to CANPRO.
   */
  private static SOFTING_TYPE getSoftingDeviceType(CanConnectionDescriptor canDescriptor) {
    switch (canDescriptor.getCanType()) {
      case 5:
        return SOFTING_TYPE.CAN_CARD;
      case 7:
        return SOFTING_TYPE.PCI;
      case 10:
        return SOFTING_TYPE.USB;
      case 15:
      default:
        return SOFTING_TYPE.CANPRO;
    }
  }

  /**
   * Wraps whatever connection ConnectionManager2 currently holds and flags it as not newly
   * created, so initConnections neither registers it nor lets closeConnections disconnect it.
   */
  protected ConnectionCreationData createDefaultConnection(IConnectionDescriptor descriptor) {

    ConnectionCreationData ccd = new ConnectionCreationData();
    ccd.setConnection(new ESRAConnectionImpl(ConnectionManager2.get().getCurrentConnection()));
    ccd.setNewlyCreated(false);

    return ccd;
  }

  protected ConnectionCreationData createEthernetConnection(Connection conn, MeasuredChannelGroup mcg,
                                                            IConnectionDescriptor descriptor,
                                                            HashMap<Class, IDevice> deviceClassToInstance) {

    ConnectionCreationData ccd = new ConnectionCreationData();

    EthernetConnectionDescriptor ethDescriptor = (EthernetConnectionDescriptor) descriptor;

    // A live Ethernet connection is reused when its address text matches ignoring case and its
    // port is equal.
    ccd.setConnection(getConnection(o -> {
      if ((o != null) && (o instanceof EthernetConnection)) {

        EthernetConnection ec = (EthernetConnection) o;

        if (createEthernetConnection_compareIPAddress(ec.getIpAddress(), ethDescriptor.getAddress()) &&
                (ec.getPort() == ethDescriptor.getPort())) {

          return true;
        }
      }
      return false;
    }));

    // With no live match and Ethernet disabled in CommOptions, ccd is returned with no connection
    // set.
    if ((ccd.getConnection() == null) && CommOptions.get().isEthernetEnabled()) {

      // All Ethernet connections built against the same devices map share one
      // MeasurementEthernetDevice, which is created on first use and stored for later calls.
      MeasurementEthernetDevice ed =
              (MeasurementEthernetDevice) deviceClassToInstance.get(MeasurementEthernetDevice.class);

      if (ed == null) {

        ed = new MeasurementEthernetDevice();
        deviceClassToInstance.put(MeasurementEthernetDevice.class, ed);
      }


      EthernetConnection ethernetConnection = new EthernetConnection(ed,
              ethDescriptor.getAddress(),
              ethDescriptor.getPort(),
              null);

      for (MeasuredChannel x : mcg.getMeasuredChannels()) {
        IDataSource ds = x.getDataSource();
        if (ds instanceof ProjectDataSource ||
                ds instanceof DcuDataSource) {
          // Uses the same validator choice as createSerialConnection: the first measured channel
          // with a project or DCU data source.
          ethernetConnection.setCommHWTypeValidator(new MeasurementCommHWTypeValidator(ds));
          break;
        }
      }

      // The connection is added to the shared device before it is returned wrapped and flagged
      // newly created.
      ed.addConnection(ethernetConnection);

      ccd.setConnection(new ESRAConnectionImpl(ethernetConnection));
      ccd.setNewlyCreated(true);

      return ccd;

    } else {

      return ccd;
    }
  }

  /**
   * Copies each UTF-16 char value into a short; values above 32767 become negative after the cast.
   */
  private short[] toShortArray(String serialString) {
    short[] ret = new short[serialString.length()];
    int i = 0;
    for (char c : serialString.toCharArray()) {
      ret[i] = (short) c;
      i++;
    }
    return ret;
  }

  /**
   * Two null addresses count as equal and exactly one null as different; otherwise the address
   * texts are compared ignoring case, so "HOST" and "host" match.
   */
  protected boolean createEthernetConnection_compareIPAddress(Address a1, Address a2) {
    if ((a1 == null) && (a2 == null)) {
      return true;
    } else if (((a1 == null) && (a2 != null)) ||
            ((a1 != null) && (a2 == null))) {
      return false;
    } else if (((a1.getAddressText() == null) && (a2.getAddressText() != null)) ||
            ((a1.getAddressText() != null) && (a2.getAddressText() == null))) {
      return false;
    }
    return a1.getAddressText().equalsIgnoreCase(a2.getAddressText());
  }

  /**
   * Walks the manager's live connections in their order and wraps the first one the raw predicate
   * accepts. Each call returns a new wrapper, and null when none matches.
   */
  protected ESRAConnectionImpl getConnection(Predicate comp) {

    for (AbstractConnection liveConn : EsraComm.get().getConnectionManager().getAllConnections()) {

      if (comp.test(liveConn)) {
        return new ESRAConnectionImpl(liveConn);
      }
    }

    return null;
  }

  protected void initEsraComm() {
    // Runs only when EsraComm has no connection manager yet, so later calls do nothing.
    if (EsraComm.get().getConnectionManager() == null) {
      // init esra comm if necessary
      EsraComm.get().initEsraComm(new ConnectionManager() {

        @Override
        protected void init() {}
      }, false, false);

      // for all living connection disconnect from comm hw
      ConnectionSupervisor.get().stop();

      for (AbstractConnection liveConn : EsraComm.get().getConnectionManager().getAllConnections()) {
        try {
          liveConn.disconnect();
        } catch (Throwable t) {}
      }
      EsraComm.get().getConnectionManager().clear();

      ConnectionSupervisor.get().start();
    }
  }

  @Override
  public void disconnect(IConnectionImpl conn) {
    // initialize comm if necessary
    this.initEsraComm();
    // Impls that are not ESRAConnectionImpl are ignored; otherwise the connection is removed from
    // the manager and then disconnected, with CommunicationException swallowed.
    if (conn instanceof ESRAConnectionImpl) {
      EsraComm.get().getConnectionManager().removeConnection(((ESRAConnectionImpl) conn).getAc());
      try {
        ((ESRAConnectionImpl) conn).getAc().disconnect();
      } catch (CommunicationException e) {}
    }
  }

  @Override
  public void updateConnection(MeasurementConfigurationData mcd,
                               MeasurementConfigurationController mcc, Connection connection,
                               String name, IConnectionDescriptor descriptor) throws DuplicateConnectionNameException,
          DuplicateConnectionTypeException, MeasurementException {
    // Old values are kept so that they can be restored if a channel handler rejects the change.
    String oldName = connection.getName();
    IConnectionDescriptor oldDescriptor = connection.getDescriptor();
    // check for unique name and, if connection is active, unique descriptor
    checkUnique(mcd, connection, name, descriptor, connection.isActive());

    // The new name and descriptor are set before the handler checks because the handlers inspect
    // the connection object itself.
    connection.setName(name);
    connection.setDescriptor(descriptor);

    try {

      // let the channel handlers check the changed connection for each of its channel groups
      DataSourceHandlerContainer dshc = mcc.getDataSourceHandlerContainer();
      for (IDataSource ds : mcd.getDataSources()) {
        // Each data source is paired with each channel group mapped to this connection, and a
        // check runs only when the group contains that data source and its handler has a channel
        // handler.
        for (ChannelGroup chg : mcd.getConnectionToChannelGroups().get(connection)) {
          IChannelHandler handler = dshc.getDataSourceHandler(ds.getClass()).getChannelHandler();
          if ((handler != null) &&
                  chg.containsDataSource(ds)) {

            handler.checkAddConnectionToChg(chg, mcd, connection, ds);
          }
        }
      }

      // Every data source with a channel handler gets applyConnectionRename, also when the name
      // is unchanged.
      for (IDataSource ds : mcd.getDataSources()) {
        IChannelHandler handler = dshc.getDataSourceHandler(ds.getClass()).getChannelHandler();
        if (handler != null) {
          handler.applyConnectionRename(mcd, mcc, connection, oldName, ds);
        }
      }

    } catch (MeasurementException ex) {
      // reset connection in case of error
      connection.setName(oldName);
      connection.setDescriptor(oldDescriptor);

      throw ex;
    }
  }

  protected void checkUnique(MeasurementConfigurationData mcd, Connection connection,
                             String name, IConnectionDescriptor descriptor,
                             boolean checkActiveDescriptors) throws DuplicateConnectionNameException,
          DuplicateConnectionTypeException {
    // check if a connection with the same name or the same active descriptor exists in this
    // measurement document already
    for (Connection conn : mcd.getConnections()) {
      // Names are compared with case-sensitive equals, so "Conn" and "conn" may coexist.
      if (!conn.equals(connection) && conn.getName().equals(name)) {
        throw new DuplicateConnectionNameException(name);
      }
      // Descriptors clash only against other active connections and only when
      // checkActiveDescriptors is set; NoConnectionDescriptor is exempt, so any number of active
      // "no connection" entries are allowed.
      if (!conn.equals(connection) && conn.isActive() && checkActiveDescriptors) {
        if (conn.getDescriptor().getDescription().equals(descriptor.getDescription())) {
          if (!(descriptor instanceof NoConnectionDescriptor)) {
            throw new DuplicateConnectionTypeException(descriptor.getDescription());
          }
        }
      }
    }
  }

  @Override
  public Connection createConnection(MeasurementConfigurationData mcd, String name,
                                     IConnectionDescriptor descriptor) throws DuplicateConnectionNameException, DuplicateConnectionTypeException {

    // check if a connection with the same name exists in this measurement document already
    for (Connection conn : mcd.getConnections()) {
      // Only the name is checked here; descriptor clashes are checked when the connection is
      // activated.
      if (conn.getName().equals(name)) {
        throw new DuplicateConnectionNameException(name);
      }
    }

    // create new connection
    Connection connection = new Connection(name, descriptor);
    // register this connection as measurement element in the measurement configuration data
    mcd.registerMeasurementElement(connection);
    // every new created connection is also added to the measurement document
    addConnection(mcd, connection);

    return connection;
  }

  @Override
  public void removeConnection(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection) {
    // Deactivation runs first so the connection's measured channel group is removed and display
    // names are updated while the connection is still listed.
    deactivateConnection(mcc.getChannelGroupHandler(), mcd, mcc, connection);
    mcd.getConnections().remove(connection);
    mcd.getConnectionToChannelGroups().remove(connection);
    mcd.removeElement(connection);
  }

  @Override
  public void clearConnections(MeasurementConfigurationData mcd) {
    // Unlike removeConnection, this neither deactivates connections nor calls removeElement; only
    // the connection list and the map to channel groups are emptied.
    mcd.getConnections().clear();
    mcd.getConnectionToChannelGroups().clear();
  }

  @Override
  public void addConnection(MeasurementConfigurationData mcd, Connection connection) {
    // check if measurement contains connection already
    if (!mcd.getConnections().contains(connection)) {

      // cache connection
      mcd.getConnections().add(connection);

      // add list of channel group
      mcd.getConnectionToChannelGroups().put(connection, new ArrayList<ChannelGroup>());
    }
  }

  @Override
  public void activateConnection(ChannelGroupHandler chgHandler, MeasurementConfigurationData mcd,
                                 MeasurementConfigurationController mcc, Connection conn) throws DuplicateConnectionNameException, DuplicateConnectionTypeException, MeasurementException {

    // check for unique name and unique active descriptor before activation
    checkUnique(mcd, conn, conn.getName(), conn.getDescriptor(), true);

    // check if activation is possible
    checkActivateConnection(mcd, conn, mcc.getDataSourceHandlerContainer());

    conn.setActive(true);
    // add the measured channel group of this connection
    chgHandler.addMeasuredChannelGroup(mcd, mcc, conn);
    // update connection names
    mcc.getDisplayConfigurationHandler().updateConnectionNames(mcd);
  }

  @Override
  public void deactivateConnection(ChannelGroupHandler chgHandler, MeasurementConfigurationData mcd,
                                   MeasurementConfigurationController mcc, Connection conn) {
    // remove the measured channel group of this connection
    chgHandler.removeMeasuredChannelGroup(mcd, mcc, conn);
    // actual deactivation
    conn.setActive(false);
    // update connection names
    mcc.getDisplayConfigurationHandler().updateConnectionNames(mcd);
  }

  protected void checkActivateConnection(MeasurementConfigurationData mcd, Connection conn,
                                         DataSourceHandlerContainer dshc) throws MeasurementException {
    // check if the connection can be activated in general
    for (IDataSource ds : mcd.getDataSources()) {
      IChannelHandler handler = dshc.getDataSourceHandler(ds.getClass()).getChannelHandler();
      if (handler != null) {
        handler.checkActivateConnection(mcd, conn);
      }
    }
  }

  private boolean isSameCanDevice(CANConnection c1, CANConnection c2) {
    // Relies on the devices' equals, so two connections built on distinct but equal devices count
    // as the same CAN device.
    return c1.getDevice().equals(c2.getDevice());
  }

  private boolean isSameEthernetEndpoint(EthernetConnection c1, EthernetConnection c2) {
    // Uses Address.equals and exact port equality.
    return c1.getIpAddress().equals(c2.getIpAddress()) && c1.getPort() == c2.getPort();
  }

  private boolean isSameSerialPort(SerialConnection c1, SerialConnection c2) {
    SerialDevice s1 = c1.getDevice();
    SerialDevice s2 = c2.getDevice();

    // Compares the ports' comm names with case-sensitive equals, so "COM3" matches only "COM3".
    return s1.getPortInfo().getCommName().equals(s2.getPortInfo().getCommName());
  }
}
