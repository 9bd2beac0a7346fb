/*
 * Holds every parsed part of one software installation history record (initializer, initial node
 * states, KNF descriptor, download, result nodes, erase actions and releaser), filled through the
 * setters and add methods. The validity byte gates which sections getFormattedHistoryDetails
 * renders and which node extension texts updateExtensions sets, using the same thresholds in both.
 * getStatus turns the download outcome, the action type of the owning SWIHistoryParser and the
 * release and recency flags into a pictogram with an explanation. Outside OPEN actions it compares
 * the result nodes with the parser's system and board infos and writes the releasable flag back to
 * the parser, which isReleasable then reads.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.UITransmitter;
import com.dradara.util.ui.ResolutionHandler;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Contains all information of a software installation history entry and builds
 * some texts for the Details view.
 *
 *
 */
public class SWIHistoryDetails {

	/**
	 * Contains user information and name and version number of the initializing OFS
	 * side software version.
	 **/
	private InitializerInfo initializer;
	/**
	 * Contains all node information that was present on the bus at initializing.
	 **/
	private Vector<BCUInfo> initialStateNodes = new Vector<BCUInfo>();
	/**
	 * Contains information about the KNF software and which nodes were selected for
	 * download.
	 **/
	private BcuHistoryInfo kfcDescriptor = new BcuHistoryInfo();
	/**
	 * Contains information about the download process.
	 **/
	private SWIDownload download;
	/**
	 * Contains the node information of the result state.
	 **/
	private Vector<BCUInfo> resultNodes = new Vector<BCUInfo>();
	/**
	 * Contains all erase actions of the software installation process.
	 **/
	private Vector<Erase> eraseList = new Vector<Erase>();
	/**
	 * Contains information from the release process.
	 **/
	private SwInstallHistoryEntry releaser;
	/**
	 * Loaded once per instance and used for the headings of the details page; buildTableHtml loads
	 * its own copy under the same name.
	 */
	private KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

	/**
	 * Is true when the software history record is the most recent installation.
	 **/
	private boolean mostRecent = false;
	/**
	 * The history parser this record belongs to.
	 **/
	private SWIHistoryParser builder = null;
	/**
	 * Contains information about the data structure version and the validity of the
	 * file parsing process.
	 **/
	private byte validity;
	/**
	 * Filled only when getErrorHandlingMessage finds no system node infos or an empty history;
	 * once set, getStatus returns it without re-evaluating, while every other outcome is rebuilt
	 * on each call.
	 */
	private PictogramDescription cachedStatus;

	/**
	 * The parser supplies the HCM flag, action type, system node infos, board infos and release
	 * status, and receives the releasable flag computed in getErrorHandlingMessage.
	 */
	public SWIHistoryDetails(SWIHistoryParser builder) {
		this.builder = builder;
	}

