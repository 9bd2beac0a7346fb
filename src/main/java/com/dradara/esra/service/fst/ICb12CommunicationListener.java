/*
 * Receives the byte counts that FstHandler reports after each read and write.
 */
package com.dradara.esra.service.fst;

/**
 * Is told how many bytes a file transfer with the unit moved.
 */
public interface ICb12CommunicationListener {

	void dataWritten(int count);

	void dataRead(int count);
}
