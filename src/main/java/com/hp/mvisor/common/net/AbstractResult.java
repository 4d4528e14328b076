/*
 * Pairs a result payload with its type tag in final fields; toString gives the type, a space, then
 * the payload's text.
 */
package com.hp.mvisor.common.net;

public class AbstractResult<R extends Result, T> {

    private final R result;
    private final T type;

    public AbstractResult(R result, T type) {
        this.result = result;
        this.type = type;
    }

    public R getResult() {
        return result;
    }

    public T getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + result;
    }
}
