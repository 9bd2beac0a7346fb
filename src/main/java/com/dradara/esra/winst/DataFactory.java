package com.dradara.esra.winst;

/**
 * Factory of the data objects of the program's variant.
 */
public interface DataFactory {
}
