/*
 * Groups the protocol's enum constants under nested service classes, so callers name them as
 * ESRA.SRV_OS.TaskType or ESRA.SRV_ADI.ADI_IFID; the classes hold no state and no behaviour.
 */
package com.dradara.esra;

/**
 * Constants of the ESRA service protocol, grouped by service.
 */
public class ESRA {

	/** Analog/digital interface service. */
	public static class SRV_ADI {

		/** Interface identifier of an ADI board. */
		public enum ADI_IFID {
			IFID_0, IFID_1, IFID_2
		}
	}

	/** Operating system service. */
	public static class SRV_OS {

		/** The task whose loads and errors are reported. */
		public enum TaskType {
			SVL, APP0
		}

		/** Error kinds of the SVL and application tasks. */
		public enum SvlAppErrorTypes {
			OVERFLOW, STOPPED
		}
	}
}
