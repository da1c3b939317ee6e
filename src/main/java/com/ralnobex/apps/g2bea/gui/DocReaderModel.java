/*
 * Plain data holder for one document: id, subject, body file name, attachment XML, transaction
 * number, and read and auto-open flags.
 */
package com.ralnobex.apps.g2bea.gui;

import nanoxml.XMLElement;

public class DocReaderModel {

    public String docid;
    public String subject;

    public String bodyFileName;
    public XMLElement attachs;

    public String docTxnNo;

    public boolean readed;
    public boolean autoOpen;

}
