/*
 * Gives a licensing product's license file directory and the name returned by getName2.
 */
package com.dradara.esra.winst.licensing;

/**
 * A licensed product: the directory of its license files and the name its keys are bound to.
 */
public interface LicenseProduct {

    String getDirectory();

    String getName2();
}
