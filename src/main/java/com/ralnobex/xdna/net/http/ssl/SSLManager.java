/*
 * Imports a certificate file into a keystore file named truststore, in the process working
 * directory, by running keytool through a shell. The shell is chosen from the os.name property:
 * cmd.exe for Windows names other than Windows 95, command.com for Windows 95, and /bin/sh with a
 * fixed keytool directory for any other system. The process is started, one confirmation answer
 * chosen by the default locale is written to its standard input, and success means the process
 * exited with status 0. The answer is kept in a static field that every call overwrites.
 */
package com.ralnobex.xdna.net.http.ssl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

public class SSLManager
{
    static final String KEYTOOL_WINDOWS_PATH = "";
    /**
     * Put directly in front of "keytool", so it must end with a path separator; only the
     * non-Windows branch uses it.
     */
    static final String KEYTOOL_LINUX_PATH   = "/usr/java/j2sdk1.4.0_01/bin/";
    /**
     * Set on every InstallCertificate call before the process starts; because it is static, all
     * callers share one value.
     */
    static String STR_YES;

    public SSLManager()
    {

    }

    /**
     * Imports a certificate into the local truststore by running keytool.
     *
     * @return true if keytool exited with status 0
     */
    public static boolean InstallCertificate(String alias, String certFile, String pwd)
    {

        String[] command;
        // os.name is compared exactly, so "Windows 95" gets its own branch while any other name
        // starting with "Windows" uses cmd.exe.
        String os = System.getProperty("os.name");
        System.out.println(os);
        if (os.equals("Windows 2000"))
        {
            command = new String[3];
            command[0] = "cmd.exe";
            command[1] = "/C";
            // The whole keytool invocation goes to the shell as one argument after /C, so the
            // shell splits it on spaces; the arguments are joined with single spaces and are not
            // quoted.
            command[2] = "keytool " +
                    "-import " +
                    "-alias " + alias + " " +
                    "-file " + certFile + " " +
                    "-keystore truststore " +
                    "-storepass " + pwd;
        }
        else if (os.equals("Windows NT") || (os.startsWith("Windows") && !os.equals("Windows 95")))
        {
            command = new String[3];
            command[0] = "cmd.exe";
            command[1] = "/C";
            command[2] = "keytool " +
                    "-import " +
                    "-alias " + alias + " " +
                    "-file " + certFile + " " +
                    "-keystore truststore " +
                    "-storepass " + pwd;
        }
        else if (os.equals("Windows 95"))
        {
            command = new String[3];
            command[0] = "command.com";
            command[1] = "/C";
            command[2] = "keytool " +
                    "-import " +
                    "-alias " + alias + " " +
                    "-file " + certFile + " " +
                    "-keystore truststore " +
                    "-storepass " + pwd;
        }
        else
        {
            command = new String[3];
            command[0] = "/bin/sh";
            command[1] = "-c";
            // Unlike the Windows branches, keytool is reached through the fixed directory prefix
            // instead of a search of the PATH.
            command[2] = KEYTOOL_LINUX_PATH +
                    "keytool " +
                    "-import " +
                    "-alias " + alias + " " +
                    "-file " + certFile + " " +
                    "-keystore truststore " +
                    "-storepass " + pwd;
        }
        // Locale.toString gives language_COUNTRY, e.g. zh_TW; only zh_TW selects a different
        // answer, and every other locale answers "yes".
        String lang = Locale.getDefault().toString();
        System.out.println(lang);
        if (lang.equals("zh_TW")) {
            STR_YES = "\ufffdO";
        }
        else if (lang.equals("zh_CN")) {
            STR_YES = "yes";
        }
        else if (lang.equals("EN")) {
            STR_YES = "yes";
        }
        else {
            STR_YES = "yes";
        }

        try
        {
            Process process = Runtime.getRuntime().exec(command);
            OutputStream os2 = process.getOutputStream();
            PrintWriter writer = new PrintWriter(os2);
            // answer keytool's "trust this certificate?" prompt
            writer.println(STR_YES);
            writer.flush();
            // Closing stdin after the answer lets keytool see end of input instead of waiting for
            // more.
            writer.close();

            // Blocks until the keytool process ends; its exit status alone decides the result.
            int e = process.waitFor();

            System.out.println("ExitValue: " + e);
            if (e != 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (Throwable t)
        {
            // Any failure, including a shell that cannot be started or an interrupted wait, is
            // printed and returned as false instead of thrown.
            t.printStackTrace();
            return false;
        }
    }


    public static void main(String args[])
    {
        // Imports XDNA.cer under alias XDNA with a fixed store password.
        InstallCertificate("XDNA", "XDNA.cer", "111111");
    }
}
