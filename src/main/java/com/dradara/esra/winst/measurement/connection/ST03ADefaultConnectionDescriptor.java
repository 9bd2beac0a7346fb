/*
 * Builds a string property map that describes whichever communication device EsraComm currently
 * reports, and a description string derived from it. getProperties tests the device against
 * IXXATDevice, SoftingDevice, KBCANUSBDevice and EthernetDevice in that order, then falls back to
 * IDevice, and each branch fills its own set of keys. The private helpers turn Softing ids and
 * device types into display names, giving an empty string when nothing matches. getDescription
 * appends the resulting canType to the inherited description.
 */
package com.dradara.esra.winst.measurement.connection;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.directcan.IXXATDevice;
import com.dradara.esra.comm.directcan.SoftingDevice;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.kbcanusb.KBCANUSBDevice;
import com.dradara.measurement.configurationdata.connection.DefaultConnectionDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ST03ADefaultConnectionDescriptor extends DefaultConnectionDescriptor {

	public ST03ADefaultConnectionDescriptor() {
		super();
	}

	
	@Override
	public Map<String, String> getProperties() {
		// A fresh map is built on every call; ConcurrentHashMap rejects null values, so a getter
		// returning null makes put throw NullPointerException.
		Map<String, String> properties = new ConcurrentHashMap<String, String>();

		properties.put("type", "defaultConnection");
		
		// The first matching branch wins; a null device matches no instanceof test, leaving only
		// the "type" entry.
		if (EsraComm.get().getDevice() instanceof IXXATDevice) {
			IXXATDevice ixxat = (IXXATDevice) EsraComm.get().getDevice();
			properties.put("default", "ixxatConnection");
			properties.put("baudRate", Integer.toString(ixxat.getBaudrate()));
			properties.put("name", ixxat.toString());
			properties.put("serialNum", ixxat.getUsedSerialNumber());
			properties.put("canType", "IXXAT");
			properties.put("canTypeString", "IXXAT");
		} else if (EsraComm.get().getDevice() instanceof SoftingDevice) {
			SoftingDevice softing = (SoftingDevice) EsraComm.get().getDevice();
			properties.put("default", softing.getSoftingType().toString());
			properties.put("baudRate", Integer.toString(softing.getBaudrate()));
			// CAN1 is written as "0"; any other channel is written as "1".
			properties.put("channel", Integer.toString(softing.getCanChannel() == SoftingDevice.CAN_CHANNEL.CAN1 ? 0 : 1));
			properties.put("name", softing.toString());
			// A serial number of -1 is stored as an empty string.
			properties.put("serialNum", sanitizeSerialNumber(String.valueOf(softing.getUsedSerialNumber())));
			properties.put("canType", softingTypeName(softing.getSoftingType()));
			properties.put("canTypeString", "Softing");
		} else if (EsraComm.get().getDevice() instanceof KBCANUSBDevice) {
			KBCANUSBDevice kbusb = (KBCANUSBDevice) EsraComm.get().getDevice();
			properties.put("default", kbusb.getDeviceName());
			// Keeps the text before the first " - ", so "KB X - port 2" becomes "KB X"; if the
			// separator is absent or at index 0, the whole string is kept.
			properties.put("details", kbusb.toString().substring(0, kbusb.toString().indexOf(" - ") > 0 ? kbusb.toString().indexOf(" - ") : kbusb.toString().length()));
			properties.put("name", kbusb.getDeviceName());
			properties.put("canType", kbusb.getDeviceName());
		} else if (EsraComm.get().getDevice() instanceof EthernetDevice) {
			EthernetDevice eth = (EthernetDevice) EsraComm.get().getDevice();
			properties.put("default", deviceTypeName(eth.getDeviceType()));
			properties.put("details", eth.toString());
			properties.put("name", deviceTypeName(eth.getDeviceType()));
			properties.put("canType", deviceTypeName(eth.getDeviceType()));
		} else if (EsraComm.get().getDevice() instanceof IDevice) {
			IDevice dev = EsraComm.get().getDevice();
			properties.put("default", dev.getDeviceType().toString());
			properties.put("details", dev.toString());
			properties.put("name", deviceTypeName(dev.getDeviceType()));
			properties.put("canType", deviceTypeName(dev.getDeviceType()));
		} 
		
		return properties;
	}
	
	@Override
	public String getDescription() {
		String deviceDependentStr = "";
		// Each getProperties call rebuilds the map, so this condition queries the device several
		// times; for example, a canType of "Ethernet" appends " (Ethernet)".
		if (getProperties().containsKey("default") && getProperties().containsKey("canType") && !getProperties().get("canType").isEmpty()) {
			deviceDependentStr += " (" + getProperties().get("canType") + ")";
		}
		return super.getDescription() + deviceDependentStr;
	}
	
	
	/**
	 * Device ids outside 5, 7, 10 and 15 yield "", which makes getDescription add no suffix.
	 */
	private String softingTypeName(SoftingDevice.SOFTING_TYPE softingType) {
		String ret = "";
		
		switch (softingType.getDeviceId()) {
		case 5:
			ret = "CAN Card";
			break;
		case 7:
			ret = "Softing PCI";
			break;
		case 10:
			ret = "CAN USB";
			break;
		case 15:
			ret = "CANpro USB";
			break;
		}
		
		return ret;
	}
	
	private String sanitizeSerialNumber(String serialNumber) {
		String ret = "";
		if (!serialNumber.equals("-1")) {
			ret = serialNumber;
		}
		return ret;
	}
	
	/**
	 * Device types not listed here yield "".
	 */
	private String deviceTypeName(DEVICE_TYPE deviceType) {
		String ret = "";
		
		switch (deviceType) {
		case ETHERNET_USB:
			ret = "Ethernet USB";
			break;
		case ETHERNET:
		case ETHERNET_FORCE_MODE:
			ret = "Ethernet";
			break;
		case UNCONNECTED_SERIAL_DEVICE:
		case DCU_V3:
			ret = "Serial";
			break;
		}
		
		return ret;
	}
}
