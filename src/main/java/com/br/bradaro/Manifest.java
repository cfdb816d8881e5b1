/*
 * Holds one permission name string as a compile-time constant, nested under permission.
 */
package com.br.bradaro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.br.v_force.permission.C2D_MESSAGE";
    }
}
