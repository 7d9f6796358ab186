package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: a guest's permissions as the server keeps
 * them.
 */
public class ModifyVisitorPermissionResult extends HttpResult {
    private String Permission;

    public ModifyVisitorPermissionResult(String error_code, String permission) {
        super(error_code);
        Permission = permission;
    }

    public String getPermission() {
        return Permission;
    }
}
