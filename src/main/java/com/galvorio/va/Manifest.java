/*
 * Holds a custom permission name as a string constant for C2D messaging.
 */
package com.galvorio.va;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galvorio.va.permission.C2D_MESSAGE";
    }
}
