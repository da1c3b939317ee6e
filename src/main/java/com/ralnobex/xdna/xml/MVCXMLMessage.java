/*
 * Builds an XML tree rooted at "MVC" for an owner object by merging every classpath copy of
 * resource/framework/<owner class name>.xml. For the Layout Manager type it also merges the
 * offline XML files, and when asked it merges user profile XML fetched from the server. The
 * finished tree is cached in StateManager under the resource path, so later instances for the same
 * owner class reuse it. Merging matches child elements to existing nodes by their NAME attribute
 * and addresses nodes with path strings such as "/Function/@NAME=Login". The append variant of
 * merging adds only Begin-actions children and empty placeholders.
 */
package com.ralnobex.xdna.xml;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * MVC XML Message<br>
 * 合并类路径中resource/framework/xxx.xml的数字字典，结果按路径缓存：
 *
 * 所有类型 合并resource/framework/xxx.xml
 * Layout Manager 另外合并resource/framework/offline下的离线数字字典（状态标志第1位被置位时不合并）
 * 需要时 另外合并服务器上的用户配置数字字典
 *
 */
public class MVCXMLMessage extends XMLMessage implements FilenameFilter {
    private Logger log = Logger.getLogger(MVCXMLMessage.class.getName());
    /**
     * Holds this class's own name until the owner constructor replaces it with the owner's class
     * name, which then forms the resource path.
     */
    private String className = MVCXMLMessage.class.getName();

    /**
     * These type codes match the literal cases in the constructor and in mergeProfileXml. Only 3,
     * 5 and 6 change how merging is done; 1, 2 and 4 differ only in the log text.
     */
    public static final int FLOW_CONTROLLER = 1;
    public static final int TASK_HANDLER = 2;
    public static final int LAYOUT_MANAGER = 3;
    public static final int EVENT_MAP = 4;
    public static final int WINDOW_MANAGER = 5;
    public static final int APPEND_BEGIN_ACTIONS = 6;

    /**
     * 构造一个根节点为MVC的空XML
     */
    public MVCXMLMessage() {
        // Gives an empty MVC root with nothing merged, and it does not touch the StateManager
        // cache.
        XMLElement root = new XMLElement();
        root.setName("MVC");
        init(root);
    }

    /**
     * 不合并用户配置
     *
     * @param owner 用其类名确定resource/framework/xxx.xml的路径
     * @param type 类型常量
     */
    public MVCXMLMessage(Object owner, int type) {
        this(owner, type, false);
    }

    /**
     * @param owner  用其类名确定resource/framework/xxx.xml的路径
     * @param type  类型常量
     * @param loadProfile true 同时合并服务器上的用户配置数字字典
     *            false  不合并用户配置
     */
    public MVCXMLMessage(Object owner, int type, boolean loadProfile) {
        // The fully qualified class name of the owner decides which resource file is loaded. For
        // example, an owner of class com.a.Form gives resource/framework/com.a.Form.xml.
        this.className = owner.getClass().getName();
        String typeName = null;

        // typeName is used only in the debug messages below and has no effect on merging.
        switch (type) {
        case 1:
            typeName = "Flow Controller";
            break;
        case 2:
            typeName = "Task Handler";
            break;
        case 3:
            typeName = "Layout Manager";
            break;
        case 4:
            typeName = "Event Map";
            break;
        case 5:
            typeName = "Window Manager";
            break;
        case 6:
            typeName = "Append Mode";
            break;
        default:
            typeName = "Unknown";
        }

        String resourcePath = "resource/framework/" + this.className + ".xml";

        // The cache key is only the resource path. A cached tree is reused whatever type or
        // loadProfile the later caller passes, so the first instance built for an owner class
        // decides whether offline and profile content are included.
        if (StateManager.getCache(resourcePath) != null) {
            this.init(StateManager.getCache(resourcePath));
            this.log.debug("use cached " + resourcePath + " (" + typeName + ")");
            return;
        }

        // Merge order is local classpath files, then offline files, then the server profile. Later
        // sources can overwrite attributes set by earlier ones, and once all merges are done the
        // tree is stored in the cache.
        XMLElement root = new XMLElement();
        root.setName("MVC");
        init(root);
        this.log.debug("Initial " + resourcePath + " (" + typeName + ")");

        // 合并本地数字字典流
        mergeLocalXml(resourcePath, type);

        // 合并离线数字字典流
        this.mergeOffline(type);

        // 合并远程数字字典流
        if (loadProfile) {
            this.mergeProfileXml(type);
        }

        // 进行本地缓存
        StateManager.setCache(resourcePath, this.xml);
    }

