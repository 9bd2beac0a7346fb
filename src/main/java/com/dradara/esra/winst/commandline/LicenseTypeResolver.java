/*
 * Determines which license the command-line converters may use. It scans the active add-ons for ID
 * 24 and reads that entry's ESRA and DCU levels. A level of 4 or 8 on either interface counts as a
 * KB license. The KBCAN converter requires one; every other converter gets a KB or an operator
 * grant.
 */
package com.dradara.esra.winst.commandline;

import com.dradara.esra.winst.WinST;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.LicenseManager;

class LicenseTypeResolver
  {

  LicenseTypeResolver()
    {

    }

  /**
   * Determines the license type available for the given converter type.
   * @param converterType
   * @return Converters.LICENSE_TYPE
   */
  Converters.LICENSE_TYPE resolveLicenseType(String converterType)
    {
    // A WinST instance and the licensing manager are created before the active plug-ins are read.
    new WinST();
    LicensingManager.create( true);
    for(Object entry : LicenseManager.getInstance().getActivePlugins())
      {
      AddOnDescriptor descriptor = (AddOnDescriptor) entry;
      if (descriptor.getID()==24)
        {
        //check if at least one interface is KB
        boolean KBLicensePresent = false;
        // Each case falls through only into the default break, so the flag is set and nothing else
        // changes. Example: ESRA 2, DCU 8 sets it.
        switch (descriptor.getEsraLevel())
        {
        case 4 : case 8: KBLicensePresent = true;
        default: break;
        }
        switch (descriptor.getDcuLevel())
        {
        case 4 : case 8: KBLicensePresent = true;
        default: break;
        }
        if (("-convertToKBCAN".equalsIgnoreCase(converterType)) && (!KBLicensePresent))
        {
          return Converters.LICENSE_TYPE.NO_APPROPIATE_LICNESE;
        }
        // The first add-on with ID 24 decides the result; if none is found, no license is granted.
        return KBLicensePresent ? Converters.LICENSE_TYPE.KB_LICENSE_GRANTED : Converters.LICENSE_TYPE.OPERATOR_LICENSE_GRANTED;
        }
      }
    return Converters.LICENSE_TYPE.NO_APPROPIATE_LICNESE;
    }
  }
