package com.dradara.brick.framework;

/**
 * Recent project list properties of the ST03A.
 */
public class ST03ARecentProjectProperty implements IRecentProjectProperty {
}
