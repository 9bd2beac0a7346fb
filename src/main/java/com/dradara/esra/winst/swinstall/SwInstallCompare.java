/*
 * Builds SwInfo snapshots (version, name, STN and creation date), either from what a BCU reports
 * or from project and catalog data. It then compares a BCU snapshot with a project snapshot to get
 * an integer node state. The from methods choose the first KcfVersion byte: 2 for parameter data
 * sets and for MPC boards, 0 for firmware and other boards. compare first matches name and STN,
 * then orders the two versions together with their dates.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.data.CatalogInfo;
import com.dradara.data.KcfVersion;
import com.dradara.data.ProjectApplication;
import com.dradara.data.Version;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.project.BoardUtils;
import com.dradara.util.StringConvert;

import java.util.Date;

public class SwInstallCompare {

	/**
	 * Immutable holder: all four fields are final and are set only through the protected
	 * constructor, which the from methods call.
	 */
	public static class SwInfo {
		private final KcfVersion version;
		private final String name;
		private final String stn;
		private final Date creationDate ;

		protected SwInfo(KcfVersion version, String name, String stn, Date creationDate) {
			this.version = version;
			this.name = name;
			this.stn = stn;
			this.creationDate = creationDate;
		}

		public KcfVersion getVersion() {
			return version;
		}

		public String getName() {
			return name;
		}

		public String getStn() {
			return stn;
		}

		public Date getCreationDate() {
			return creationDate;
		}
	}

	/**
	 * Returns 2 when the identities differ, otherwise 4, 3 or 0 from the version order. With
	 * nameCompare false, names are ignored and only the STN has to match.
	 */
	public static int compare(SwInfo bcuSW, SwInfo projectSW, boolean nameCompare) {

		int nodeState;

		// Names are compared by StringConvert.equalsIgnoreCase with
		// SystemStateBuilder.APPLICATION_NAME_CHARACTERS, and SwiBoard.isStnEquals must also pass.
		if ((!nameCompare || StringConvert.equalsIgnoreCase(bcuSW.getName(), projectSW.getName(), SystemStateBuilder.APPLICATION_NAME_CHARACTERS))
				&& SwiBoard.isStnEquals(bcuSW.getStn(), projectSW.getStn())) {

			Date creationDateBcu = bcuSW.getCreationDate();
			Date creationDateProject = projectSW.getCreationDate();
			// Project values go first and BCU values second, so the sign is from the project's
			// side. Example: a project version that orders above the BCU version gives comp > 0
			// and state 3.
			int comp = KcfVersion.compareValues(
					projectSW.getVersion(), creationDateProject,
					bcuSW.getVersion(), creationDateBcu);

			if(comp < 0) {
				// DB < BCU
				nodeState = 4;
			} else if (comp > 0) {
				// DB > BCU
				nodeState = 3;
			}	 else {
				// DB == BCU
				nodeState = 0;
			}

		} else {
			// A name or STN mismatch gives 2 without looking at versions or dates.
			nodeState = 2;
		}

		return nodeState;
	}


	public static SwInfo fromBcuInfo(BCUInfo bcu, String name) {
		// The name argument only drives the MPC board check; the stored name is the BCU's
		// application name.
		KcfVersion version = new KcfVersion(BoardUtils.isMPCBoard(name) ? (byte) 2 : (byte) 0,
				bcu.getApplicationVersion());
		return new SwInfo(version, bcu.getApplicationName(),
				bcu.getApplicationArticle(), bcu.getApplicationDate());
	}

	public static SwInfo fromProjectApplication(ProjectApplication projectApplication) {
		KcfVersion version = new KcfVersion(BoardUtils.isMPCBoard(projectApplication.getBoardName()) ? (byte) 2 : (byte) 0,
				projectApplication.getVersionNumber());
		return new SwInfo(version, projectApplication.getApplicationNameInHexFile(),
				projectApplication.getSTNNumber(), projectApplication.getCreationDate());
	}

	public static SwInfo fromInitialFirmware(ProjectApplication projectApplication, CatalogInfo initialFwCatalogInfo, Version version) {
		// Initial firmware always uses first byte 0, whatever the board. Version and date come
		// from the Version argument, name and STN from the catalog entry.
		KcfVersion v = new KcfVersion((byte) 0, version.getVersionNumber());
		return new SwInfo(v, initialFwCatalogInfo.getName(), initialFwCatalogInfo.getSTNNumber(),
				version.getDate());
	}

	public static SwInfo fromDataSetVersion(ProjectApplication projectApplication, CatalogInfo parameterDataSetCatalogInfo, Version parameterDataSetversion) {
		projectApplication.getHcm2Feature();
		// Data set versions always use first byte 2, whatever the board.
		KcfVersion v = new KcfVersion((byte) 2, parameterDataSetversion.getVersionNumber());
		return new SwInfo(v, parameterDataSetCatalogInfo.getName(), parameterDataSetCatalogInfo.getSTNNumber(),
				parameterDataSetversion.getDate());
	}

	public static SwInfo fromParameterDataSet(BCUInfo bcu) {
		ParameterFileServiceDataSet parameterDataSet = bcu.getParameterFileServiceDataSet();
		// Uses the same first byte 2 as fromDataSetVersion, with all four values taken from the
		// data set the BCU reports.
		KcfVersion v = new KcfVersion((byte) 2, parameterDataSet.getVersion());
		return new SwInfo(v, parameterDataSet.getName(), parameterDataSet.getStn(),
				parameterDataSet.getCreationDate());
	}

	public static SwInfo fromFirmware(BCUInfo bcu) {
		// Firmware type serves as the name and firmware article as the STN, with first byte 0.
		KcfVersion version = new KcfVersion((byte) 0, bcu.getFirmwareVersion());
		return new SwInfo(version, bcu.getFirmwareType(),
				bcu.getFirmwareArticle(), bcu.getFirmwareDate());
	}


}
