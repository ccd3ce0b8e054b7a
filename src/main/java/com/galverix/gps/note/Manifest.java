/*
 * Holds the app's custom permission names as string constants for other code.
 */
package com.galverix.gps.note;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.galverix.gps.note.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.galverix.gps.note.permission.MAPS_RECEIVE";
  }
}
