package com.ralnobex.xdna.net.status;

public interface NetstatusListener {

	public void actionPerformed(String newNetStatus);

}
