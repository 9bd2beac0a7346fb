/*
 * Interface for bringing the unit information window forward and closing it.
 */
package com.dradara.esra.winst.unitinfo;

/**
 * The window showing the unit information.
 */
public interface IUnitInfoWindow {

    void toFront();

    void closeView();
}
