/*
 * Decodes a fixed-width record about who started a software installation (user name, license key,
 * product name, product version and install time) and renders those values as a two-column HTML
 * table fragment. parseData reads the fields in a fixed order at offsets set by the static
 * lengths, and getRecordLength sums the same lengths so callers can size or step through records.
 * The fragment uses the inner_tbl and left_align classes, which SWIHistoryDetails defines in the
 * stylesheet of the page it embeds this table in.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.data.KcfVersion;
import com.dradara.esra.service.ste.ISWIHistoryInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.DateConverter;
import com.dradara.util.DecimalToByteArray;
import com.dradara.util.KBResourceBundle;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

public class InitializerInfo implements ISWIHistoryInfo {
	
	private String userName;
	private String licenseKey;
	private String swVersion;
	private String swName;
	private Date installDate;
	
	public static int userNameLength = 20;
	public static int licenseKeyLength = 20;
	public static int swNameLength = 20;
	public static int swVersionLength = 4;
	public static int installDateLength = 4;
	
	/**
	 * Sums the same static lengths that parseData steps through, so the two stay in step if a
	 * length changes: 20 + 20 + 20 + 4 + 4 = 68 bytes with the current values.
	 */
	public static int getRecordLength() {
		return userNameLength 
				+ licenseKeyLength 
				+ swNameLength 
				+ swVersionLength 
				+ installDateLength;
	}
	
	@Override
	public void parseData(byte[] data, int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException {
		// Field offsets follow from the lengths: user name at 0, license key at 20, product name
		// at 40, version at 60 and install date at 64, each starting where the previous field
		// ends.
		int pos = 0;
		byte[] temp = new byte[userNameLength];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// Only the user name is decoded as UTF-8; trim removes leading and trailing characters up
		// to U+0020, which includes NUL and space padding in the fixed-width field.
		setUserName(new String(temp, "UTF-8").trim());
		pos += userNameLength;
		
		temp = new byte[licenseKeyLength];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// The single-argument String constructor decodes with the platform default charset, unlike
		// the user name above.
		setLicenseKey(new String(temp).trim());
		pos += licenseKeyLength;
		
		temp = new byte[swNameLength];
		DecimalToByteArray.array_copy2(data, pos, temp);
		setSwName(new String(temp).trim());
		pos += swNameLength;
		
		temp = new byte[swVersionLength];
		DecimalToByteArray.array_copy2(data, pos, temp);
		// The four version bytes are interpreted by KcfVersion, and only its string form is kept.
		KcfVersion kcfVersion = new KcfVersion(temp, 0);
		setSwVersion(kcfVersion.toString());
		pos += swVersionLength;
		
		temp = new byte[installDateLength];
		DecimalToByteArray.array_copy2(data, pos, temp);
		long temp2 = DecimalToByteArray.getUInt4(temp, 0);
		// The stored value is in seconds while Date expects milliseconds; temp2 is a long, so the
		// product cannot overflow int. Example: a stored 1000 becomes new Date(1000000).
		setInstallDate(new Date(temp2 * 1000));
		pos += installDateLength;
	}
	
	/**
	 * Shows content of the InitializerInfo instance in a table layout.
	 * @return HTML String <table>
	 */
	public String getFormattedHistoryDetails() {
		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		StringBuffer buffer = new StringBuffer();
		//left outer table
		buffer.append("<table class=\"inner_tbl\">");
		buffer.append("<tr>");
			buffer.append("<th colspan=2>" + bundle.getString("Initializer") + "</th>");
		buffer.append("</tr>");
		
		//user name
		buffer.append("<tr class=\"left_align\">");
			buffer.append("<td width=\"40%\">" + bundle.getString("User_Name") + "</td>");
			buffer.append("<td width=\"60%\">" + userName + "</td>");
		buffer.append("</tr>");

		//license key
		buffer.append("<tr class=\"left_align\">");
			// The license key label comes from the licensing bundle rather than the installer
			// bundle used for the other rows.
			buffer.append("<td>" + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("License_key") + "</td>");
			buffer.append("<td>" + licenseKey + "</td>");
		buffer.append("</tr>");

		//product name
		buffer.append("<tr class=\"left_align\">");
			buffer.append("<td>" + bundle.getString("SW_Name") + "</td>");
			buffer.append("<td>" + swName + "</td>");
		buffer.append("</tr>");

		//product version
		buffer.append("<tr class=\"left_align\">");
			buffer.append("<td>" + bundle.getString("SW_Version") + "</td>");
			buffer.append("<td>" + swVersion + "</td>");
		buffer.append("</tr>");
		
		//install date
		buffer.append("<tr class=\"left_align\">");
			// The date label is taken from the shared HistoryLabels of the WinstContext, so it
			// matches the date heading used elsewhere in the history view.
			buffer.append("<td>" + WinstContext.getInstance().getHistoryLabels().getDateLabel()+ "</td>");
			buffer.append("<td>" + getInstallDateText() + "</td>");
		buffer.append("</tr>");
		
		buffer.append("</table>");
		return buffer.toString();
	}
	
	/******************
	 * Getter/Setter
	 ******************/
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getLicenseKey() {
		return licenseKey;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	
	public String getSwVersion() {
		return swVersion;
	}
	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}
	
	public Date getInstallDate() {
		return installDate;
	}
	
	public String getInstallDateText(){
		// A missing date, or one at or before the epoch, shows as a single space; a stored value
		// of 0 therefore renders as a blank cell instead of the epoch date.
		if(installDate == null || installDate.getTime() <= 0){
			return " ";
		} else {
			return DateConverter.Date2uiTimeFormat(installDate);
		}
	}
	
	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}
	
	public String getSwName() {
		return swName;
	}
	public void setSwName(String swName) {
		this.swName = swName;
	}
}
