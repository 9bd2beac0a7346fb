package com.dradara.licensing;

/**
 * Interface for license items which have to be resolved to the actual license
 * object they are concerning.
 */
public interface ResolvableLicense extends LicenseItem {
  /**
   * Return the license object this object is concerning
   * @return ResolvableLicense
   */
  public ResolvableLicense resolve();
}
