/*
 * Base class for permissions described by a target string and an action string. The constructor
 * stores both, then calls the subclass's initialize and then parserTargetAndAction. equals and
 * hashCode use only target and action, not the permission name or the concrete class.
 */
package com.ralnobex.xdna.acl;

import java.security.Permission;

public abstract class ACLPermission extends java.security.Permission {
	protected String pTarget;
	protected String pAction;

	/**
	 * 通过权限名、权限资源和权限动作初始化权限
	 * 
	 * @param permName
	 * @param pTarget
	 * @param pAction
	 */
	public ACLPermission(String permName, String pTarget, String pAction) {
		super(permName);
		this.pTarget = pTarget;
		this.pAction = pAction;

		initialize();
		parserTargetAndAction();
	}

	/* 获取权限的动作 */
	public String getActions() {
		return pAction;
	}

	/* 获取权限的资源 */
	public String getTargets() {
		return pTarget;
	}

	/* 获取权限的hash码 */
	public int hashCode() {
		return (pTarget + pAction).hashCode();
	}

	/* 判断权限是否相等 */
	public boolean equals(Object perm) {
		// Null is matched only by null, so two permissions with null targets and equal actions
		// count as equal.
		if (perm instanceof ACLPermission) {
			ACLPermission xdperm = (ACLPermission) perm;

			String objTarget = xdperm.getTargets(),
				objAction = xdperm.getActions();
			boolean targetOK = false, actionOK = false;

			if (this.pTarget != null)
				targetOK = this.pTarget.equals(objTarget);
			else
				targetOK = (objTarget == null);

			if (this.pAction != null)
				actionOK = this.pAction.equals(objAction);
			else
				actionOK = (objAction == null);

			if (targetOK && actionOK)
				return true;
		}
		return false;
	}

	/**
	 * 解析权限的资源和动作
	 */
	protected abstract void parserTargetAndAction();

	/**
	 * 权限初始化
	 */
	public abstract void initialize();

	/**
	 * 权限蕴涵判断
	 */
	public abstract boolean implies(Permission perm);
}
