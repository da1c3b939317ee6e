/*
 * Turns a slash-separated path into a flat token list at construction, which XMLBasic.treewalk
 * consumes. Each step adds a separator ("/" or "//") and then either the trimmed element name or,
 * for a step starting with "@", the name, operator ("=" or "~") and value, with "&" or "|" placed
 * before the pair it joins. "/item/@id=5" becomes "/", "item", "/", "@id", "=", "5".
 */
package com.ralnobex.xdna.xml;

import java.util.Vector;

public class XQLParser
{
    private String xql;
    private Vector tokens;

    public  XQLParser(String param_xql) {
        xql = new String();
        tokens = new Vector();
        xql = param_xql;
        XQL(xql);
    }

    /**
     * Drops the leading separator, two characters for "//" and otherwise one, then handles the
     * step up to the next "/" and recurses from that "/".
     */
    private void  XQL(String param_tmp) {
        int section = 0;
        String tmp = new String();
        if (param_tmp.startsWith("//")) {
            tmp = param_tmp.substring(section + 2);
            tokens.add("//");
        } else {
            tmp = param_tmp.substring(section + 1);
            tokens.add("/");
        }
        section = tmp.indexOf("/");
        if (section > 0) {
            XQLStmt(tmp.substring(0,section));
            XQL(new String (tmp.substring(section)));
        } else {
            XQLStmt(tmp);
        }
    }

    private void  XQLStmt(String tmp)
    {
        if (tmp.startsWith("@"))
        {
            AttrStmt(tmp);
        }
        else
        {
            tokens.add(tmp.trim());
        }
    }

    private void  AttrStmt(String tmp) {
        // The left side of the first "&" goes straight to Attribute, so "|" never splits it.
        int section = tmp.indexOf("&");
        if (section >= 0) {
            tokens.add("&");
            AttrOpStmt(tmp, section);
        } else {
            // stmt : "|" stmt
            section = tmp.indexOf("|");
            if (section >= 0) {
                tokens.add("|");
                AttrOpStmt(tmp, section);
            } else {
                // stmt : attribute
                Attribute(tmp);
            }
        }
    }

    private void  AttrOpStmt(String tmp, int section) {
        String p = tmp.substring(0, section);
        String l = tmp.substring(section + 1);
        Attribute(p);
        AttrStmt(l);
    }

    private void  Attribute(String tmp) {
        int section = 0;
        if ((section = tmp.indexOf("=")) > 0) {
            tokens.add(tmp.substring(0, section).trim());
            tokens.add("=");
            tokens.add(tmp.substring(section + 1).trim());
        } else if ((section = tmp.indexOf("~")) > 0) {
            tokens.add(tmp.substring(0, section).trim());
            tokens.add("~");
            tokens.add(tmp.substring(section + 1).trim());
        } else {
            tokens.add(tmp.trim());
        }
    }

    public Vector getTokens() {
        return tokens;
    }
}
