/*
 * Contract for named creatures that produce a greeting addressed to a given name.
 */
package com.evdelin.bridge.test.mock;

public interface Animal {
    String getName();

    String sayHello(String name);
}