    /**
     * 合并本地数字字典流
     *
     * @param resourcePath 数字字典名称
     * @param type 数字字典类型
     */
    private void mergeLocalXml(String resourcePath, int type) {
        URL url = null;

        try {
            // Every classpath entry that has a file at this path contributes a URL, so several
            // jars may each add their own copy.
            Enumeration resources = getClass().getClassLoader().getResources(resourcePath);

            Vector urls = new Vector();

            // Inserting each URL at index 0 reverses the enumeration. For resources found in the
            // order A, B, C the list becomes C, B, A, so the first classpath entry is merged last
            // and its attributes win.
            for (; resources.hasMoreElements(); urls.insertElementAt(resources.nextElement(), 0));// 倒序排列，类路径中靠后的资源先合并

            for (int i = 0; i < urls.size(); i++) {
                url = (URL) urls.get(i);
                XMLElement element = new XMLElement();
                element.parseFromReader(new InputStreamReader(url.openStream()));
                this.log.debug("merge " + url);

                // For APPEND_BEGIN_ACTIONS the local files go through the append-only merge, and
                // for every other type they go through the general merge.
                if (type == APPEND_BEGIN_ACTIONS) {
                    this.mergeXMLAppendBeginActions(this, element);
                } else {
                    this.merge(element);
                }
            }
        } catch (Exception ex) {
            // A single try covers the whole loop, so a parse or IO failure on one URL stops all
            // remaining local files. The logged url is null if getResources itself failed.
            this.log.error("Can not parse xml " + url);
        }
    }

