package com.dradara.esra.winst.systeminfo;

/**
 * This <code>SystemInformationProvider</code> interface is implemented by all data-providers. Each of the data-providers should represent a plug-in which
 * is bundled and shown by <i>SyetemInformation</i>.<br>
 * <br>
 * 
 */
public interface SystemInformationProvider {

  /**
   * Collects all information belonging to the bundled plug-in and writes it to the {@link DataRecordingOutputStream} retrieved from the
   * {@link DataRecordingController}.
   * 
   * @param accessRight
   *          the access level
   */
  public void collect(int accessRight);

  /**
   * Gets called by <i>SystemInformation</i> when it wants to terminate. The plug-in will be requested to stop all threads. This method must <strong>only</strong>
   * be applied when the plug-in is in hold phase e.g. it must not read something from
   * DCU or perform some tasks that can not be stopped.
   */
  public void stop2();

  /**
   * Estimates the maximum time used for recording in ms
   * @return the estimated time in ms
   */
  public int getEstimatedTime();

  /**
   * Returns a status text for the provider.<br>
   * <br>
   * This text can be presented to the user and is supposed to be a short information what the provider is currently doing.
   * 
   * @return a short status text for the provider
   */
  public String getStatusText();

  /**
   * Provides information whether the execution of the plugin needs a CSC check.
   * 
   * @return <ul>
   *         <li><code>True</code> if a CSC check is needed
   *         <li>Otherwise <code>false</code>
   *         </ul>
   */
  boolean isCscCheckNeeded();

  /**
   * Provides information whether the execution of the plugin needs a PC check.
   * 
   * @return <ul>
   *         <li><code>True</code> if a PC check is needed
   *         <li>Otherwise <code>false</code>
   *         </ul>
   */
  boolean isPcCheckNeeded();

}//interface SystemInformationProvider
