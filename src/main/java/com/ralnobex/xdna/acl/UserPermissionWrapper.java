/*
 * Holds a user's granted permissions, grouped by permission class name, with each group a
 * PermissionList wrapping java.security.Permissions. addPermission builds an ACLPermission
 * subclass by reflection and files it under its class name. imply finds the group for the queried
 * permission's runtime class and asks it, so a grant counts only against queries of exactly the
 * same class.
 */
package com.ralnobex.xdna.acl;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.Permissions;
import java.util.HashMap;

public class UserPermissionWrapper implements Serializable {
    private HashMap permissionCollection = new HashMap();

    /**
     * 传入权限集合
     * @param permissionList 权限集合
     */
    public UserPermissionWrapper(HashMap permissionList) {
        // HashMap.clone is shallow, so the PermissionList values are shared with the caller's map.
        this.permissionCollection = (HashMap) permissionList.clone();
    }

    public UserPermissionWrapper() {
    }

    /*
     * 判断是否拥有该权限
     */
    public boolean imply(Permission perm) {
        if (perm != null) {
            String name = perm.getClass().getName();
            // A null permission, or no group for its class, gives false.
            PermissionList pl = (PermissionList) permissionCollection.get(name);

            if (pl != null) {
                return pl.implyPermission(perm);
            }

        }

        return false;
    }

    /**
     * 添加权限
     * @param className 权限类名
     * @param permName 权限名
     * @param pTarget 权限的目标
     * @param pAction 权限的动作
     */
    public synchronized void addPermission(String permName, String className,
                                                String pTarget, String pAction) throws Exception {
         try {
             Class permCls = Class.forName(className);
             // The class needs a public (String, String, String) constructor taking name, target
             // and action, and it must extend ACLPermission or the cast fails.
             Constructor constructor = permCls.getConstructor(new Class[] {String.class, String.class, String.class});
             ACLPermission perm = (ACLPermission) constructor.newInstance(new Object[] {permName, pTarget, pAction});
             PermissionList pl = (PermissionList) permissionCollection.get(className);

             if (pl != null) {
                 pl.addPermission(perm);
             } else {
                 pl = new PermissionList();
                 pl.addPermission(perm);
                 permissionCollection.put(className, pl);
             }

         } catch (Exception ex) {
             // The error is printed and rethrown, and nothing is added to the map.
             System.err.println(ex);
             throw ex;
         }
     }

     private class PermissionList implements Serializable {
         private java.security.Permissions perms = new Permissions();

         synchronized void addPermission(Permission perm) {
             perms.add(perm);
         }

         boolean implyPermission(Permission perm) {
             return perms.implies(perm);
         }
     }

}
