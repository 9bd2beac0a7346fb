package com.dradara.esra.winst.request;

import com.dradara.data.Data;
import com.dradara.data.Request;
import com.dradara.util.type.ItemField;

import java.io.Serializable;
import java.util.Vector;

/**
 * Object, containing a reference to an instance of the request. 
 */
public class KBRequest extends Data {
  /** an object containing a parameter with its values */
  public class ParameterObject implements Serializable {
    protected int absoluteParameterIndex; 
    /**
     * Index 0 holds the name and index 1 the display range. For example, min "0" and max "255"
     * give "[0, 255]".
     */
    protected String[] parameterArray = {"",""};  //[name][minimum-maximum]
    protected ItemField value;
    /**
     * Stays false until setReadFromTarget is called.
     */
    protected boolean isReadFromTarget = false;
    protected int parameterSize;
    protected String parameterMinValue;
    protected String parameterMaxValue;
    protected int parameterFormatID;
    
    public ParameterObject(int aAbsoluteParameterIndex, String aParameterName, int aParameterSize, 
      String aParameterMinValue, String aParameterMaxValue, int aParameterFormatID, ItemField aValue) {
      absoluteParameterIndex = aAbsoluteParameterIndex;
      
      parameterArray[0] = aParameterName;
      // A null bound is concatenated as the text "null".
      parameterArray[1] = "[" + aParameterMinValue + ", " + aParameterMaxValue + "]";
      
      parameterSize = aParameterSize;
      parameterMinValue = aParameterMinValue;
      parameterMaxValue = aParameterMaxValue;
      parameterFormatID = aParameterFormatID;
      value = aValue;
    }
    /**
     * Returns the stored array itself, so caller changes alter this parameter.
     */
    public String[] getParameterArray() {
      return parameterArray;
    }
    public int getParameterSize() {
      return parameterSize;
    }
    public int getParameterFormatID() {
      return parameterFormatID;
    }
    public ItemField getValue() {
      return value;
    }
    public void setValue(ItemField val) {
      value = val;
    }          
    public boolean isReadFromTarget() {
      return isReadFromTarget;
    }
    public void setReadFromTarget(boolean newIsReadFromTarget) {
      isReadFromTarget = newIsReadFromTarget;
    }
  }
    
  /**
   * Index 0 holds the request name and index 1 the application name. The getter hands out this
   * same array.
   */
  private String[] requestProperties = new String[2];  // [Requestname][applicationName].
  private Request request; 
  /**
   * Holds parameters in the order addParameter was called. The int index of the accessors is this
   * position, not absoluteParameterIndex.
   */
  private Vector parameterVector;
  /**
   * These stay at false, null and 0 until their setters are called.
   */
  private boolean defaultTargetValues;
  private int absoluteRequestIndex;
  private short[] requestIDByteArray;
  private int nodeNumber;
  
  /**
   * Creates a new KBRequest object. Data will be added by <code>addParameter</code>.
   * @param aRequest instance of Request which is linked to this KBRequest.
   */
  public KBRequest(Request aRequest, int anAbsoluteRequestIndex, String requestName, String applicationName) {
    request = aRequest;
    parameterVector = new Vector();
    absoluteRequestIndex = anAbsoluteRequestIndex;
    requestProperties[0] = requestName;
    requestProperties[1] = applicationName;
  }
  
  Request getRequest() {
    return request;
  }

  /**
	 * Adds a parameter to the KBRequest object.
	 */
  public void addParameter(int absoluteParameterIndex, String aParameterName, int aParameterSize, 
                             String aParameterMinValue, String aParameterMaxValue, int aParameterFormatID, ItemField aValue) {
    ParameterObject newParameter = new ParameterObject(absoluteParameterIndex, aParameterName, aParameterSize, aParameterMinValue, aParameterMaxValue, aParameterFormatID, aValue);
    // Appends at the end, so the new position equals the count before the call. Duplicates are not
    // checked.
    parameterVector.addElement(newParameter);
  }
    
	/**
	 * gets ParameterObject for index  
	 */
  public ParameterObject getParameter(int aIndex) {
    // An index outside 0..getParameterCount()-1 throws ArrayIndexOutOfBoundsException. The same
    // holds for every index-based accessor.
    return ((ParameterObject) parameterVector.elementAt(aIndex));
  }

  public int getParameterCount() {
    return parameterVector.size();
  }
  /**
	 * The Property Array contains the requestName and the applicationName
	 */
  public String[] getRequestProperties() {
    return requestProperties;
  }
    
	/**
	 * gets parameter name and range. The Parameter Array contains the parameter name and the range of minimum and maximum value. 
	 */
  public String[] getParameterArray(int aIndex) {
    return ((ParameterObject) parameterVector.elementAt(aIndex)).getParameterArray();
  }
     
  public ItemField getParameterValue(int index) {
    return ((ParameterObject) parameterVector.elementAt(index)).getValue();
  }
  
	/**
	 * gets index of the request <BR>
	 * <BR><i>return</i> index of the request
	 */
  public int getAbsoluteRequestIndex() { 
    return absoluteRequestIndex;    
  } 
  
	/**
	 * gets kind of target values to attach to the KBRequest <BR>
	 * <BR><i>return</i> kind of target values to attach to the KBRequest
	 */
  public boolean isDefaultTargetValues() {
    return defaultTargetValues;
  }

	/**
	 * gets ByteArray of the requestID<BR>
	 * <BR><i>return</i> short array
	 */
  public short[] getRequestIDByteArray() {
    // Returns the stored array, not a copy, and is null until setRequestIDByteArray is called.
    return requestIDByteArray;
  }

	/**
	 * gets number of the node to receive the request.<BR>
	 * <BR><i>return</i> node number.
	 */
  public int getNodeNumber() {
    return nodeNumber;
  }
    
	/**
	 * is parameter read from target.<BR>
	 * <BR><i>return</i> true, if parameter read from target.
	 */
  public boolean isParameterReadFromTarget(int aIndex) {
    return ((ParameterObject) parameterVector.elementAt(aIndex)).isReadFromTarget();
  }
  
	
	/**
	 * sets if parameter read from target.
	 */
  public void setParameterReadFromTarget(int aIndex, boolean newIsReadFromTarget) {
    ((ParameterObject) parameterVector.elementAt(aIndex)).setReadFromTarget(newIsReadFromTarget);
  }

	
	/**
	 * sets new Parameter Value  Index of ParameterVector.
	 */
  public void setParameterValue(int aIndex, ItemField aValue) {
    ((ParameterObject) parameterVector.elementAt(aIndex)).setValue(aValue);
  }

	
	/**
	 * sets kind of target values to attach to the KBRequest
	 */
  public void setDefaultTargetValues(boolean aDefaultTargetValues) {
    defaultTargetValues = aDefaultTargetValues;
  }

	/**
	 * sets requestID of the KBRequest
	 */
  public void setRequestIDByteArray(short[] newRequestIDByteArray) {
    requestIDByteArray = newRequestIDByteArray;
  }
  
	/**
	 * sets number of the node to receive the request
	 */
  public void setNodeNumber(int newNodeNumber) {
    nodeNumber = newNodeNumber;
  }
}
