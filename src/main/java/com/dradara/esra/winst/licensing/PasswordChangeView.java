/*
 * Interface the password change panel calls on its owner: to load the stored access levels, which
 * can fail on reading or on XML binding, to store changed levels, and to close without a change.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.password.AccessLevelPassword;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * What the password change panel needs from its owner: the stored access levels, storing them
 * again and closing without a change.
 */
public interface PasswordChangeView {

    List<AccessLevelPassword> getAccessLevels() throws IOException, JAXBException;

    void storeAccessLevels(List<AccessLevelPassword> accessLevels) throws IOException;

    void cancel();
}
