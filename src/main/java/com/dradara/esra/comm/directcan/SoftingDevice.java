/*
 * Describes one Softing adapter by its kind, CAN channel and serial number, which together decide
 * equality. Its baud rate can change and is not part of equality. The creator rebuilds the device
 * through SoftingDeviceFactory from the same three values and copies the current baud rate onto
 * it.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

/**
 * A Softing CAN adapter: a card, a PCI card or a USB adapter, chosen by its serial number.
 */
public class SoftingDevice extends CanBasedDevice {

    /**
     * The kinds of Softing adapter, with the device id of the Softing driver.
     */
    public enum SOFTING_TYPE {
        CAN_CARD(5), PCI(7), USB(10), CANPRO(15);

        private final int deviceId;

        SOFTING_TYPE(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceId() {
            return deviceId;
        }
    }

    /**
     * The CAN channels of an adapter.
     */
    public enum CAN_CHANNEL {
        CAN1, CAN2
    }

    private final SOFTING_TYPE softingType;

    private final CAN_CHANNEL canChannel;

    private final long serialNumber;

    /**
     * Starts at 250 and can be changed by setBaudrate after construction; the creator copies the
     * current value across.
     */
    private int baudrate = 250;

    SoftingDevice(SOFTING_TYPE softingType, CAN_CHANNEL canChannel, long serialNumber) {
        this.softingType = softingType;
        // A null channel becomes CAN1, so equals, toString and the creator always see a channel.
        this.canChannel = canChannel == null ? CAN_CHANNEL.CAN1 : canChannel;
        this.serialNumber = serialNumber;
    }

    public SOFTING_TYPE getSoftingType() {
        return softingType;
    }

    public CAN_CHANNEL getCanChannel() {
        return canChannel;
    }

    /**
     * @return the serial number of the adapter, -1 for the first one found
     */
    public long getUsedSerialNumber() {
        return serialNumber;
    }

    /**
     * @return the baud rate of the CAN bus in kBit/s
     */
    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.SOFTING;
    }

    public String getDeviceName() {
        return "Softing " + softingType;
    }

    public IDeviceCreator getCreator() {
        return new IDeviceCreator() {
            public IDevice create() {
                SoftingDevice d = SoftingDeviceFactory.getNewSoftingDevice(softingType, canChannel, serialNumber);
                d.setBaudrate(baudrate);
                return d;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SoftingDevice && ((SoftingDevice) o).softingType == softingType
                && ((SoftingDevice) o).canChannel == canChannel && ((SoftingDevice) o).serialNumber == serialNumber;
    }

    @Override
    public int hashCode() {
        // Uses only the kind and the low 32 bits of the serial number, so devices that differ only
        // in channel share a hash while equals still tells them apart. For example, serial -1 adds
        // -1 to the kind's hash times 31.
        return softingType.hashCode() * 31 + (int) serialNumber;
    }

    @Override
    public String toString() {
        // For example a USB adapter on CAN2 with serial 1234 gives "Softing USB CAN2 1234"; with
        // serial -1 the number is left out.
        return getDeviceName() + " " + canChannel + (serialNumber >= 0 ? " " + serialNumber : "");
    }
}
