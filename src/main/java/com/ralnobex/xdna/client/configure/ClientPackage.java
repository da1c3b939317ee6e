package com.ralnobex.xdna.client.configure;

import com.ralnobex.util.GUID;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateDBKeyValue;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.util.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 打包工具：生成升级用的 SQL 脚本、文件列表和版本信息，由命令行参数驱动。
 */
public class ClientPackage
{
    private static final String CLIENT_ORIG_LOC = "admin@vendor.example/update/orig/";

    public static String getXDNA_DBScript(String PreSQL)
    {
        StringBuffer sb = new StringBuffer();
        List list = UpdateFileHandler.UpgradeDBScript2UpdateDBKeyValueList(PreSQL);
        for (int i = 0; i < list.size(); i++)
        {
            UpdateDBKeyValue udbkv = (UpdateDBKeyValue) list.get(i);
            if(udbkv.getEID().equals("XDNA") || udbkv.getEID().equals("XDNA_LC"))
                sb.append(udbkv.getSQL());
        }
        return sb.toString();
    }
    
    public static String removeXDNA_DBScript(String PreSQL)
    {
        StringBuffer sb = new StringBuffer();
        List list = UpdateFileHandler.UpgradeDBScript2UpdateDBKeyValueList(PreSQL);
        for (int i = 0; i < list.size(); i++)
        {
            UpdateDBKeyValue udbkv = (UpdateDBKeyValue) list.get(i);
            if(!udbkv.getEID().equals("XDNA") && !udbkv.getEID().equals("XDNA_LC"))
                sb.append(udbkv.getSQL());
        }
        return sb.toString();
    }
    
    
    public static void writeScript2File(String PreSQL, String filename)
    {
        try
        {
              System.out.println("Output:"+filename);
            File fs = new File(filename);
            FileOutputStream  writer = new FileOutputStream(fs);
            byte[] sql = PreSQL.getBytes("UTF-8");
            writer.write(sql);
            writer.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public static void relocate(String filename)
    {
      System.out.println("Relocate zip file:" + filename);
        File fs = new File(filename);
        Hashtable hs = new Hashtable();  //进行信息登记的表格
        try
        {
            File TMP_DIR = TempDir.createGeneratedName("relocate_", null);
            TMP_DIR.deleteOnExit();
            ZipFile zf = new ZipFile(fs);
            Enumeration zes = zf.entries();
            while (zes.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) zes.nextElement();
                File nfs = new File(TMP_DIR.getPath() + File.separator  + entry.getName());
                if (entry.isDirectory())
                {
                    (nfs).mkdirs() ;
                    continue;
                }
                       
                String cfilename = nfs.getName();
                
                String cpath = entry.getName().replaceAll(cfilename + "$", "");
                InputStream is = zf.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(nfs);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                int rbytes = 0;
                byte[] buf = new byte[UpdateFileHandler.BUFFER_SIZE];
                while ( (rbytes = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, rbytes);
                    md5.update(buf, 0, rbytes);
                    fos.flush();
                }
                fos.close();

                // 内容相同的 client/ 与 server/ 文件合并到 common/ 目录
                String key = MD5.asHex(md5.digest());
                if(!hs.containsKey(key))
                {
                    String values[] = {cpath, cfilename};
                    hs.put(key, values);
                }
                else
                {
                    String keyValues[] = (String [])hs.get(key);
                    String path = keyValues[0];
                    String name = keyValues[1];
                    if( (path.matches("^(client/|server/).*")) && cfilename.equals(name)
                        && cpath.replaceAll("^(client/|server/)", "common/").equals(path.replaceAll("^(client/|server/)", "common/")))
                    {
                        String newpath = path.replaceAll("^(client/|server/)", "common/");
                         (new File(TMP_DIR + "/" + newpath)).mkdirs();
                        UpdateFileHandler.filecopy(TMP_DIR + "/" + path+name, TMP_DIR + "/" + newpath+name);
                        (new File(TMP_DIR + "/" + path+name)).delete();//Remove src file
                        (new File(TMP_DIR + "/" + cpath+cfilename)).delete();//Remove dst file
                        hs.remove(key);
                        String newvalues[] = {newpath, name};
                        hs.put(key, newvalues);
                    }
                }
            }//end while
            
            System.out.println("Create new zip file.");
            zip(filename +".new", TMP_DIR);
            System.out.println("Remove Temp File:"+TMP_DIR.getName());
            UpdateFileHandler.rmdir(TMP_DIR.getName());
            System.out.println("Remove Old Zip File:"+filename);
            fs.delete();
            UpdateFileHandler.filecopy(filename +".new", filename);
            (new File(filename +".new")).delete();
            System.out.println("[OK]");
        }//end try
        catch(Exception ex)
                        {
                          ex.printStackTrace();
                        }
                    }
                    
    public static void zip(String zipFileName, File inputFile) throws Exception{
           ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
           zip(out, inputFile, "");
           out.close();
       }

    public static void zip(ZipOutputStream out, File f, String base) throws Exception{
           if (f.isDirectory()) {
               File[] fl = f.listFiles();
               out.putNextEntry(new ZipEntry(base + "/"));
               base = base.length() == 0 ? "" : base + "/";
               for (int i = 0; i < fl.length; i++) {
                   zip(out, fl[i], base + fl[i].getName());
               }
           }
           else {
               out.putNextEntry(new ZipEntry(base));
                FileInputStream in = new FileInputStream(f);
               int b;
               while ( (b = in.read()) != -1) {
                   out.write(b);
               }
               in.close();
            }
        }

    public static String addNewVersion(PackageInformations kvs)
    {
        return addNewVersion(kvs.getAppName(), kvs.getVersion(), kvs.getClientScript(), kvs.getChangeLog(), kvs.getServerScript(), kvs.getRemoveClientScript(), kvs.getRemoveServerScript(), kvs.toString(), kvs.getMajorVersion(), kvs.getCreateDate());
    }
    
    public static String addNewVersion(String app, String version, String clientSQL, String changeLog, String serverSQL, String removeClientScript, String removeServerScript, String properties, String majorVersion, String createdate)
    {
        StringBuffer sqls = new StringBuffer();
        sqls.append("\n-------------------------------------------------------- APP:").append(app).append(" Version:").append(version).append(" Date:").append(createdate).append("\n");
        sqls.append("insert into ")
        .append("updateNewVersion")
        .append("(app, version, dbscript, changelog, dbscriptserver, removeclientdbscript, removeserverdbscript, properties, majorversion, status, updatedate) values('")
        .append(removeSQLInvalidChar(app)).append("','")
        .append(removeSQLInvalidChar(version)).append("','")
        .append(removeSQLInvalidChar(clientSQL)).append("','")
        .append(removeSQLInvalidChar(changeLog)).append("','")
        .append(removeSQLInvalidChar(serverSQL)).append("','")
        .append(removeSQLInvalidChar(removeClientScript)).append("','")
        .append(removeSQLInvalidChar(removeServerScript)).append("','")
        .append(removeSQLInvalidChar(properties.toString())).append("','")
        .append(majorVersion)
        .append("','")
        .append("Running")
        .append("','")
        .append(createdate)
        .append("');\n\n");
        return sqls.toString();
    }

    public static String removeSQLInvalidChar(String sql)
    {
        sql = sql.replaceAll("'", "\'\'");
        return sql;
    }
    
    public static String addFileList(UpdateFileInfo info)
    {
        StringBuffer sqls = new StringBuffer();
        sqls.append("insert into ").append("updateFileList"+"(id, version, filename, filesize, app, md5, source, dest, vendor, place)  values")
        .append("(")
        .append("'").append(info.getId()).append("','")
        .append(info.getVersion()).append("', '")
        .append(info.getFilename()).append("', ")
        .append(info.getSize()).append(", '")
        .append(info.getApp()).append("', '")
        .append(info.getMd5()).append("', '")
        .append(info.getSource()).append("', '")
        .append(info.getDest()).append("', '")
        .append(info.getVendor()).append("', '")
        .append(info.getPlace()).append("'")
        .append(");\n");
        return sqls.toString();
    }
    
    public static String handleProfile(Map profiles) throws Exception
    {
        Iterator its = profiles.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        while(its.hasNext())
        {
            Map profile = (Map)profiles.get((String)its.next());
            String pro_id = (String)profile.get("pro_id");
            String type = (String)profile.get("type");
            String content = (String)profile.get("content");
            content = removeSQLInvalidChar(content);
            String description = (String)profile.get("description");
            description = removeSQLInvalidChar(description);
            String dir = (String)profile.get("dir");
            dir = removeSQLInvalidChar(dir);
            sb.append("insert into ").append("profiletable");
            sb.append("(pro_id,type,content,description,dir) values('");
            sb.append(pro_id).append("','");
            sb.append(type).append("','");
            sb.append(content).append("','");
            sb.append(description).append("','");
            sb.append(dir).append("');\n");
            sb.append("insert into ").append("functionsort");
            sb.append("(dir,sequence) values('");
            sb.append(dir).append("',").append(200).append(");\n");
        }
        return sb.toString();
    }
    
    public static void main(String[] args)
    {
        if(args.length >0)
        {
            for(int i=0;i<args.length;i++)
            {
                if(args[i].startsWith("clientVersion="))
                {
                    String value[] = args[i].substring("clientVersion=".length()).split(",");
                    String app = value[0];
                    String version = value[1];
                    String vendor = value[2];
                    String serverroot = value[3];
                    String eid = value[4];
                    String major_version = value[5];
                    
                    try
                    {
                        PackageInformations pi = new PackageInformations(UpdateFileHandler.getFileContent(serverroot+"/"+"package.properties"));
                        pi.setAppName(app);
                        pi.setVersion(version);
                        pi.setVendor(vendor);
                        pi.setEID(eid);
                        pi.setMajorVersion(major_version);
                        Calendar c = Calendar.getInstance();
                        pi.setCreateDate(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH)+1) + "/" +c.get(Calendar.DATE)+ " " +c.get(Calendar.HOUR_OF_DAY) + ":" +c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
                        pi.saveInfo(serverroot+"/"+"package.properties");
                        System.out.println("[Write] " +serverroot+"/"+"package.properties");
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
 
                }
                if(args[i].startsWith("setupUpdatefilesDB="))
                {
                    String value[] = args[i].substring("setupUpdatefilesDB=".length()).split(",");
                    String app = value[0];
                    String version = value[1];
                    String zipfile = value[2];
                    String vendor = value[3];
                    String serverroot = value[4];
                    String clientroot = value[5];
                    String custom_install =value[6];  
                    boolean isCustomApp = false;
                    try
                    {
                        PackageInformations customPi = new PackageInformations("");
                        List customList = new ArrayList();
                        String jbossRoot = serverroot + "home/data/";
                        //更新文件信息
                        {
                            System.out.println("APP:"+app);
                            System.out.println("VERSION:"+version);
                            System.out.println("ZIP:"+zipfile);
                            System.out.println("VENDOR:"+vendor);
                            System.out.println("SERVERROOT:"+serverroot);
                            System.out.println("CLIENTROOT:"+clientroot);
                            System.out.println("CUSTOM_INSTALL:"+custom_install);                      
                            if("true".equalsIgnoreCase(custom_install))//自定义APP
                            {
                                String customZipFile = value[7];
                                System.out.println("CUSTOM_APP_ZIPFILE:"+customZipFile); 

                                isCustomApp = true;
                                System.out.println("[Custom installation] read PackageInformation...");
                                customPi = UpdateFileHandler.readPackageInformation(new File(customZipFile));
                                System.out.println("[Custom installation] analyze " +customPi.getAppName() + "...");
                                customList = UpdateFileHandler.getZipUpdateFiles(customPi.getAppName(), customPi.getVersion(), customZipFile, customPi.getVendor(), jbossRoot+CLIENT_ORIG_LOC+customPi.getAppName() , "all");
                                System.out.println("[Custom installation] get client db script...");
                                customPi.setClientScript("--Providor:"+customPi.getAppName()+"\n"+UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+customPi.getAppName()+"/"+"UPGRADE_CLIENT_DB_SCRIPT.SQL"));
                                System.out.println("[Custom installation] get server db script & profile...");
                                customPi.setServerScript("--Providor:"+customPi.getAppName()+"\n"+UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+customPi.getAppName()+"/"+"UPGRADE_SERVER_DB_SCRIPT.SQL"));
                                System.out.println("[Custom installation] get changeLog...");
                                customPi.setChangeLog(UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+customPi.getAppName()+"/"+"ChangeLog"));
                            }
                            

                        
                            System.out.println("get xdna orig update files...");
                            List list = UpdateFileHandler.getZipUpdateFiles(app, version, zipfile, vendor, jbossRoot+CLIENT_ORIG_LOC+app , "all");
                            
                            if(isCustomApp)
                            {
                                System.out.println("[Custom installation] merge update files informations ...");
                                list.addAll(customList);
                            }
                            
                            for(int j =0; j<list.size();j++)
                            {
                                UpdateFileInfo info = (UpdateFileInfo)list.get(j);
                                info.setId(new GUID().toString());
                                info.setOpCode(UpdateFileHandler.ADD);
                            }
                        
                            UpdateFileHandler.mkdir(clientroot+"/"+"home/upgrade");//if exists not meanings
                            UpdateFileHandler.ListArray2XMLfile(list, clientroot+"/"+"home/upgrade/new_version.xml", "client");
                            
                            //服务器导表信息UPGRADE_CLIENT_DB_SCRIPT
                            String client_db_script = UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+app+"/"+"UPGRADE_CLIENT_DB_SCRIPT.SQL");
                            String client_db_script_gb = UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+app+"/"+"UPGRADE_CLIENT_DB_SCRIPT.SQL"+".GB");
                            String changeLog = UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+app+"/"+"ChangeLog");
                            String server_db_script = UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+app+"/"+"UPGRADE_SERVER_DB_SCRIPT.SQL");
                            PackageInformations kvs = new PackageInformations(UpdateFileHandler.getFileContent(jbossRoot+CLIENT_ORIG_LOC+app+"/"+"package.properties"));
                            StringBuffer sql = new StringBuffer(server_db_script);
                            sql.append(addNewVersion(app, version, client_db_script, changeLog, server_db_script, "", "", kvs.toString(), kvs.getMajorVersion(), kvs.getCreateDate()));
                            
