/*
 * Sends a node number selection command to the connected device while driving a shared progress
 * view. Both public entry points pass a different command code to applyConfiguration, which picks
 * a serial or CAN path by the runtime type of the connection's device. Each path sends ten
 * download triggers, a reset command and the selection command in a fixed order with timed pauses,
 * and can then wait for start-up. Each step and the outcome are reported through the
 * NodeNumberViewBroadcaster singleton, and device trigger sending is suspended for the sequence
 * and resumed in a finally block.
 */
package com.dradara.esra.winst.nodenumberselection;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.TimeOut;
import com.dradara.esra.comm.directcan.CanBasedDevice;
import com.dradara.esra.comm.directcan.Esra232TriggerManager;
import com.dradara.esra.comm.directcan.EsraSerialDevice;
import com.dradara.esra.comm.directcan.MailboxInfo;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;

public class NodeNumberConfigurator {
    /**
     * Selection command code used by configureNodeNumberAlt; it goes in the same message position
     * where the download trigger and reset messages carry their own codes.
     */
    public static final short CONFIG_COMMAND_17 = 0x11;
    public static final short CONFIG_COMMAND_16 = 0x10;

    public void configureNodeNumber(boolean waitForSystemStartUp) throws CommunicationException {
        applyConfiguration(CONFIG_COMMAND_16, waitForSystemStartUp);
    }

    public void configureNodeNumberAlt(boolean waitForSystemStartUp) throws CommunicationException {
        applyConfiguration(CONFIG_COMMAND_17, waitForSystemStartUp);
    }

