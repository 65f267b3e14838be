/*
 * Runs HostSession with JUnitCore, prints each failure's stack trace to standard error, and exits
 * with status 0 only when the run succeeded.
 */
package com.vellalia.sdk.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Unity's part and no more. Runs HostSession under Robolectric, which reads one
 * bridge call a line from standard input and prints every UnitySendMessage and the log.
 */
public class HostExample {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
