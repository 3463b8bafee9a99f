/*
 * Holds the app's custom permission name as a constant string.
 */
package com.syneno.SplitCamera;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.syneno.SplitCamera.permission.C2D_MESSAGE";
    }
}
