/*
 * Two-constant enumeration, NORTH and SOURTH, carrying no fields or behaviour.
 */
package com.evdelin.bridge.test.mock;

public enum Direction {
    NORTH, SOURTH
}
