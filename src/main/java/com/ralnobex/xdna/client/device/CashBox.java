/*
 * Abstract cash drawer base whose subclasses implement test, openBox and closeBox; its port field
 * is private, so subclasses cannot reach it directly.
 */
package com.ralnobex.xdna.client.device;

public abstract class CashBox implements Device {
	private DevicePort port;

	/**
	 * 测试钱箱
	 * 
	 * @return ture正常，false打开
	 */
	public abstract boolean test();

	/**
	 * 打开钱箱
	 */
	public abstract void openBox();

	/**
	 * 关闭钱箱
	 */
	public abstract void closeBox();
	
	public CashBox() {
		
	}

}