                            String client_db_script_all = client_db_script + "\n" + customPi.getClientScript();
                            String client_db_script_gb_all = client_db_script_gb + "\n" + customPi.getClientScript();
                            writeScript2File(client_db_script_all, clientroot + "XDNA_APP" + ".backup");
                            writeScript2File(client_db_script_gb_all, clientroot + "XDNA_APP_GB" + ".backup");
                            System.out.println("setting system.ini ...");
                            GlobalInfo.setAppMajorVersion(kvs.getAppName(), kvs.getMajorVersion());
                            GlobalInfo.setAppVersion(kvs.getAppName(), kvs.getVersion());
                            if(isCustomApp)
                            {
                                sql.append(addNewVersion(customPi));
                                GlobalInfo.setAppMajorVersion(customPi.getAppName(), customPi.getMajorVersion());
                                GlobalInfo.setAppVersion(customPi.getAppName(), customPi.getVersion());
                            }
                            else
                            {
                              GlobalInfo.setUpdateEnable(true);
                            }
                            GlobalInfo.saveConfig();
                            for(int j =0; j<list.size();j++)
                            {
                                UpdateFileInfo info = (UpdateFileInfo)list.get(j);
                                info.setSource("File://"+CLIENT_ORIG_LOC + info.getApp() + "/" +info.getSource());
                                sql.append(addFileList(info));
                            }
                            
                            if(isCustomApp)//ok like loadProfile
                            {
                                System.out.println("[Custom installation] filter XDNA_DB scripts...");
                                sql.append(handleProfile(customPi.getProfileDefinition()));
                                sql.append(getXDNA_DBScript(customPi.getServerScript()));
                                
                                System.out.println("[Custom installation] other EID SQL scripts...("+serverroot +customPi.getEID().toLowerCase()+".backup"+")");
                                writeScript2File(removeXDNA_DBScript(customPi.getServerScript()),serverroot+customPi.getEID().toLowerCase()+".backup");
                                if(!(customPi.getEID().equalsIgnoreCase("XDNA_DB") || customPi.getEID().equalsIgnoreCase("XDNA") || customPi.getEID().equalsIgnoreCase("XDNA_LC")))
                                  KenelConfig.writeEIDKernelConfig(serverroot+"conf/system.ini", customPi.getEID());
                                else
                                  System.out.println("[Error] EID Name error:" +customPi.getEID());
                            }

                            writeScript2File(sql.toString(), serverroot + "XDNA_DB" + ".backup");
                            
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