    /**
     * 获取离线数字字典的流并且merge
     *
     * @param type 类型常量
     */
    private void mergeOffline(int type) {
        // 只有Layout Manager合并离线数字字典
        if (type != LAYOUT_MANAGER) {
            return;
        }

        // 状态标志第1位被置位时不合并
        int flags = StateManager.getInstance().getSysState().getStateFlags();

        // Bit 0 of the state flags turns offline merging off. For example, flags 5 (binary 101)
        // gives 1 and skips the merge, while flags 4 gives 0 and lets it run.
        if ((flags & 1) != 0) {
            return;
        }

        try {
            // Asks for the offline folder itself; each result is either a file: directory URL or a
            // jar: URL pointing inside an archive.
            Enumeration resources = this.getClass().getClassLoader().getResources("resource/framework/offline");// 获取离线数字字典的文件夹URL

            while (resources.hasMoreElements()) {
                URL dirUrl = (URL) resources.nextElement();
                String urlString = dirUrl.toString();
                // For a jar URL, getFile() returns something like
                // "file:/lib/app.jar!/resource/framework/offline", so the URI path is
                // "/lib/app.jar!/resource/framework/offline".
                URI uri = new URI(dirUrl.getFile());
                if (urlString.startsWith("file")) {
                    File dir = new File(new URI(urlString));

                    if (dir.isDirectory()) {
                        // The filter is this object's accept method, so only names ending in "xml"
                        // are listed. The folder is read one level deep, without recursion.
                        File files[] = dir.listFiles(this);
                        for (int i = 0; i < files.length; i++) {
                            URL fileUrl = files[i].toURL();
                            XMLElement element = new XMLElement();
                            element.parseFromReader(new InputStreamReader(fileUrl.openStream()));
                            this.log.debug("merge offline " + fileUrl);
                            this.merge(element);
                        }
                    }
                } else if (urlString.startsWith("jar")) {
                    String path = uri.getPath();
                    // The greedy group keeps everything before the last "!". The sample path above
                    // gives the jar file path "/lib/app.jar".
                    Matcher matcher = Pattern.compile("(.*)!.*").matcher(path);
                    if (matcher.matches()) {
                        String jarPath = matcher.group(1);
                        JarFile jar = new JarFile(jarPath);
                        Enumeration entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String entryName = ((ZipEntry) entries.nextElement()).getName();
                            // Entries are matched on their full name inside the jar. This takes
                            // XML files in nested folders under the offline folder, and also any
                            // name that merely starts with "resource/framework/offline".
                            if (!entryName.matches("resource/framework/offline.*\\.xml")) {
                                continue;
                            }
                            // Rebuilds a jar URL for each matching entry so that it can be opened
                            // and parsed like a classpath resource.
                            URL entryUrl = new URL("jar:file:" + jar.getName() + "!/" + entryName);
                            XMLElement element = new XMLElement();
                            element.parseFromReader(new InputStreamReader(entryUrl.openStream()));
                            this.log.debug("merge offline " + entryUrl);
                            this.merge(element);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a URI syntax error or an unreadable jar, ends the whole offline
            // merge; only the message is logged.
            this.log.error("merge offline failure " + ex.getMessage());
        }
    }

    /**
     * 合并远程数字字典流
     *
     * @param type 类型
     */
    private void mergeProfileXml(int type) {
        try {
            String profileType = null;

            // Maps the type to the profile name the server expects; codes 1, 2 and 4 send
            // "Unknown".
            switch (type) {
            case 3:
                profileType = "LayoutManager";
                break;
            case 5:
                profileType = "WindowManager";
                break;
            case 6:
                profileType = "Append Mode";
                break;
            default:
                profileType = "Unknown";
            }

            // The request is built and sent on a connection made from the global server address,
            // port and connect mode, naming the profile module, the getUserProfile command and the
            // current user, domain and profile type.
            ConnectManager connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            connectManager.setType("ProfileModule");
            connectManager.setCommand("getUserProfile");
            connectManager.setData("UserName", GlobalInfo.getUserID());
            connectManager.setData("Domain", GlobalInfo.getDomain());
            connectManager.setData("Type", String.valueOf(profileType));
            connectManager.sendMsg();

            // An "error" command in the reply means there is no profile, so nothing is merged.
            if (connectManager.getCommand().equals("error")) {
                this.log.error("Can not get user profile");
                return;
            }

            // The attachment holds a serialized list whose elements are read back through the
            // restricted stream below.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(connectManager.getAttachement("Content-ID", "bytearray"));
            ObjectInputStream objectStream = createProfileInputStream(byteStream);
            ArrayList profiles = (ArrayList) objectStream.readObject();
            objectStream.close();

            // Each list element's string form is parsed as a separate XML document and merged in
            // list order, so later profiles can overwrite earlier ones.
            for (int i = 0; i < profiles.size(); i++) {
                String content = profiles.get(i).toString();
                XMLElement element = new XMLElement();
                element.parseString(content);
                this.log.debug("merge user profile " + profileType);

                // Window Manager profiles use the append-only merge here, even though their local
                // files used the general merge.
                if (type == APPEND_BEGIN_ACTIONS || type == WINDOW_MANAGER) {
                    this.mergeXMLAppendBeginActions(this, element);
                } else {
                    this.merge(element);
                }
            }
        } catch (Exception ex) {
            // Any failure here, including a rejected class during deserialization, is logged as a
            // warning. The tree keeps whatever was merged before the failure.
            this.log.warn("Can not get user profile");
        }
    }

    /**
     * 创建只接受用户配置列表类型的对象输入流
     *
     * @param in 输入流
     * @return 对象输入流
     */
    private static ObjectInputStream createProfileInputStream(InputStream in) throws IOException {
        // resolveClass is called for each class descriptor in the stream, before that class is
        // loaded.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only ArrayList and String may appear. Any other class name throws
                // InvalidClassException, which makes readObject fail in mergeProfileXml.
                if (!name.equals(ArrayList.class.getName()) && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in user profile");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * 以追加Begin-actions子节点的方式合并
     *
     * @param message 合并目标
     * @param element 要合并的XML
     */
    private XMLMessage mergeXMLAppendBeginActions(XMLMessage message, XMLElement element) {
        // An empty path means the children of element are treated as direct children of the MVC
        // root.
        return this.mergeXMLAppendBeginActions(message, "", element);
    }

    /**
     * 以追加Begin-actions子节点的方式合并
     *
     * @param message 合并目标
     * @param path 当前节点路径
     * @param element 要合并的XML
     * @return 合并目标
     */
    private XMLMessage mergeXMLAppendBeginActions(XMLMessage message, String path, XMLElement element) {
        // Unlike merge, this variant drops children it cannot place. Named children with no
        // matching node are dropped below the root, and unnamed children are dropped unless they
        // fill a Begin-actions node or an empty placeholder.
        Vector children = element.getChildren();

        for (Enumeration it = children.elements(); it.hasMoreElements();) {
            final XMLElement child = (XMLElement) it.nextElement();
            String name = child.getName(), nodeName = child.getStringAttribute("NAME"), on = child.getStringAttribute("On");

            // The lookup is made on this object but writes go to message; every call here passes
            // this as message, so both refer to the same tree.
            if (nodeName != null && this.getNode(path + "/" + name + "/@NAME=" + nodeName) != null) {

                for (Enumeration e = child.enumerateAttributeNames(); e.hasMoreElements();) {
                    String attrName;
                    attrName = (String) e.nextElement();
                    this.log.debug("new attribute '" + attrName + "=" + child.getStringAttribute(attrName)
                            + "' has been merged to '" + path + "/" + name + "/@NAME=" + nodeName + "'");
                    message.setNodeAttr(path + "/" + name + "/@NAME=" + nodeName, attrName, child.getStringAttribute(attrName));
                }

                // The grandchildren are serialized and wrapped in a single <c> element so that
                // parseString gets one root. The recursive call then sees them as children of the
                // wrapper, resolved under the matched named node.
                String childXml = "";
                for (Enumeration e = child.getChildren().elements(); e.hasMoreElements();) {
                    final XMLElement grandChild = (XMLElement) e.nextElement();
                    childXml += grandChild;
                }

                if (!childXml.equals("")) {
                    XMLElement wrapper = new XMLElement();
                    wrapper.parseString("<c>" + childXml + "</c>");
                    this.mergeXMLAppendBeginActions(message, path + "/" + name + "/@NAME=" + nodeName, wrapper);
                }

                continue;
            }

            // At the root, any child without a matching NAME is added as a new top-level node.
            if (path.equals("")) {
                this.log.debug("new xml element(" + name + " " + nodeName + ") has been merged");
                message.addNode(child);
                continue;
            }

            if (nodeName == null) {
                // 将Begin-actions的子节点追加到已有的Begin-actions节点下
                if (name.equals("Begin-actions")) {
                    // For example, at path "/Function/@NAME=Login" an incoming <Begin-actions>
                    // with two actions adds both of them under
                    // "/Function/@NAME=Login/Begin-actions".
                    Vector actions = child.getChildren();

                    for (Enumeration e = actions.elements(); e.hasMoreElements();) {
                        final XMLElement action = (XMLElement) e.nextElement();
                        message.addNode(path + "/" + name, action);
                    }
                } else if (on != null && name.equals("Listen")) {

                    // A Listen with an On value replaces the existing Listen with that ON only if
                    // the existing one has empty content; otherwise the incoming element is
                    // dropped.
                    XMLElement node = this.getNode(path + "/" + name + "/@ON=" + on);
                    if (node != null && node.getContent().equals("")) {
                        this.log.debug("'" + path + "/" + name + "/@ON=" + on + "' has been overwritten");
                        message.delNode(path + "/" + name + "/@ON=" + on);
                        message.addNode(path, child);
                    }
                } else {
                    // Any other unnamed child replaces a same-named node only when that node's
                    // content is empty.
                    XMLElement node = this.getNode(path + "/" + name);
                    if (node != null && node.getContent().equals("")) {
                        this.log.debug("'" + path + "/" + name + "' has been overwritten");
                        message.delNode(path + "/" + name);
                        message.addNode(path, child);
                    }
                }
            }
        }

        // Returns the same message object that was passed in, so callers may chain calls or ignore
        // the result.
        return message;
    }

    /**
     * 将XML合并到根节点
     *
     * @param element 要合并的XML
     */
    public void merge(XMLElement element) {
        // Starting with an empty path makes the incoming root's children merge against the MVC
        // root.
        this.merge("", element);
    }

    /**
     * 将XML的子节点合并到指定路径下
     *
     * @param path 当前节点路径
     * @param element 要合并的XML
     */
    private void merge(String path, XMLElement element) {
        // Ensures a /Function node exists so that root-level Function children can be merged into
        // it. The check runs on every recursive call but creates the node only once.
        if (this.getNode("/Function") == null) {
            this.createNode("/Function", "");
        }

        Vector children = element.getChildren();

        // Merge 传入XML的各个子节点
        for (Enumeration it = children.elements(); it.hasMoreElements();) {
            final XMLElement child = (XMLElement) it.nextElement();
            String name = child.getName(), nodeName = child.getStringAttribute("NAME"), on = child.getStringAttribute("On");

            // When an incoming child's NAME matches an existing sibling, every incoming attribute
            // overwrites or is added on that node. For example, merging <Form NAME="A" title="y"/>
            // into an existing <Form NAME="A" title="x"/> changes title to y.
            if (nodeName != null && this.getNode(path + "/" + name + "/@NAME=" + nodeName) != null) {
                for (Enumeration e = child.enumerateAttributeNames(); e.hasMoreElements();) {
                    final String attrName = (String) e.nextElement();
                    this.log.debug("new attribute '" + attrName + "=" + child.getStringAttribute(attrName)
                            + "' has been merged to '" + path + "/" + name + "/@NAME=" + nodeName + "'");
                    this.setNodeAttr(path + "/" + name + "/@NAME=" + nodeName, attrName, child.getStringAttribute(attrName));
                }

                String childXml = "";
                for (Enumeration e = child.getChildren().elements(); e.hasMoreElements();) {
                    final XMLElement grandChild = (XMLElement) e.nextElement();
                    childXml += grandChild;
                }

                // Named children are merged level by level through the <c> wrapper, so deeper
                // named nodes combine with existing ones instead of being duplicated.
                if (!childXml.equals("")) {
                    XMLElement wrapper = new XMLElement();
                    wrapper.parseString("<c>" + childXml + "</c>");
                    this.merge(path + "/" + name + "/@NAME=" + nodeName, wrapper);
                }
            } else {

                if (path.equals("")) {

                    // A root-level Function has its children merged into the single /Function
                    // node, so each source adds to one Function node instead of adding another.
                    if (child.getName().equals("Function")) {
                        this.merge("/Function", child);
                    } else {
                        this.log.debug("new xml element(" + name + " " + nodeName + ") has been merged");
                        this.addNode(child);
                    }
                } else {

                    // An unnamed child first removes an existing empty-content node it corresponds
                    // to. It is then always added, so a node that has content stays and the
                    // incoming copy sits beside it.
                    if (nodeName == null) {

                        if (on != null && name.equals("Listen")) {

                            XMLElement node = this.getNode(path + "/" + name + "/@ON=" + on);
                            if (node != null && node.getContent().equals("")) {
                                this.log.debug("'" + path + "/" + name + "/@ON=" + on
                                        + "' has been overwritten");
                                this.delNode(path + "/" + name + "/@ON=" + on);
                            }
                        } else {
                            XMLElement node = this.getNode(path + "/" + name);
                            if (node != null && node.getContent().equals("")) {
                                this.log.debug("'" + path + "/" + name + "' has been overwritten");
                                this.delNode(path + "/" + name);
                            }
                        }
                    }

                    // This runs for both named children with no match and unnamed children, after
                    // any empty placeholder has been removed.
                    this.addNode(path, child);
                }
            }
        }
    }

    /**
     * 文件名过滤器，只接受以xml结尾的文件
     */
    public boolean accept(File dir, String name) {
        // Any name ending in "xml" is accepted, with or without a dot, and directories are not
        // filtered out.
        return name.endsWith("xml");
    }
}
