/*
 * A checked exception carrying only a message, which callers must catch or declare when a board's
 * application differs from the configuration's.
 */
package com.dradara.esra.winst.datalog.logic;

/**
 * Thrown when the application on a board differs from the one a data log configuration was made
 * for.
 */
public class ApplicationMismatchException extends Exception
{
    public ApplicationMismatchException(String message)
    {
        super(message);
    }
}
