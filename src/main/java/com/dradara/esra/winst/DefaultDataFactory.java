package com.dradara.esra.winst;

/**
 * Data factory of the standard program.
 */
public class DefaultDataFactory implements DataFactory {
}
