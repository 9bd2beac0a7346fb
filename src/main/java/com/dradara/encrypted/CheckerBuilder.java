/*
 * Combines several access checks into one. The public constructor gives an empty composite, and
 * build() makes a new composite over a given array without changing the builder itself.
 */
package com.dradara.encrypted;

import java.util.Arrays;
import java.util.List;

/**
 * Joins checkers: access is granted only when every checker grants it. Without checkers access is
 * always granted.
 */
public class CheckerBuilder extends AccessChecker {

    private final List<AccessChecker> checkers;

    public CheckerBuilder() {
        this(new AccessChecker[0]);
    }

    private CheckerBuilder(AccessChecker[] checkers) {
        this.checkers = Arrays.asList(checkers);
    }

    /**
     * @return a checker that grants access only when all given checkers do
     */
    public AccessChecker build(AccessChecker[] checkers) {
        // The array is wrapped by Arrays.asList, not copied, so replacing its elements later
        // changes what the new checker runs.
        return new CheckerBuilder(checkers);
    }

    @Override
    public boolean check() {
        // Checkers run in array order and the loop stops at the first refusal. For example, with a
        // connection check followed by a board type check and no unit connected, the board check
        // is never called.
        for (AccessChecker checker : checkers) {
            if (!checker.check()) {
                // The cause of the first refusing checker is the one reported.
                setCause(checker.getCause());
                return false;
            }
        }
        return true;
    }
}
