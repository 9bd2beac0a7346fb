package com.dradara.esra.winst.internalerror;

/**
 * The internal error factory of WinST.
 */
public class DefaultInternalErrorFactory implements InternalErrorFactory {
}
