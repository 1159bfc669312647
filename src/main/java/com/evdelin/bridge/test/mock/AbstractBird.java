/*
 * Abstract base whose say() builds a greeting from the subclass-supplied getName().
 */
package com.evdelin.bridge.test.mock;

public abstract class AbstractBird {
    public abstract String getName();

    public String say(){
        return "hello, i'm "+this.getName();
    }
}
