/*
 * Holds a package's metadata (name, version, dates, EID, vendor, URL, profile) as nodes of an XML
 * tree, with install, removal and changelog scripts kept as plain string fields. The tree is not
 * serialized directly: writeObject stores its text and readObject parses that text again, so the
 * two methods must stay in step. getProfileDefinition turns each AppController under /Profile into
 * two profile records, a WindowManager record generated from the controller's class name and a
 * LayoutManager record built from its Task, Flow and menu nodes, keyed by dotted directory paths.
 */
package com.ralnobex.xdna.update;

import com.ralnobex.util.GUID;
import com.ralnobex.xdna.xml.XMLBasic;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import nanoxml.XMLElement;

public class PackageInformations implements Serializable
{
    /**
     * A fixed value, so streams written earlier still deserialize after compatible changes to the
     * class.
     */
    static final long serialVersionUID = -6037578373434392161L;

    /**
     * Transient because readObject rebuilds it from serializeInfo.
     */
    transient XMLBasic info;
    /**
     * Refreshed from info only in writeObject; at other times it does not follow changes to the
     * tree.
     */
    private String serializeInfo;
    private String serverScript = "";
    private String clientScript = "";
    private String removeserverScript = "";
    private String removeclientScript = "";
    private String changelog = "";

    /**
     * A null or empty argument starts from an empty <XML></XML> root, so each setter below takes
     * its createNode branch the first time it is used.
     */
    public PackageInformations(String initInfo)
    {
        info = new XMLBasic();
        if (initInfo == null || "".equals(initInfo))
        {
            info.init("<XML></XML>");
        }
        else
        {
            info.init(initInfo);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException
    {
        // defaultReadObject restores the string fields, serializeInfo included, before the tree is
        // rebuilt from it.
        in.defaultReadObject();
        info = new XMLBasic();
        info.init(serializeInfo);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        // Must run before defaultWriteObject, which writes serializeInfo as an ordinary field.
        serializeInfo = info.toString();
        out.defaultWriteObject();
    }

    /**
     * Each setter creates its node while the matching getter returns null and only replaces the
     * text after that, so a path never gets a second node.
     */
    public void setAppName(String appname)
    {
        if (getAppName() == null)
        {
            info.createNode("/Name", appname);
        }
        else
        {
            info.setNodeText("/Name", appname);
        }
    }

    public void setVersion(String version)
    {
        if (getVersion() == null)
        {
            info.createNode("/Version", version);
        }
        else
        {
            info.setNodeText("/Version", version);
        }
    }

    public void setCreateDate(String date)
    {
        if (getCreateDate() == null)
        {
            info.createNode("/CreateDate", date);
        }
        else
        {
            info.setNodeText("/CreateDate", date);
        }
    }

    public void setEID(String eID)
    {
        if (getEID() == null)
        {
            info.createNode("/EID", eID);
        }
        else
        {
            info.setNodeText("/EID", eID);
        }
    }

    public void setProfile(String date)
    {
        System.out.println("setProfile not implement");
    }

    public void setMajorVersion(String mjver)
    {
        if (getMajorVersion() == null)
        {
            info.createNode("/MajorVersion", mjver);
        }
        else
        {
            info.setNodeText("/MajorVersion", mjver);
        }
    }

    public void setUrl(String url)
    {
        if (getUrl() == null)
        {
            info.createNode("/URL", url);
        }
        else
        {
            info.setNodeText("/URL", url);
        }
    }

    public void setTest(String test)
    {
        if (getVendor() == null)
        {
            info.createNode("/Test", test);
        }
        else
        {
            info.setNodeText("/Test", test);
        }
    }

    public void setVendor(String vendor)
    {
        if (getVendor() == null)
        {
            info.createNode("/Vendor", vendor);
        }
        else
        {
            info.setNodeText("/Vendor", vendor);
        }
    }

    /**
     * The changelog and the scripts live in fields, not in the XML, so serialization keeps them
     * but toString and saveInfo leave them out.
     */
    public void setChangeLog(String sql)
    {
        changelog = sql;
    }

    public void setServerScript(String script)
    {
        serverScript = script;
    }

    public void setClientScript(String script)
    {
        clientScript = script;
    }

    public String getAppName()
    {
        return info.getNodeText("/Name");
    }

    public String getVersion()
    {
        return info.getNodeText("/Version");
    }

    public String getCreateDate()
    {
        return info.getNodeText("/CreateDate");
    }

    public String getEID()
    {
        return info.getNodeText("/EID");
    }

    public XMLElement getProfile()
    {
        // getProfileDefinition treats a null result here as no profile.
        return info.getNode("/Profile");
    }

    public String getMajorVersion()
    {
        return info.getNodeText("/MajorVersion");
    }

    public String[] getAppControllers()
    {
        // Collects the NAME attribute of each AppController under Profile.
        return info.getNodeAttrArray("/Profile/AppController", "NAME");
    }

    /**
     * For example, a controller with NAME Sales, CLASS a.b.SalesCtl, DESCRIPTION Sales and a first
     * MenuItem named "Open File" adds app.Sales (WindowManager, description initSales) and
     * app.Sales.menubar.OpenFile (LayoutManager). A controller missing any of the three
     * attributes, a MenuBar or a named MenuItem aborts the whole call with an Exception, and no
     * partial map is returned.
     */
    public Map getProfileDefinition() throws Exception
    {
        XMLElement profile = getProfile();
        Map map = new HashMap();
        if (profile == null)
        {
            // No profile gives an empty map instead of an error.
            return map;
        }
        XMLMessage profileMSG = new XMLMessage();
        profileMSG.init(profile);
        Vector<XMLElement> appControllers = profileMSG.getNodes("/AppController");
        for (XMLElement appController : appControllers)
        {
            String appName = appController.getStringAttribute("NAME");
            String className = appController.getStringAttribute("CLASS");
            String description = appController.getStringAttribute("DESCRIPTION");
            if (appName != null && className != null && description != null)
            {
                // Keys and dir values share the app. prefix, so a repeated NAME overwrites the
                // earlier controller's records.
                appName = "app." + appName;
                String initProfileXml = getInitProfileXml(className);
                Map menuProfileInfo = new HashMap();
                // Each record gets a fresh GUID as pro_id, so every call produces new ids.
                menuProfileInfo.put("pro_id", new GUID().toString());
                menuProfileInfo.put("type", "WindowManager");
                menuProfileInfo.put("content", initProfileXml);
                menuProfileInfo.put("description", "init"+description);
                menuProfileInfo.put("dir", appName);
                map.put(appName, menuProfileInfo);
                //init tab layout profile
                XMLMessage functionMSG = new XMLMessage();
                functionMSG.init("<XML><Function/></XML>");
                XMLMessage appControllerMSG = new XMLMessage();
                appControllerMSG.init(appController);
                Vector taskList = appControllerMSG.getNodes("/Task");
                for (int i = 0; i < taskList.size(); i++)
                {
                    // Tasks and Flows are added with addNode without a path, while menu children
                    // are added under /Function.
                    functionMSG.addNode( (XMLElement) taskList.get(i));
                }
                Vector flowList = appControllerMSG.getNodes("/Flow");
                for (int i = 0; i < flowList.size(); i++)
                {
                    functionMSG.addNode( (XMLElement) flowList.get(i));
                }
                XMLElement menuBarNode = appControllerMSG.getNode("/MenuBar");
                if(menuBarNode!=null){
                    Vector menuList = (Vector)menuBarNode.getChildren();
                    for(int i=0; i<menuList.size(); i++){
                        functionMSG.addNode("/Function", (XMLElement)menuList.get(i));
                    }
                    // Only the first MenuItem of the first Menu names the layout record.
                    XMLElement menuItem = functionMSG.getNode("/Function/Menu/MenuItem");
                    if(menuItem==null) throw new Exception("No MenuItem found");
                    String menuName = menuItem.getStringAttribute("NAME");
                    if(menuName==null) throw new Exception("MenuItem Name missed");
                    // Whitespace and dots are removed so the name forms a single key segment, e.g.
                    // "Open File" becomes OpenFile.
                    menuName = menuName.replaceAll("[\\s\\.]", "");
                    String menuKey = appName+".menubar."+menuName;
                    Map menuInfo = new HashMap();
                    menuInfo.put("pro_id", new GUID().toString());
                    menuInfo.put("type", "LayoutManager");
                    menuInfo.put("content", functionMSG.toString());
                    menuInfo.put("description", description);
                    menuInfo.put("dir", menuKey);
                    map.put(menuKey, menuInfo);
                }else{
                    throw new Exception("No function definition");
                }
            }
            else
            {
                throw new Exception("AppController attributes missed");
            }
        }
        return map;
    }

    private String getInitProfileXml(String className){
        // The greedy pattern strips everything up to the last dot, e.g. a.b.SalesCtl gives
        // SalesCtl, so the generated task is named ralnobex.SalesCtl.registerTaskFlow and runs
        // when the WindowManager flow enters openingLayoutManager.
        String index = className.replaceAll("^.*\\.", "");
        String str = "<XML><Task name=\"_TASK_NAME_\" class=\"_TASK_CLASS_\"/><Flow name=\"ralnobex.WindowManager.stateControl\"><State name=\"openingLayoutManager\"><Begin-actions><Run name=\"_TASK_NAME_\"/></Begin-actions></State></Flow></XML>";
        str = str.replaceAll("_TASK_NAME_", "ralnobex."+index+".registerTaskFlow");
        str = str.replaceAll("_TASK_CLASS_", className);
        return str;
    }

    public String getUrl()
    {
        return info.getNodeText("/URL");
    }

    public String getVendor()
    {
        return info.getNodeText("/Vendor");
    }

    public String getServerScript()
    {
        return serverScript;
    }

    public String getChangeLog()
    {
        return changelog;
    }

    public String getClientScript()
    {
        return clientScript;
    }

    public String getRemoveClientScript()
    {
        return removeclientScript;
    }

    public String getRemoveServerScript()
    {
        return removeserverScript;
    }

    public void setRemoveClientScript(String script)
    {
        removeclientScript = script;
    }

    public void setRemoveServerScript(String script)
    {
        removeserverScript = script;
    }

    public String toString()
    {
        // Gives the XML text only, the same text that writeObject stores.
        return info.toString();
    }

    public void saveInfo(String infoFile)
    {
        // Writes the XML text in the platform default charset, one character at a time; an
        // IOException is printed, not thrown.
        String content = info.toString();
        OutputStreamWriter w;
        int length = content.length();
        try
        {
            w = new OutputStreamWriter(new FileOutputStream(new File(infoFile)));
            for (int i = 0; i < length; i++)
            {
                w.write(content, i, 1);
            }
            w.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void main(String argv[])
    {
        // Reads a fixed local file and parses its text through the constructor.
        String initInfo = UpdateFileHandler.getFileContent("C:\\Documents and Settings\\Administrator\\My Documents\\MrTea\\package.properties");
        PackageInformations pi = new PackageInformations(initInfo);
    }
}
