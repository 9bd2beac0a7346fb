/*
 * Runs critical-error reading and clearing as background threads that report each step through
 * CriticalErrorTransmitter. Each thread starts an all-alive request and passes itself as the
 * listener. Every nodeChecked callback first checks the connection, then reads or clears that
 * node. The synchronized outer methods keep at most one reader and one clearer referenced, and
 * clear() stops reading before it starts a clearer.
 */
package com.dradara.esra.winst.criticalerror;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.IAllAliveListener;
import com.dradara.esra.service.criticalerrors.CriticalErrorContainer;
import com.dradara.esra.service.criticalerrors.CriticalErrorException;
import com.dradara.esra.service.criticalerrors.CriticalErrorService;
import com.dradara.esra.service.criticalerrors.CriticalErrorTransmitter;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.mdp.ManuFactDataAccess;
import com.dradara.util.LogViewTransmitter;

public class CriticalErrorBusinessLogic 
{
	CriticalErrorService criticalErrorService = new CriticalErrorService();

	private LogViewTransmitter log = LogViewTransmitter.create(); 
	/**
	 * Shared by all reader threads, because each new ReadThread replaces it in its constructor.
	 */
	private ManuFactDataAccess progLogic;

	protected class ReadThread extends Thread implements IAllAliveListener
	{
		AliveRequestBCLServiceWrapper aliveWrapper = new AliveRequestBCLServiceWrapper();

		public ReadThread()
		{
			progLogic = new ManuFactDataAccess();
		}

		public void run()
		{
			CriticalErrorTransmitter.create().startRead();
			startAliveRequest();
			CriticalErrorTransmitter.create().stopRead();
			// Cleared so that a later stopReading skips stopAllAlive.
			aliveWrapper = null;
		}

		public void nodeChecked(int nodeNo, int boardState, String board) 
		{
			// When the connection is lost, the alive request is stopped, readers are told reading
			// ended, and the node is not read.
			if (!ConnectionManager2.getInstance().isConnected())
			{
				aliveWrapper.stopAllAlive();
				CriticalErrorTransmitter.create().stopRead();
				return;
			}

			CriticalErrorTransmitter.create().startChecking(nodeNo, true);
			// Nodes are always reported as checked but read only with a state other than -1 and a
			// non-empty board, e.g. nodeChecked(3, 0, "AB") reads node 3 while nodeChecked(3, -1,
			// "AB") does not.
			if (boardState != -1 && board.length() > 0)
			{
				String boardName = "";
				boardName = progLogic.readBoardName((short) nodeNo);

				// The name from progLogic wins, and a null or empty result falls back to the board
				// string from the callback.
				if (boardName != null && !boardName.isEmpty())
					publishCriticalError(nodeNo, boardName);
				else
					publishCriticalError(nodeNo, board);
			}
		}

		private boolean startAliveRequest()
		{
			// Returns false only when startAllAlive throws CommunicationException, and run()
			// ignores the result.
			boolean ret = true;
			aliveWrapper = new AliveRequestBCLServiceWrapper();
			try 
			{
				aliveWrapper.startAllAlive(this, ConnectionManager2.getInstance().getTchConnection());
			} catch (CommunicationException ex) {
				ret = false;
			}
			return ret;
		}

		private void publishCriticalError(int node, String board)
		{	
			try 
			{
				// Tags the container read for this node with the board name before forwarding it,
				// and any listed failure is forwarded as an error for that node instead.
				CriticalErrorContainer ce = criticalErrorService.read(ConnectionManager2.getInstance().getTchConnection(), node);
				ce.setBoard(board);
				CriticalErrorTransmitter.create().setCriticalError(node, ce);
			} catch (CommunicationException e) {
				if (e instanceof DisconnectedException)
				{
					// Resolves to the outer stopRead, which stops this reader and drops the outer
					// reference so the next startRead creates a new thread.
					stopRead();
				}
				CriticalErrorTransmitter.create().setError(node, board, e);
			} catch (CriticalErrorException ex) {
				CriticalErrorTransmitter.create().setError(node, board, ex);
			} 
		}

