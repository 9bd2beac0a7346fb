package com.dradara.brick.framework;

/**
 * Properties of the list of recent projects of a product variant.
 */
public interface IRecentProjectProperty {
}
