/*
 * Stand-in for com.tbruyelle.rxpermissions3's Permission (RxPermissions, served by JitPack only, which is
 * out of reach here): the combined answer for the permissions asked together.
 */
package com.tbruyelle.rxpermissions3;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
