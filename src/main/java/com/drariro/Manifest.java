/*
 * Defines the app-scoped permission name for push messages as a string constant.
 */
package com.drariro;

public final class Manifest {  
    public static final class permission {  
        public static final String JPUSH_MESSAGE="com.drariro.permission.JPUSH_MESSAGE";
    } 
}
