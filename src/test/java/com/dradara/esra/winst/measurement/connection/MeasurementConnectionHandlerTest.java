/*
 * Tests MeasurementConnectionHandler on fresh MeasurementConfigurationData objects. The tests
 * cover creating connections and the name and type checks that guard creation, renaming through
 * updateConnection, and turning a map of connections to channel groups into a ConnectionContainer.
 * A last test compares IP addresses. JUnit builds a new test object for each test method, so each
 * test gets its own handler instance.
 */
package com.dradara.esra.winst.measurement.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.data.Address;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.service.framemeasurement.connection.ESRAConnectionImpl;
import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.connection.DefaultConnectionDescriptor;
import com.dradara.measurement.configurationdata.connection.NoConnectionDescriptor;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionNameException;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionTypeException;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.handlers.connection.ConnectionContainer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MeasurementConnectionHandlerTest {

    private final MeasurementConnectionHandler handler = new MeasurementConnectionHandler(false);

    @Test
    public void namesAreUniqueAndActiveDescriptorsTooExceptNoConnection() throws Exception {
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // A new connection is registered in two places: in the connection list, and as a key of
        // the channel group map with an empty group list.
        Connection a = handler.createConnection(mcd, "A", new DefaultConnectionDescriptor());
        assertEquals(1, mcd.getConnections().size());
        assertTrue(mcd.getConnectionToChannelGroups().get(a).isEmpty());
        // A second "A" is rejected by name even though its NoConnectionDescriptor differs from A's
        // default descriptor.
        try {
            handler.createConnection(mcd, "A", new NoConnectionDescriptor());
            fail();
        } catch (DuplicateConnectionNameException e) {
            // expected
        }
        // Per the test's name, no-connection descriptors are exempt from the one-active-per-type
        // rule: B passes while A is active, and D passes even while the no-connection C is active.
        a.setActive(true);
        handler.checkUnique(mcd, null, "B", new NoConnectionDescriptor(), true);
        Connection none = handler.createConnection(mcd, "C", new NoConnectionDescriptor());
        none.setActive(true);
        handler.checkUnique(mcd, null, "D", new NoConnectionDescriptor(), true);
        // A default descriptor under the free name B clashes with the active A of the same
        // descriptor type, so the error is about type, not name.
        try {
            handler.checkUnique(mcd, null, "B", new DefaultConnectionDescriptor(), true);
            fail();
        } catch (DuplicateConnectionTypeException e) {
            // expected
        }
    }

    @Test
    public void updateConnectionRenamesWhenADataSourceHasNoChannelHandler() throws Exception {
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // The configuration holds one expression data source, and its handler is registered in a
        // container handed to the controller below; the rename must go through all the same.
        mcd.getDataSources().add(new ExpressionDataSource(1, "Expressions"));
        DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
        dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(null, true));
        Connection a = handler.createConnection(mcd, "A", new DefaultConnectionDescriptor());
        // The descriptor is kept and only the name changes from A to B, on the same connection
        // object.
        handler.updateConnection(mcd, new MeasurementConfigurationController().setDataSourceHandlerContainer(dshc), a, "B", a.getDescriptor());
        assertEquals("B", a.getName());
    }

    @Test
    public void connectionsWithoutTypeGetNoEntryAndNoConnectionGetsTheNullConnection() throws Exception {
        Connection none = new Connection("none", new NoConnectionDescriptor());
        // This anonymous descriptor is neither a NoConnectionDescriptor nor a
        // DefaultConnectionDescriptor and has no properties, so it gives a connection of no known
        // type.
        Connection untyped = new Connection("untyped", new IConnectionDescriptor() {
            public Map<String, String> getProperties() {
                return new HashMap<String, String>();
            }

            public String getDescription() {
                return "untyped";
            }
        });
        // LinkedHashMap keeps the order none, then untyped, as createConnections walks the
        // entries.
        Map<Connection, MeasuredChannelGroup> map = new LinkedHashMap<Connection, MeasuredChannelGroup>();
        map.put(none, new MeasuredChannelGroup());
        map.put(untyped, new MeasuredChannelGroup());
        ConnectionContainer cc = handler.createConnections(map);
        // The no-connection entry gets an ESRAConnectionImpl that wraps the shared NullConnection
        // instance, yet isCreated reports it as not created.
        assertSame(NullConnection.get(), ((ESRAConnectionImpl) cc.getConnectionImpl(none)).getAc());
        assertFalse(cc.isCreated(none));
        // The untyped connection gets no implementation, and only one connection list is made for
        // the two entries.
        assertNull(cc.getConnectionImpl(untyped));
        assertEquals(1, cc.getConnectionLists().size());
    }

    @Test
    public void ipAddressesCompareWithoutCaseAndNullOnlyMatchesNull() {
        // Two nulls match and a null against an address does not; host names match regardless of
        // case, so UNIT.local equals unit.LOCAL; an Address holding a null name does not match
        // "unit".
        assertTrue(handler.createEthernetConnection_compareIPAddress(null, null));
        assertFalse(handler.createEthernetConnection_compareIPAddress(new Address("unit"), null));
        assertTrue(handler.createEthernetConnection_compareIPAddress(new Address("UNIT.local"), new Address("unit.LOCAL")));
        assertFalse(handler.createEthernetConnection_compareIPAddress(new Address(null), new Address("unit")));
    }
}
