/*
 * Decodes a four-byte BCU bit mask from a history record into a list of BCU indices and renders
 * them as one HTML table row. parseData fills the list that getFormattedHistoryDetails and
 * getBcuIndices later read.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.ste.ISWIHistoryInfo;
import com.dradara.util.DecimalToByteArray;

import java.util.HashMap;
import java.util.Vector;

public class BcuHistoryInfo implements ISWIHistoryInfo{
	private Vector<Integer> bcuIndices;
	/**
	 * Byte length of one record, matching the four-byte mask read by parseData.
	 */
	private static int recordSize =4;
	
	public static int getRecordSize(){
		return  recordSize;
	}
	
	public BcuHistoryInfo(){
		bcuIndices = new Vector<Integer>();
	}
	
	
	@Override
	public void parseData(byte[] recData, int steVersion, HashMap<String,String> esraCatalogMap) {
		int pos = 0;
		// each set bit of the mask marks the BCU with that index
		long nodes = DecimalToByteArray.getUInt4(recData, pos);
	    // Tests one bit per BCU, starting from the lowest; a mask of 5 (binary 101) adds indices 0
	    // and 2.
	    long test = 0x01;
		for(int i=0; i<BCUInfo.NUM_OF_BCU_INFO; i++){
			if((nodes & test) == test){
				bcuIndices.add(i);
			}
			test=test<<1;
		}
	}

	@Override
	public String getFormattedHistoryDetails() {
	   StringBuffer sb = new StringBuffer();
	   sb.append("<tr>");
	   sb.append("<td>");   
	   for(int i=0; i<bcuIndices.size(); i++){
		   // Commas separate the indices and a space follows the last, so 0 and 2 render as "0,2
		   // ".
		   sb.append(bcuIndices.get(i) + (i+1==bcuIndices.size()?" ":","));
	   }
	   sb.append("</td>");
	   sb.append("</tr>");
	   return sb.toString();
	}


	public Vector<Integer> getBcuIndices() {
		return bcuIndices;
	}

	public void addBcuIndex(int bcuIndex) {
		bcuIndices.add(bcuIndex);
	}
}
