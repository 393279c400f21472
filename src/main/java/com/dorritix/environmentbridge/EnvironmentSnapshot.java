/*
 * Pairs an environment value with a config map and gives the pair value equality, hashing and a
 * readable string form.
 */
package com.dorritix.environmentbridge;

import java.util.LinkedHashMap;

/**
 * The resolved environment and the config values read under it.
 */
public final class EnvironmentSnapshot {

    public EnvironmentSnapshot(Environment environment, LinkedHashMap config) {
        this.environment = environment;
        this.config = config;
    }

    public final Environment environment;
    public final LinkedHashMap config;

    @Override
    public final boolean equals(Object other) {
        // The same instance returns true before any field is compared.
        if (this != other) {
            if (!(other instanceof EnvironmentSnapshot)) {
                return false;
            } else {
                EnvironmentSnapshot snapshot = (EnvironmentSnapshot) other;
                // Environments are compared by reference with !=, while configs are compared with
                // the map's equals.
                if (this.environment != snapshot.environment) {
                    return false;
                } else {
                    return this.config.equals(snapshot.config);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as environment * 31 + config, using the same fields that equals
        // compares; a null field throws here.
        return this.environment.hashCode() * 31 + this.config.hashCode();
    }

    @Override
    public final String toString() {
        return "EnvironmentSnapshot(environment=" + this.environment + ", config=" + this.config + ")";
    }
}