	/**
	 * Builds the content for the details viewer of the Software History view. It
	 * uses a style of the arial font.
	 *
	 * @return HTML String for the details view.
	 */
	public String getFormattedHistoryDetails() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html>");
		buffer.append("<head>");
		buffer.append("<style>");
		buffer.append("body {");
		buffer.append("    font-family: arial, verdana, helvetica, sans-serif;");
		// Font size scales with the UI row height: a row height of 20 gives 20 * 10 / 16 = 12 in
		// integer arithmetic before calcSizeForResolution adjusts it.
		buffer.append("    font-size: "
				+ ResolutionHandler.calcSizeForResolution(
						UITransmitter.get().getRowHeight() * 10 / 16) + "px;");
		buffer.append("    margin-right: 10px;");
		buffer.append("    margin-bottom: 10px;");
		buffer.append("    color: black;");
		buffer.append("    background-color:white;   ");
		buffer.append("}");
		buffer.append("p,a,td,tr,li,dd,dt,code {font-size: 12px}");
		buffer.append("p,h1,h2,h3,h4,h5,h6,a,td,tr,li,dd,dt {font-family: arial, verdana, helvetica, sans-serif}");
		buffer.append("h1{font-size: 22px}");
		buffer.append("h2{font-size: 20px}");
		buffer.append("h3{font-size: 18px}");
		buffer.append("h4{font-size: 16px}");
		buffer.append("h5{font-size: 14px}");
		buffer.append("h6{font-size: 13px}");
		buffer.append("");
		buffer.append("th{");
		buffer.append("   padding: 3px;");
		buffer.append("    background-color:#DDDDDD;   ");
		buffer.append("   color:#000000;   ");
		buffer.append("   border-width: 1px;");
		buffer.append("   border-style: solid;");
		buffer.append("   border-color: #eeeeee;");
		buffer.append("}");
		buffer.append("td{");
		buffer.append("   padding: 3px;");
		buffer.append("   border-width: 1px;");
		buffer.append("   border-style: solid;");
		buffer.append("   border-color: #cccccc;");
		buffer.append("}");
		buffer.append("tr{");
		buffer.append("   text-align: center;");
		buffer.append("}");
		buffer.append(".left_align {");
		buffer.append("   text-align: left;");
		buffer.append("}");
		buffer.append("table{");
		buffer.append("   width: 900px;");
		buffer.append("   border-width: 1px;");
		buffer.append("   border-style: solid;");
		buffer.append("   border-color: #999999;");
		buffer.append("}");
		buffer.append(".outer_tbl{");
		buffer.append("   width: 900px;");
		buffer.append("   border-width: 0px;");
		buffer.append("}");
		buffer.append(".inner_tbl{");
		buffer.append("   width: 440px;");
		buffer.append("   border-width: 1px;");
		buffer.append("   border-style: solid;");
		buffer.append("   border-color: #999999;");
		buffer.append("}");
		buffer.append(".outer_td{");
		buffer.append("   padding: 0px;");
		buffer.append("   border-width: 0px;");
		buffer.append("}");
		buffer.append("h2{");
		buffer.append("padding-top:5px;");
		buffer.append("}");
		buffer.append("</style>");
		buffer.append("</head>  ");
		buffer.append("<body>");
		buffer.append("<h2>" + bundle.getString("User_Info") + "</h2>");
		buffer.append("<table class=\"outer_tbl\">");
		buffer.append("<tr>");
		buffer.append("<td class=\"outer_td\">");
		// Initializer and releaser are called without a null check, so both must be set before the
		// page is built, whatever the validity.
		buffer.append(initializer.getFormattedHistoryDetails());
		buffer.append("</td>");
		buffer.append("<td class=\"outer_td\">&nbsp;</td>");
		buffer.append("<td class=\"outer_td\">");
		buffer.append(releaser.getFormattedHistoryDetails());
		buffer.append("</td>");
		buffer.append("</tr>");
		buffer.append("</table>");
		// Sections appear by validity: above 1 the initial state table, above 2 the download
		// details, above 5 the result table. Example: validity 3 shows initial state and download
		// but no result table.
		if (validity > 1) {
			buffer.append(buildTableHtml(bundle.getString("Initial_state"), initialStateNodes,
					bundle.getString("Selected_for_update")));
		}
		if (validity > 2) {
			buffer.append(download.getFormattedHistoryDetails());
		}
		if (validity > 5) {
			buffer.append(buildTableHtml(bundle.getString("Result"), resultNodes,
					bundle.getString("Erase_state")));
		}
		buffer.append("</body>");
		buffer.append("</html>");
		return buffer.toString();
	}

	/**
	 * Marks each initial node "Yes" when its node number appears in the descriptor's BCU indices
	 * and "No" otherwise; it overwrites any extension the node already had.
	 */
	private void setInitialStateExtensions() {
		for (BCUInfo info : initialStateNodes) {
			String txt = "";
			txt = WinstContext.getResourceBundle().getString("No");
			for (Integer node : getKfcDescriptor().getBcuIndices()) {
				if (node.intValue() == info.getNodeNumber()) {
					txt = WinstContext.getResourceBundle().getString("Yes");
					break;
				}
			}
			info.setExtension(txt);
		}
	}

	private void setResultExtensions() {
		for (BCUInfo info : resultNodes) {
			String txt = "";
			// Takes the text of the first erase action with the same node number; a node with no
			// erase action gets an empty string, which also replaces any earlier extension.
			for (Erase item : eraseList) {
				int node = item.getNodeNumber();
				if (node == info.getNodeNumber()) {
					txt = item.getFormattedHistoryDetails();
					break;
				}
			}
			info.setExtension(txt);
		}
	}

	/**
	 * Extension texts are written onto the shared BCUInfo objects, so this belongs after all nodes
	 * and erase actions are added; the result extensions are nested under the initial-state check,
	 * matching the thresholds used when rendering.
	 */
	public void updateExtensions() {
		if (validity > 1) {
			setInitialStateExtensions();
			if (validity > 5) {
				setResultExtensions();
			}
		}
	}

	/**
	 * Builds a table with all the collected information from {@link #initialStateNodes}  and {@link #resultNodes}.
	 *
	 * @param title
	 *            Heading for the table.
	 * @param list
	 *            Vector with nodes for which information is shown in the table.
	 * @param extensionHeader
	 *            Heading of the column with the additional text of the nodes, for instance if the node was selected for download or if it was erased.
	 * @return HTML String with the tables.
	 */
	private String buildTableHtml(String title, Vector<BCUInfo> list, String extensionHeader) {
		// Emits two tables for the same node list: first the hardware, firmware and application
		// table with 2 + 3 + 4 + 4 = 13 header columns, then a second table whose layout depends
		// on whether the parser reports an HCM node.
		StringBuffer buffer = new StringBuffer();

		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

		buffer.append("<h2>" + title + "</h2>");
		buffer.append("<table>");
		buffer.append("<tr>");

		buffer.append("<th rowspan=2>" + bundle.getString("Node_number") + "</th>");
		buffer.append("<th rowspan=2>" + extensionHeader + "</th>");
		buffer.append("<th colspan=3>" + bundle.getString("Hardware")  + "</th>");
		buffer.append("<th colspan=4>" + bundle.getString("Firmware") + "</th>");
		buffer.append("<th colspan=4>" + bundle.getString("Application") + "</th>");

		buffer.append("</tr>");
		buffer.append("<tr>");

		buffer.append("<th>" + bundle.getString("State") + "</th>");
		buffer.append("<th>" + bundle.getString("Revision") + "</th>");
		buffer.append("<th>" + bundle.getString("Article") + "</th>");

		buffer.append("<th>" + bundle.getString("Name") + "</th>");
		buffer.append("<th>" + bundle.getString("Article") + "</th>");
		buffer.append("<th>" + bundle.getString("Version_number") + "</th>");
		buffer.append("<th>" + bundle.getString("Creation_date") + "</th>");

		buffer.append("<th>" + bundle.getString("Name") + "</th>");
		buffer.append("<th>" + bundle.getString("Article") + "</th>");
		buffer.append("<th>" + bundle.getString("Version_number") + "</th>");
		buffer.append("<th>" + bundle.getString("Creation_date") + "</th>");

		buffer.append("</tr>");

		for (BCUInfo info : list) {
			buffer.append(info.getFormattedHistoryDetails());
		}

		buffer.append("</table>");
		
		buffer.append("<br>");
		buffer.append("<table>");
		buffer.append("<tr>");
		
		// Without an HCM node every listed node gets a position-info row under eight sub-headings;
		// with one, only nodes whose normalized hardware article is an HCM type get a
		// parameter-info row, so other nodes are left out of that second table.
		if (!builder.hasHcmNode()) {
			buffer.append("<th rowspan=2>" + bundle.getString("Node_number") + "</th>");
			buffer.append("<th colspan=8>" + bundle.getString("Position_info") + "</th>");
			buffer.append("</tr>");
			buffer.append("<tr>");
	
			buffer.append("<th>" + bundle.getString("Train_Number") + "</th>");
			buffer.append("<th>" + bundle.getString("Train_ID") + "</th>");
			buffer.append("<th>" + bundle.getString("Consist_ID") + "</th>");
			buffer.append("<th>" + bundle.getString("Car_ID") + "</th>");
			buffer.append("<th>" + bundle.getString("CAN_segment_ID") + "</th>");
			buffer.append("<th>" + bundle.getString("Subsystem_type") + "</th>");
			buffer.append("<th>" + bundle.getString("Project_Name") + "</th>");
			buffer.append("<th>" + bundle.getString("Project_ID") + "</th>");
	
			buffer.append("</tr>");
	
			for (BCUInfo info : list) {
				buffer.append(info.getPosInfo().getFormattedHistoryDetails());
			}
		} else {
			buffer.append("<th rowspan=2>" + bundle.getString("Node_number") + "</th>");
			buffer.append("<th colspan=5>Parameter info</th>");
			buffer.append("</tr>");
			buffer.append("<tr>");
	
			buffer.append("<th>" + bundle.getString("Name") + "</th>");
			buffer.append("<th>" + bundle.getString("STN_number") + "</th>");
			buffer.append("<th>" + bundle.getString("Version") + "</th>");
			buffer.append("<th>" + bundle.getString("Creation_date") + "</th>");
			buffer.append("<th>" + bundle.getString("Build_ID") + "</th>");
	
			buffer.append("</tr>");
			
			for (BCUInfo info : list) {
				if (HCMTypeInfo.isHCMType(WinstContext.getEEC(), SWIHistoryParser.normalizeHardwareArticle(info.getHardwareArticle()))) {
					buffer.append(info.getPosInfo().getFormattedHistoryDetailsforHCMType());
				}
			}
		}

		buffer.append("</table>");

		return buffer.toString(); 
	}

	/**
	 * Returns the pictogram and explanation text of the installation state.
	 */
	public PictogramDescription getStatus() {
		// Only the cached failure from getErrorHandlingMessage short-circuits here; every other
		// branch below returns a new object each call.
		if (cachedStatus == null) {
			// A download phase other than BCU_INF counts as a failed download, before any process
			// state is looked at; the download must be set, since it is dereferenced here.
			if (getDownload().getDownloadPhase() != SWIDownload.DOWNLOAD_PHASE.BCU_INF) {
				return new PictogramDescription(
								ResolutionHandler.resizeIcon(new ImageIcon(getClass().
										getResource("/com/dradara/brick/graphics/toolbarButtons/black_cross.gif"))),
										KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_download_failed"));
			}
			// any process that is not finished, cancelled or not needed means the download failed
			Vector<SWIDownload.DownloadProcess> processList = getDownload().getProcesses();
			// The first process in any state other than finished, cancelled or not needed ends the
			// check with the failure pictogram; an empty process list passes.
			for (SWIDownload.DownloadProcess process : processList) {
				switch (process.getDownloadState()) {
				case DWLD_FINISHED:
				case DWLD_CANCELLED:
				case DWLD_NOT_NEEDED:
					break;
				default:
					return new PictogramDescription(
									ResolutionHandler.resizeIcon(new ImageIcon(getClass().
											getResource("/com/dradara/brick/graphics/toolbarButtons/black_cross.gif"))),
											KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_download_failed"));
				}
			}

			// For OPEN actions the status depends only on the released and most-recent flags: a
			// green tick for released and most recent, a grey tick for released otherwise, and a
			// grey circle for both unreleased cases with different texts; no releasable flag is
			// computed here.
			if (builder.getSwiActionType() == SWIHistoryCreateAction.SWIActionType.OPEN) {
				if (getReleaser().isReleased()) {
					if (mostRecent) {
						return new PictogramDescription(
										ResolutionHandler.resizeIcon(new ImageIcon(getClass().
												getResource("/com/dradara/brick/graphics/toolbarButtons/green_tick.gif"))),
												KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_most_recent_released_installation"));
					} else {
						return new PictogramDescription(
										ResolutionHandler.resizeIcon(new ImageIcon(getClass().
												getResource("/com/dradara/brick/graphics/toolbarButtons/grey_tick.gif"))),
												KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
												getString("Released_but_not_the_most_recent_installation"));
					}
				} else {
					if (mostRecent) {
						return new PictogramDescription(
										ResolutionHandler.resizeIcon(new ImageIcon(getClass().
												getResource("/com/dradara/brick/graphics/toolbarButtons/grey_circle.gif"))),
												KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Succesfull_releaseble_installation"));
					} else {
						return new PictogramDescription(
										ResolutionHandler.resizeIcon(new ImageIcon(getClass().
												getResource("/com/dradara/brick/graphics/toolbarButtons/grey_circle.gif"))),
												KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
												getString("Succesfull_but_not_the_most_recent_installation"));
					}
				}
			} else {
				return getErrorHandlingMessage();
			}
		}
		return cachedStatus;
	}

	/**
	 * Return more details of the Status.
	 */
	private PictogramDescription getErrorHandlingMessage(){
		// The detailed comparison runs only when the parser has system node infos and a non-empty
		// history; otherwise the failure pictogram is cached in the else branch.
		if((builder.getSystemBCUInfos() != null) && (builder.getHistory().size() != 0)) {
			boolean systemState = true;

			Vector<BCUInfo> info = getResultNodes();
			// System state needs the same number of system infos as result nodes, and then a
			// matching system entry with equal application for every result node. HCM-type nodes
			// are compared with equalsByApplicationHCM2, the others with equalsByApplication.
			// Example: three entries against three nodes where node 2 differs leaves one slot
			// false, so systemState is false.
			if (builder.getSystemBCUInfos().length == info.size()) {
				boolean[] systemStateArray = new boolean[info.size()];
				for (int i = 0; i < builder.getSystemBCUInfos().length; i++) {
					for (int j = 0; j < info.size(); j++) {
						if ((builder.getSystemBCUInfos()[i] != null)
								&& (builder.getSystemBCUInfos()[i].getNodeNumber() == info
								.get(j).getNodeNumber())) {
							if (HCMTypeInfo.isHCMType(WinstContext.getEEC(), SWIHistoryParser.normalizeHardwareArticle(info.get(j).getHardwareArticle()))) {
								systemStateArray[j] = builder.getSystemBCUInfos()[i]
										.equalsByApplicationHCM2(info.get(j));
							} else {
								systemStateArray[j] = builder.getSystemBCUInfos()[i]
										.equalsByApplication(info.get(j));
							}
							// stop at the first matching node with equal application
							if (systemStateArray[j]) {
								// The break only leaves the inner loop over result nodes; a later
								// system entry with the same node number is still compared and
								// overwrites the slot.
								break;
							}
						}
					}
				}
				for (int i = 0; i < systemStateArray.length; i++) {
					if (!systemStateArray[i]) {
						systemState = false;
						break;
					}
				}
			} else {
				systemState = false;
			}

			// For the most recent record the release flag must agree with the parser's release
			// status: released with a non-zero status, or unreleased with status 0, both clear
			// systemState.
			if (systemState && mostRecent) {
				if (getReleaser().isReleased() && builder.getReleaseStatus() != 0){
					systemState = false;
				} else if(!getReleaser().isReleased() && builder.getReleaseStatus() == 0) {
					systemState = false;
				}
			}

			boolean projectState = true;
			// Project state is tracked per board info: each one needs a result node with the same
			// number that matches (matchesDataset for HCM types, equalsByApplication otherwise). A
			// board info with no such node keeps its slot false, and having no board infos at all
			// makes projectState false.
			if ((builder.getBoardInfos() != null)
					&& (!builder.getBoardInfos().isEmpty())) {
				boolean[] projStateArray = new boolean[builder.getBoardInfos().size()];
				for (int i = 0; i < builder.getBoardInfos().size(); i++) {
					for (int j = 0; j < info.size(); j++) {
						SWIHistoryParser.BoardInfo2 currentPrjInfo = builder.getBoardInfos().get(i);
						if (currentPrjInfo.getNodeNumber() == info
								.get(j).getNodeNumber()) {
							if (HCMTypeInfo.isHCMType(WinstContext.getEEC(), SWIHistoryParser.normalizeHardwareArticle(info.get(j).getHardwareArticle()))) {
								projStateArray[i] = currentPrjInfo
										.matchesDataset(info.get(j));
							} else {
								projStateArray[i] = currentPrjInfo
										.equalsByApplication(info.get(j));
							}
							// stop at the first matching node with equal application
							if (projStateArray[i]) {
								break;
							}
						}
					}
				}
				for (int i = 0; i < projStateArray.length; i++) {
					if (!projStateArray[i]) {
						projectState = false;
						break;
					}
				}
			} else {
				projectState = false;
			}
			// Releasable needs both comparisons to pass, the record to be the most recent and a
			// release status of exactly 1. Example: both states true and most recent but status 0
			// gives false.
			builder.setReleaseable(
					systemState &&
					projectState &&
					mostRecent &&
					(builder.getReleaseStatus() == 1));

			String explanation = "";
			ImageIcon icon;
			// Icon and text mirror the OPEN branch, except that an unreleased most-recent record
			// gets a green circle only when the releasable flag just written is set.
			if (getReleaser().isReleased()) {
				if (mostRecent) {
					explanation = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_most_recent_released_installation");
					icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().
							getResource("/com/dradara/brick/graphics/toolbarButtons/green_tick.gif")));
				} else {
					explanation = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
							getString("Released_but_not_the_most_recent_installation");
					icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().
							getResource("/com/dradara/brick/graphics/toolbarButtons/grey_tick.gif")));
				}
			} else {
				if (mostRecent) {
					if(builder.isReleaseable()){
						explanation = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Succesfull_releaseble_installation");
						icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().
								getResource("/com/dradara/brick/graphics/toolbarButtons/green_circle.gif")));
					} else {
						explanation = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Succesfull_but_not_releaseble_installation");
						icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().
								getResource("/com/dradara/brick/graphics/toolbarButtons/grey_circle.gif")));
					}
				} else {
					explanation = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_the_most_recent_installation");
					icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().
							getResource("/com/dradara/brick/graphics/toolbarButtons/grey_circle.gif")));
				}
			}

			// Reasons are appended with a leading space, so one explanation can carry several
			// notes: system mismatch, project mismatch or missing project info, and a corrupt
			// record.
			if (!systemState) {
				explanation += " " + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Different_result_and_system_info");
			}
			if (!projectState) {
				if ((builder.getBoardInfos() != null)
						&& (!builder.getBoardInfos().isEmpty())) {
					explanation += " " + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Different_result_and_project_info");
				} else {
					explanation += " " + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_project_info");
				}
			}
			// Validity outside 1 to 7 marks the record as corrupt, for example 0 or 8, without
			// changing the chosen icon.
			if ((getValidity() < 1) || (getValidity() > 7)) {
				explanation += " " + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Corrupt_software_installation_history_record");
			}
			return new PictogramDescription(icon, explanation);
		} else {
			// This failure result is the only one stored, so later getStatus calls return it
			// without checking the parser again.
			cachedStatus = new PictogramDescription(
					ResolutionHandler.resizeIcon(new ImageIcon(getClass().
							getResource("/com/dradara/brick/graphics/toolbarButtons/black_cross.gif"))),
							KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_download_failed"));
		}
		return cachedStatus;
	}

	/**
	 * Reads the flag stored on the parser, which only getErrorHandlingMessage writes; it reflects
	 * the most recent evaluation that reached that point.
	 */
	public boolean isReleasable() {
		return builder.isReleaseable();
	}

	public InitializerInfo getInitializer() {
		return initializer;
	}

	public void setInitializer(InitializerInfo initializer) {
		this.initializer = initializer;
	}

	/**
	 * Returns the live vector, so changes made by callers affect the tables and the extension
	 * updates.
	 */
	public Vector<BCUInfo> getInitialStateNodes() {
		return initialStateNodes;
	}

	public void addInitialStateNode(BCUInfo nodeInfo) {
		initialStateNodes.add(nodeInfo);
	}

	public BcuHistoryInfo getKfcDescriptor() {
		return kfcDescriptor;
	}

	public void setKfcDescriptor(BcuHistoryInfo kfcDescriptor) {
		this.kfcDescriptor = kfcDescriptor;
	}

	public SWIDownload getDownload() {
		return download;
	}

	public void setDownload(SWIDownload download) {
		this.download = download;
	}

	/**
	 * Returns the live vector that getErrorHandlingMessage compares against the parser's system
	 * and board infos.
	 */
	public Vector<BCUInfo> getResultNodes() {
		return resultNodes;
	}

	public void addResultNode(BCUInfo result) {
		resultNodes.add(result);
	}

	public Vector<Erase> getEraseList() {
		return eraseList;
	}

	public void addErase(Erase erase) {
		eraseList.add(erase);
	}

	public SwInstallHistoryEntry getReleaser() {
		return releaser;
	}

	public void setReleaser(SwInstallHistoryEntry releaser) {
		this.releaser = releaser;
	}

	public boolean isMostRecent() {
		return mostRecent;
	}

	public void setMostRecent(boolean isMostRecent) {
		this.mostRecent = isMostRecent;
	}

	public byte getValidity() {
		return validity;
	}

	/**
	 * Drives section visibility, extension updates and the corrupt-record note; the expected range
	 * is 1 to 7.
	 */
	public void setValidity(byte validity) {
		this.validity = validity;
	}
}
