package com.ralnobex.xdna.message;

import nanoxml.XMLElement;

/**
 * Implementations turn one XML request into one XML result.
 */
public abstract class CAbstractAction {

    /**
    * do the action.
    * @param pxmlMessage with xml format
    * @return xmlResult with xml format
    */
    public abstract XMLElement doAction(XMLElement pxmlMessage);

}
