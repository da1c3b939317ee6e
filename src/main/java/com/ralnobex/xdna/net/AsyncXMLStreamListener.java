package com.ralnobex.xdna.net;

/**
 * 接收非同步SocketChanel Data中所指定的XML Streaming Unit
 * 經過AsyncHttpConnection...等連線類別的指定
 * 可發送特定位置的Streaming Unit至子類別程序處理
 *
 */
public interface AsyncXMLStreamListener {
	
	/**
	 * Called once per fired event, on the thread that calls fireXMLEvent.
	 */
	public void xmlEventOccurred(AsyncXMLEvent event);

}
