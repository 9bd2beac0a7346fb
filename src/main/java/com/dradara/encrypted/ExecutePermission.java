package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * the permission to execute a data log or measurement job.
 */
public interface ExecutePermission {
}
