package com.dradara.esra.handlers.mpc;

public class ESRAResourcePanelViewFactory {
}
