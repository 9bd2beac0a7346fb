package com.dradara.esra.winst.ftca;

public interface TerminalChannelListener {
}
