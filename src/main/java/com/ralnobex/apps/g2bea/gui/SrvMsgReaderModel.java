package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;

import nanoxml.XMLElement;

/**
 * Public fields are read directly by the tables and the panel. No copy is made.
 */
public class SrvMsgReaderModel {
  /**
   * 訊息ID
   */
  public String mid;

  /**
   * <p>
   * 寄件者名字
   * </p>
   */
  public String senderName;

  /**
   * <p>
   * 寄件日期
   * </p>
   */
  public String sendDate;

  /**
   * <p>
   * 標題
   * </p>
   */
  public String title;

  /**
   * <p>
   * 公文的內容本文
   * </p>
   */
  public String body;

  /**
   * Attach List
   */
  public XMLElement attachList;
  public boolean isForwardable;
  // 訊息類型, 一般/公文/電子公事箱公文
  public long msgType;
  // 函轉公文?, 主要目的在於要不要顯示"回執狀況"
  public boolean isDocForward;
  // 送文機關
  public String msgClass;
  // 是否已讀
  public boolean isRead;

  /**
   * The text "mid=..,senderName=..,sendDate=.." is what searching and filtering on column 6 match
   * against. sendDate goes through the formatter.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("mid=").append(mid).append(",");
    builder.append("senderName=").append(senderName).append(",");
    builder.append("sendDate=").append(G2BEADateFormat.format(sendDate));
    return builder.toString();
  }
}