    /**
     * The order of the instanceof checks decides the path, with EsraSerialDevice tested before
     * CanBasedDevice. Any other device type marks the view as failed and throws
     * CommunicationException, and in that case start() is never called on the view.
     */
    private void applyConfiguration(short configCommandId, boolean waitForSystemStartUp)
            throws CommunicationException {
        IDevice device = ConnectionManager2.getInstance().getTchConnection().getDevice();

        if (device instanceof EsraSerialDevice) {
            configureSerial((EsraSerialDevice) device, configCommandId, waitForSystemStartUp);
        } else if (device instanceof CanBasedDevice) {
            configureCan((CanBasedDevice) device, configCommandId, waitForSystemStartUp);
        } else {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_failed"));
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            throw new CommunicationException(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/WinstResourceBundle").getString(
                    "Unsupported_device_found"));
        }
    }

    /**
     * Serial path: all four messages share one CAN id and go through one mailbox. Progress runs
     * from 0 to 10 during the 2 s settle, 10 to 40 across the triggers and 40 to 55 up to the
     * reset, then to 60 or 100 depending on waitForSystemStartUp. An InterruptedException is
     * reported as a failure and the method returns normally, while a CommunicationException is
     * reported and rethrown.
     */
    private void configureSerial(EsraSerialDevice device, short configCommandId,
                                 boolean waitForSystemStartUp) throws CommunicationException {
        NodeNumberViewBroadcaster.getInstance().start();
        NodeNumberViewBroadcaster.getInstance().addMessage(
            KBResourceBundle.getBundle(
                "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                .getString("Initializing_communication"));
        NodeNumberViewBroadcaster.getInstance().setValue(0);

        //Download trigger msg BCL
        final NetVarMessage downloadTrigger =
            new NetVarMessage(0, CanID.create(0x1f, 1, 0),
                              new short[] { 0x81, 0x1f, 0x00, 0x01, 0xff, 0xff, 0xff, 0xff }, (short) 8);
        //Reset msg BCL
        final NetVarMessage resetCommand =
            new NetVarMessage(0, CanID.create(0x1f, 1, 0),
                              new short[] { 0x81, 0x1f, 0x00, 0x00, 0xff, 0xff, 0xff, 0xff }, (short) 8);
        final NetVarMessage normalStartupConfigCommand =
            new NetVarMessage(0, CanID.create(0x1f, 1, 0),
                              new short[] { 0x81, 0x1f, 0x00, 0x40, 0xff, 0xff, 0xff, 0xff }, (short) 8);
        //Node selection config command
        final NetVarMessage configCommand =
            new NetVarMessage(0, CanID.create(0x1f, 1, 0),
                              new short[] { 0x81, 0x1f, 0x00, configCommandId, 0xff, 0xff, 0xff, 0xff }, (short) 8);

        try {
            // Both the global trigger manager and the device's own trigger sending are paused
            // here. The finally block resumes both, including when a step fails or the thread is
            // interrupted.
            Esra232TriggerManager.get().suspend();
            device.suspendTriggerSending();

            // The mailbox is opened on the same CAN id that the four messages carry, and every
            // send below goes through this handle.
            int handle =
                device.openCanMailbox(CanID.create(0x1f, 1, 0), new MailboxInfo(1), true);
            // The third argument matches the sleep that follows, so this progress range spans the
            // same 2000 ms pause.
            NodeNumberViewBroadcaster.getInstance().setValue(0, 10, 2000);
            Thread.sleep(2000);

            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Sending_download_triggers"));

            // Each of the ten triggers advances progress by 3 starting from 10, with 50 ms between
            // sends. For i = 0 the range is 10 to 13 and the value is set to 13 after the send;
            // for i = 9 the range is 37 to 40.
            for (int i = 0; i < 10; i++) {
                NodeNumberViewBroadcaster.getInstance().setValue(10 + i * 3, 10 + ((i + 1) * 3), 2000);
                device.sendNetVarMessage(handle, downloadTrigger);
                Thread.sleep(50);
                NodeNumberViewBroadcaster.getInstance().setValue(10 + ((i + 1) * 3));
            }
            // This is the pause between the last trigger and the reset, and its range ends where
            // the next one (50 to 55) begins.
            NodeNumberViewBroadcaster.getInstance().setValue(40, 50, 800);
            Thread.sleep(800);

            NodeNumberViewBroadcaster.getInstance().setValue(50, 55, 800);

            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Sending_reset_command"));
            device.sendNetVarMessage(handle, resetCommand);
            Thread.sleep(120);

            // Without the start-up wait this range already runs to 100, because no later step
            // moves the bar. With the wait it stops at 60, and the 5000 ms wait below covers 60 to
            // 100.
            if (waitForSystemStartUp) {
                NodeNumberViewBroadcaster.getInstance().setValue(55, 60, 800);
            } else {
                NodeNumberViewBroadcaster.getInstance().setValue(55, 100, 1800);
            }
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Sending_node_selection_command"));
            // The selection command goes out 120 ms after the reset. After a further 100 ms the
            // terminal channel is reopened, and only then is success reported.
            device.sendNetVarMessage(handle, configCommand);
            Thread.sleep(100);
            device.reOpenTerminalChannel();

            if (waitForSystemStartUp) {
                NodeNumberViewBroadcaster.getInstance().addMessage(
                    KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                        .getString("WaitingForSystemStartup"));
                NodeNumberViewBroadcaster.getInstance().setValue(60, 100, 5000);
                Thread.sleep(5000);
            }

            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_successful"));
            NodeNumberViewBroadcaster.getInstance().finish();

        } catch (InterruptedException e) {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_failed"));
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            return;
        } catch (CommunicationException e) {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_failed"));
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            throw e;
        } finally {
            Esra232TriggerManager.get().resume();
            device.resumeTriggerSending();
        }
    }

    /**
     * CAN path: it first checks the link with fastTest, then sends the same trigger, reset and
     * selection sequence as TerminalMessages through the TCH connection rather than a mailbox.
     * Only the device's trigger sending is paused here; Esra232TriggerManager is not used. A
     * failed fastTest ends the call with a normal return, and the remaining failure handling
     * matches configureSerial.
     */
    private void configureCan(CanBasedDevice device, short configCommandID,
                              boolean waitForSystemStartUp) throws CommunicationException {
        NodeNumberViewBroadcaster.getInstance().start();
        NodeNumberViewBroadcaster.getInstance().addMessage(
            KBResourceBundle.getBundle(
                "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                .getString("Initializing_communication"));
        NodeNumberViewBroadcaster.getInstance().setValue(0);

        try {
            // This check runs before trigger sending is suspended, so its early return needs no
            // resume. A false result and a DeviceFailureException thrown by fastTest both reach
            // the catch below.
            if (!device.fastTest()) {
                throw new DeviceFailureException();
            }
        } catch (DeviceFailureException dfe) {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Don't_have_active_communication")
                    + ".");
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            return;
        }

        //Download trigger msg BCL
        final TerminalMessage downloadTrigger =
            new TerminalMessage((short) 0x1f, (short) 0x00, (short) 0x01);

        //Reset msg BCL
        final TerminalMessage resetCommand =
            new TerminalMessage((short) 0x1f, (short) 0x00, (short) 0x00);

        final TerminalMessage normalStartupConfigCommand =
            new TerminalMessage((short) 0x1f, (short) 0x00, (short) 0x04);

        //Node selection config command
        final TerminalMessage configCommand =
            new TerminalMessage((short) 0x1f, (short) 0x00, configCommandID);

        try {
            // total duration in ms, used to scale the progress bar
            int maxTime = 6200 - TimeOut.BCL_TIMEOUT + 170 + 300 + (waitForSystemStartUp ? 5000 : 0);
            
            int lastValue = 0;
            int nextValue = 0;

            device.suspendTriggerSending();

            // This is the settle phase's share, 2000 * 100 / maxTime, written as 200000 / maxTime.
            // With a maxTime of 10000, for example, it gives 20.
            nextValue = 200000 / maxTime;
            NodeNumberViewBroadcaster.getInstance().setValue(lastValue, nextValue, 2000);
            lastValue = nextValue;
            Thread.sleep(2000);
            
            NodeNumberViewBroadcaster.getInstance().setValue(nextValue);
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Sending_download_triggers"));
            
            // This is the percentage reached when everything except the start-up wait is done. It
            // is 100 without the wait, and (maxTime - 5000) * 100 / maxTime with it, which gives
            // 50 for a maxTime of 10000. Integer division truncates the result.
            nextValue = (waitForSystemStartUp ? maxTime - 5000 : maxTime) * 100 / maxTime;
            // The duration is the trigger phase's share of maxTime, so this range and the first
            // one together span maxTime minus the optional 5000 ms.
            NodeNumberViewBroadcaster.getInstance().setValue(lastValue, nextValue, 4200 - TimeOut.BCL_TIMEOUT + 170 + 300);
            lastValue = nextValue;
            // The ten triggers are sent back to back with no pause between them, unlike the 50 ms
            // spacing on the serial path.
            for (int i = 0; i < 10; i++) {
                ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(
                    downloadTrigger, false);
            }
            Thread.sleep(700 - TimeOut.BCL_TIMEOUT);

            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Sending_reset_command"));
         
            // Unlike the other sends, the reset uses the four-argument sendTCHMessage overload.
            ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(
                resetCommand, false, 60, null);
            Thread.sleep(20);
            
            NodeNumberViewBroadcaster.getInstance().addMessage(
                    KBResourceBundle
                            .getBundle(
                                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                            .getString("Sending_node_selection_command"));

            ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(
                    configCommand, false);
            
            // lastValue equals nextValue at this point. The bar is set to the end of the trigger
            // phase and then runs from there to 100 over the 5000 ms wait.
            if (waitForSystemStartUp) {
                NodeNumberViewBroadcaster.getInstance().setValue(nextValue);
                NodeNumberViewBroadcaster.getInstance().setValue(lastValue, 100, 5000);
                NodeNumberViewBroadcaster.getInstance().addMessage(
                        KBResourceBundle.getBundle(
                                "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                                .getString("WaitingForSystemStartup"));
                Thread.sleep(5000);
            }
            
            NodeNumberViewBroadcaster.getInstance().addMessage(
                    KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                            .getString("Configuration_was_successful"));
            NodeNumberViewBroadcaster.getInstance().finish();

        } catch (InterruptedException e) {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_failed"));
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            return;
        } catch (CommunicationException e) {
            NodeNumberViewBroadcaster.getInstance().addMessage(
                KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle")
                    .getString("Configuration_was_failed"));
            NodeNumberViewBroadcaster.getInstance().showModeNotSetError();
            throw e;
        } finally {
            // Runs on success, on interrupt and on CommunicationException alike, so device trigger
            // sending is resumed on every exit from the try block.
            device.resumeTriggerSending();
        }
    }
}
