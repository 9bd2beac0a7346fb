/*
 * Decodes one fixed-width software release record into user name, license id, software name,
 * version and release date, and renders them as an HTML table for the install history view.
 * parseData must run before the getters or getFormattedHistoryDetails return anything but null.
 * isReleased then checks that the fields were filled, consulting the shared WinstContext label set
 * to decide whether a license id is needed.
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

public class SwInstallHistoryEntry implements ISWIHistoryInfo{
	private String userName;
	private String licenseId;
	private String swName;
	private String swVersion;
	private Date releaseDate;
	/**
	 * Field widths in bytes, in the order they appear in a record; they are public and non-final,
	 * so getRecordSize reflects any change to them.
	 */
	public static int userNameLength = 20;
	public static int licenseIdLength = 20;
	public static int swNameLength = 20;
	public static int swVersionLength = 4;
	public static int releaseDateLength = 4;
	
	
	/**
	 * Sum of the field widths: 20+20+20+4+4 = 68 bytes per record.
	 */
	public static int getRecordSize(){
		return  userNameLength+
				licenseIdLength+
				swNameLength+
				swVersionLength+
				releaseDateLength;
	}

	@Override
	public void parseData(byte[] recData, int steVersion, HashMap<String,String> esraCatalogMap) throws UnsupportedEncodingException {
		// Fields are read back to back, with pos advancing by each width; trim drops padding
		// spaces and any NUL or other control characters at either end.
		int pos = 0;
		byte[] buff = new byte[userNameLength];
		DecimalToByteArray.array_copy2(recData, pos, buff);
		// Only the user name is decoded as UTF-8; the license id and software name below use the
		// platform default charset.
		setUserName(new String(buff,"UTF-8").trim());
		pos+=userNameLength;
		
		buff = new byte[licenseIdLength];
		DecimalToByteArray.array_copy2(recData, pos, buff);
		setLicenseId(new String(buff).trim());
		pos+=licenseIdLength;
		
		buff = new byte[swNameLength];
		DecimalToByteArray.array_copy2(recData, pos, buff);
		setSwName(new String(buff).trim());
		pos+=swNameLength;
		
		buff = new byte[swVersionLength];
		DecimalToByteArray.array_copy2(recData, pos, buff);
		// KcfVersion turns the four version bytes into text.
		KcfVersion version = new KcfVersion(buff,0);
		setSwVersion ( version.toString() );
		pos += swVersionLength;
		
		// release date is stored as seconds since the epoch
		buff = new byte[releaseDateLength];
		DecimalToByteArray.array_copy2(recData, pos, buff);
		// The value is read as an unsigned four-byte number into a long, so multiplying by 1000
		// for milliseconds cannot overflow; 86400 seconds becomes 86,400,000 ms, one day after the
		// epoch.
		long date = DecimalToByteArray.getUInt4(buff, 0);
		setReleaseDate(new Date(date*1000l));
		pos += releaseDateLength;
	}

	@Override
	public String getFormattedHistoryDetails() {
		KBResourceBundle resourceBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		StringBuffer text = new StringBuffer();   
		text.append("<table class=\"inner_tbl\">");
		text.append("<tr>");
	    text.append("<th colspan=2>" + resourceBundle.getString("Releaser") + "</th>");
	    text.append("</tr>");
	      
		text.append("<tr class=\"left_align\">");
		text.append("<td width=\"40%\">" + resourceBundle.getString("User_Name") + "</td>");
		// Each decoded value is escaped before it goes into a cell, because record text could
		// contain markup characters.
		text.append("<td width=\"60%\">"+ escapeHtml(userName) + "</td>");
		text.append("</tr>");
		         
		text.append("<tr class=\"left_align\">");
		text.append("<td>" + KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("License_key") + "</td>");
		text.append("<td>"+ escapeHtml(licenseId) + "</td>");
		text.append("</tr>");

		text.append("<tr class=\"left_align\">");
		text.append("<td>" + resourceBundle.getString("SW_Name") + "</td>");
		text.append("<td>"+ escapeHtml(getSwName()) + "</td>");
		text.append("</tr>");
		
		text.append("<tr class=\"left_align\">");
		text.append("<td>" + resourceBundle.getString("SW_Version") + "</td>");
		text.append("<td>"+ escapeHtml(swVersion) + "</td>");
		text.append("</tr>");
		         
		text.append("<tr class=\"left_align\">");
		text.append("<td>" + resourceBundle.getString("Release_Date") + "</td>");
		text.append("<td>"+ getReleaseDateText() + "</td>");
		text.append("</tr>");
		text.append("</table>");
		
		return text.toString();
	}
	
	private static String escapeHtml(String value) {
		// String.valueOf turns a null field into the text "null" rather than failing.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(String licenseId) {
		this.licenseId = licenseId;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public String getReleaseDateText() {		
		// A missing date, or one at or before the epoch, renders as a single space instead of a
		// formatted time.
		if(releaseDate!= null && releaseDate.getTime() >0){
			return DateConverter.Date2uiTimeFormat(releaseDate);
		}
		return " ";
	}
	
	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSwName() {
		return swName;
	}

	public void setSwName(String swName) {
		this.swName = swName;
	}
	
	public boolean isReleased(){
    	// Needs a non-empty user name, software name and version; the license id is required only
    	// when the history labels report an HCM node, as ResourceInstallHistoryLabels does.
    	return getUserName() !=null && !"".equals(getUserName())
    		&& (!WinstContext.getInstance().getHistoryLabels().isHcmNode() || getLicenseId() !=null && !"".equals(getLicenseId()))
    		&& getSwName() !=null && !"".equals(getSwName())
    		&& getSwVersion() !=null && !"".equals(getSwVersion())
    		&& !"".equals(getReleaseDateText());
	}
}
