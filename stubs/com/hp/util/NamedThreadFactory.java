// Stands in for the SDN controller SDK's thread factory.
package com.hp.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory {

    // Threads named prefix-1, prefix-2, ...
    public static ThreadFactory namedThreads(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return r -> new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
