/*
 * Narrows LevelChecker to one role level, passing it as the second and fourth arguments next to
 * the ESRA and DCU levels.
 */
package com.dradara.encrypted;

/**
 * Grants access when the licence level of the current service mode reaches the level of a role
 * (4 for a service engineer, 8 for a developer).
 */
public class RoleCheck extends LevelChecker {

    public RoleCheck(int esraLevel, int dcuLevel, int roleLevel) {
        super(esraLevel, roleLevel, dcuLevel, roleLevel);
    }
}
