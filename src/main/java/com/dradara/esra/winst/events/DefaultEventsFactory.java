package com.dradara.esra.winst.events;

/**
 * The events factory of WinST.
 */
public class DefaultEventsFactory implements EventsFactory {
}
