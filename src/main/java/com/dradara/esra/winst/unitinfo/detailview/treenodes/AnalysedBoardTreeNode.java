/*
 * Turns an analysed board's problem type into the node's status tooltip and icon, and can add a
 * retrofit hint on top. The constructor passes no icon upward and relies on updateBoard, which can
 * be called again later to refresh the node from a new board object. updateBoard first picks the
 * text and icon for the problem type and records whether a retrofit icon may replace that icon. It
 * then appends the retrofit text and may swap the icon. Finally it loads the chosen icon from the
 * classpath.
 */
package com.dradara.esra.winst.unitinfo.detailview.treenodes;

import com.dradara.encrypted.TextResources;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.esra.winst.unitinfo.UnitInformationCreateAction;
import com.dradara.util.KBResourceBundle;

import javax.swing.ImageIcon;

public class AnalysedBoardTreeNode extends BoardTreeNode {

	/**
	 * The null icon is only a placeholder until updateBoard sets it from the board's problem type.
	 */
	public AnalysedBoardTreeNode(SwiBoard board) {
		super(board, null);
		updateBoard(board);
	}

	/**
	 * Replaces the board field, tooltip and icon in one pass. The user object given at
	 * construction is not changed here.
	 */
	public void updateBoard(SwiBoard board) {
		this.swiBoard=board;
		// Read before the switch but only used in the retrofit step after it.
		RetrofitCheckResult cr=board.getRetrofitCheckResult();
		// Fallback icon. Only problem type 10 keeps it, unless the retrofit step replaces it.
		String iconName = "/com/dradara/util/graphics/icons/empty16.gif";
		// The cases shown as blocking clear this flag. For those cases the retrofit step can still
		// change the tooltip but not the icon.
		boolean showRetrofitIcon=true;
		// Every case builds the tooltip as the Status_ prefix plus one message. Codes with no
		// case, including 0 and negatives, fall to the up-to-date default.
		switch (board.getProblemType()) {
		case 1:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Different_application_is_found_on_the_board.");
			// The icon depends on the access right. Above 2 the node shows the
			// different-application icon and a later retrofit may keep it. At 2 or below the node
			// shows a major problem, and retrofit cannot change the icon.
			if(UnitInformationCreateAction.getAccessRight()>2) iconName = "/com/dradara/util/graphics/icons/different_application.gif";
			else {
				iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
				showRetrofitIcon=false;
			}
			break;
		case 2:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Newer_application_is_found_on_the_board.");
			iconName = "/com/dradara/util/graphics/icons/newer_application_yellow.gif";
			break;
		case 3:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Older_application_is_found_on_the_board.");
			iconName = "/com/dradara/util/graphics/icons/older_application_yellow.gif";
			break;
		case 4:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Unknown_problem_is_found_on_the_board.");
			iconName = "/com/dradara/util/graphics/icons/inprogress.gif";
			break;
		case 5:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Major_problem_is_found_on_the_board.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 6:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_board_does_not_fulfill_the_minimum_hardware_revision_requirements.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 7:
		// Codes 7 and 19 share one message and one icon.
		case 19:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Different_board_is_found_in_the_unit.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 8:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Addition_board_is_found_in_the_unit.");
			iconName = "/com/dradara/util/graphics/icons/addition_board.gif";
			showRetrofitIcon=false;
			break;
		case 9:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Board_is_not_found_in_the_unit.");
			iconName = "/com/dradara/util/graphics/icons/missing_board.gif";
			showRetrofitIcon=false;
			break;
		case 10:
			// No icon is set here, so the empty icon stays and a retrofit result may still replace
			// it.
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Power_board");
			break;
		case 11:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Application_is_missing_from_the_project_file.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 12:
		// Codes 12 and 18 both show as not an application board with a checkmark, and both leave
		// the retrofit icon allowed.
		case 18:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Not_an_application_board.");
			iconName = "/com/dradara/util/graphics/icons/checkmark.gif";
			break;
		case 13:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Board_is_not_found_in_the_unit_or_it_is_on_default_node.");
			// Both branches hide the retrofit icon and differ only in the icon itself. The node
			// shows in progress when an application file is waiting to be downloaded, and a major
			// problem otherwise.
			if (board.hasAppFileToDownload()){ 
				iconName = "/com/dradara/util/graphics/icons/inprogress.gif";
				showRetrofitIcon=false;
			} else {
				iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
				showRetrofitIcon=false;
			}
			break;
		case 14:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Unit_information_reading_is_in_progress.");
			iconName = "/com/dradara/util/graphics/icons/inprogress.gif";
			break;
		case 15:
			// Cases 15 to 17 take their message from TextResources instead of the unit information
			// bundle. Unlike the other major-problem cases, 15 leaves the retrofit icon allowed.
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+TextResources.getBundle().getString("Different_dataset_is_found_on_the_board.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			break;			
		case 16:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+TextResources.getBundle().getString("Older_dataset_is_found_on_the_board");
			iconName = "/com/dradara/util/graphics/icons/older_application_yellow.gif";
			break;	
		case 17:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+TextResources.getBundle().getString("Newer_dataset_is_found_on_the_board");
			iconName = "/com/dradara/util/graphics/icons/newer_application_yellow.gif";
			break;
		case 20:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Insufficient_board_state.");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 21:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Reading_is_not_complete.");
			iconName = "/com/dradara/util/graphics/icons/unknown_board.gif";
			break;
		case 22:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_board_has_insufficient_firmware_version");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		case 23:
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Different_firmware");
			iconName = "/com/dradara/util/graphics/icons/major_problem.gif";
			showRetrofitIcon=false;
			break;
		default :
			tooltip=KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("Status_")+KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle").getString("The_board_is_up_to_date.");
			iconName = "/com/dradara/util/graphics/icons/checkmark.gif";
			break;
		}
		// The retrofit step needs a unit board with a hardware article and a check result flagged
		// as retrofit. Example: problem type 2 with such a result gets an HTML tooltip with the
		// check text as a second paragraph, plus the different-application icon. Type 5 gets the
		// same tooltip but keeps the major-problem icon.
		if(swiBoard.getUnitBoard()!=null) {
			if(swiBoard.getUnitBoard().getHardwareArticle()!=null) {
				if (cr!=null && cr.isRetrofit()) {
					// Wrapping the text in HTML lets the Swing tooltip show the check text as its
					// own paragraph.
					tooltip="<HTML><BODY>"+tooltip+"<p>"+cr.getText()+"</BODY></HTML>";
					if(showRetrofitIcon) iconName = "/com/dradara/util/graphics/icons/different_application.gif";
				}
			}
		}
		// The icon is resolved relative to this class on the classpath and rebuilt on every
		// update.
		icon = new ImageIcon(getClass().getResource(iconName));
	}
}
