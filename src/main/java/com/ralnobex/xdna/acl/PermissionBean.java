/*
 * Immutable holder for one permission record's five strings, set in the constructor and only read
 * afterwards. Its name, class name, target and action line up with the arguments
 * UserPermissionWrapper.addPermission takes.
 */
package com.ralnobex.xdna.acl;

public class PermissionBean {
    private String permID;
    private String permName;
    private String className;
    private String permTarget;
    private String permAction;

    public PermissionBean(String permID, String permName, String className,
    String permTarget, String permAction) {
        this.permID = permID;
        this.permName = permName;
        this.className = className;
        this.permTarget = permTarget;
        this.permAction = permAction;
    }

    public String getPermID() {
        return permID;
    }

    public String getPermName() {
        return permName;
    }

    public String getClassName() {
        return className;
    }

    public String getPermTarget() {
        return permTarget;
    }

    public String getPermAction() {
        return permAction;
    }

}