		public void stopReading()
		{
			// The null check covers calls made after run() has finished.
			if ( aliveWrapper != null )
				aliveWrapper.stopAllAlive();
			CriticalErrorTransmitter.create().stopRead();
		}
	}

	protected class ClearThread extends Thread implements IAllAliveListener
	{
		AliveRequestBCLServiceWrapper aliveWrapper;
		boolean running = true;

		@Override
		public void run()
		{
			CriticalErrorTransmitter.create().startClear();
			startAliveRequest();
			if (running)
			{

			}
			aliveWrapper = null;
			CriticalErrorTransmitter.create().stopClear();
		}

		@Override
		public void nodeChecked(int nodeNo, int boardState, String board) 
		{
			if (!ConnectionManager2.getInstance().isConnected())
			{
				aliveWrapper.stopAllAlive();
				CriticalErrorTransmitter.create().stopRead();
				return;
			}

			// Passes false where ReadThread passes true.
			CriticalErrorTransmitter.create().startChecking(nodeNo, false);
			// Unlike reading, nodes reporting state 4 are also skipped.
			if (boardState != 4 && boardState != -1 && board.length() > 0)
				clearNode(nodeNo,board);
		}

		private void startAliveRequest()
		{
			aliveWrapper = new AliveRequestBCLServiceWrapper();
			try 
			{
				aliveWrapper.startAllAlive(this, ConnectionManager2.getInstance().getTchConnection());
			} catch (CommunicationException e) {}
		}

		private void clearNode(int nodeNo, String board)
		{
			try 
			{
				// clearNodeStart is sent before the clear, and notifyClearSuccefully only when
				// clear returns without throwing; each caught exception becomes setError for this
				// node.
				CriticalErrorTransmitter.create().clearNodeStart(nodeNo);
				CriticalErrorService.clear(ConnectionManager2.getInstance().getTchConnection(), new BoardInfo(nodeNo));
				CriticalErrorTransmitter.create().notifyClearSuccefully(nodeNo, board);

			} catch (ProtocolViolationException e) {
				CriticalErrorTransmitter.create().setError(nodeNo, board, e);
			} catch (CommunicationException e) {
				CriticalErrorTransmitter.create().setError(nodeNo, board, e);
			} catch (CriticalErrorException ex) {
				CriticalErrorTransmitter.create().setError(nodeNo, board, ex);
			}
		}

		public void stopClear()
		{
			running = false;
			aliveWrapper.stopAllAlive();
			// Sends stopRead rather than stopClear; run() sends stopClear itself once it finishes.
			CriticalErrorTransmitter.create().stopRead();
		}
	}

	ReadThread readThread = null;
	ClearThread clearThread = null;

	private void read()
	{
		// A new reader starts only if none exists or the last one has ended, so repeated calls
		// don't stack threads.
		if (readThread == null || !readThread.isAlive())
		{
			readThread = createReadThread();
			readThread.start();
		}
	}

	public synchronized void startRead()
	{
		read();
	}

	/**
	 * Package-visible factory that a subclass in this package can override.
	 */
	ReadThread createReadThread()
	{
		return new ReadThread();
	}

	public synchronized void clear()
	{
		// Any reader is stopped before a clearer is started.
		stopRead();

		if (clearThread == null || !clearThread.isAlive())
		{
			clearThread = createClearThread();
			clearThread.start();
		}
	}

	ClearThread createClearThread()
	{
		return new ClearThread();
	}

	public synchronized void stop()
	{
		stopRead();
	}

	public synchronized void terminate()
	{
		stopClear();
		stopRead();
	}

	private void stopRead()
	{
		// Only a live thread is told to stop, but the reference is dropped either way so the next
		// start creates a fresh thread.
		if (readThread != null)
		{
			if (readThread.isAlive())
			{
				readThread.stopReading();
			}
			readThread = null;
		}
	}

	private void stopClear()
	{
		if (clearThread != null)
		{
			if (clearThread.isAlive())
			{
				clearThread.stopClear();
			}
			clearThread = null;
		}
	}
}
