package com.dradara.data;

import java.io.Serializable;

/**
 * A record that data recording writes to its stream and converts to text afterwards.
 */
public interface IData extends Serializable {
}
