/*
 * Lets a create action report a name through getName.
 */
package com.dradara.brick.framework;

/**
 * A create action that names its activity.
 */
public interface ICreateActionName {

	String getName();
}
