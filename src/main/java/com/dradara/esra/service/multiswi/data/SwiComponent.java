package com.dradara.esra.service.multiswi.data;

/**
 * A part of the system a software installation looks at: a train, a unit (BCU) or a board.
 */
public interface SwiComponent {
}
