/*
 * Lists the three basic software generations a configuration can target.
 */
package com.dradara.data;

/**
 * The generation of the basic software that a board's configuration is made for.
 */
public enum BSWGeneration {
    BSW1GEN,
    BSW2GEN,
    BSW3GEN
}
