/*
 * Plain holder for a composed message's fields, created empty by SendMsgList for the MultiReader
 * panel.
 */
package com.ralnobex.apps.g2bea.gui;

import java.util.Hashtable;

public class SendMsgWriterModel {
  public String msgType = "0";
  public String prevMID;
  public String receiverText = "";
  public Hashtable receivers;
  public String title = "";
  public String body = "";
  public Object[] attachments;
  public boolean isDocForward = false;
}
