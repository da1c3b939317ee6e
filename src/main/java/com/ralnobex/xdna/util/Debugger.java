/*
 * Keeps one java.util.logging wrapper per namespace in a static table and sends messages to a
 * console handler, a buffered file handler, or both. The logger level comes from the static debug
 * string, read only when handlers are built: SEVERE, WARNING or INFO select that level and
 * anything else turns logging off. EnableDebug then either applies that level or forces OFF. The
 * logging methods are synchronized per instance and append a stack trace when given a Throwable.
 */
package com.ralnobex.xdna.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

public class Debugger
{
    /**
     * Store all debugger instances.
     */
    public static Hashtable debuggerTable = new Hashtable();

    private static Level defaultLevel = Level.ALL;

    /**
     * Recomputed from debug each time any instance builds handlers and shared by all instances, so
     * the latest build decides what EnableDebug(true) applies.
     */
    private static Level gdlevel = Level.OFF;

    private static String debug = "OFF";

    private Logger debugLogger = null;

    private String logNamespace = null;

    private boolean logConsole = false;

    private boolean logFile = false;
    
    /**
     * Guards InitializeLogger so handlers are attached once, until configDebugger clears it.
     */
    private boolean bInit = false;
    
    private Debugger(String namespace, boolean console, boolean file, boolean debug)
    {
        this.logNamespace = namespace;
        this.logConsole = console;
        this.logFile = file;
        
        // Must run before EnableDebug, which reads the gdlevel computed here.
        getDebugLogger();
        
        EnableDebug(debug);
    }

    public static Debugger getDebugger()
    {
        return Debugger.getDebugger("Debug", true, false, true);
    }
    
    public static Debugger getDebugger(String namespace)
    {
        return Debugger.getDebugger(namespace, true, false, true);
    }
    
    /**
     * The first call for a namespace fixes its flags; later calls with other flags get the
     * existing instance unchanged, so configDebugger is the way to change them.
     */
    public static Debugger getDebugger(String namespace, boolean console, boolean file, boolean debug)
    {
        Debugger dg = (Debugger)debuggerTable.get(namespace);
        if(dg == null)
        {
            dg = new Debugger(namespace, console, file, debug);
            debuggerTable.put(namespace, dg);
        }
        
        return dg;
    }

    public void configDebugger(boolean console, boolean file, boolean debug)
    {
        this.logConsole = console;
        this.logFile = file;
        
        // Clearing both makes getDebugLogger rebuild the handlers. Logger.getLogger returns the
        // same named logger, and its old handlers are removed first.
        this.debugLogger = null;
        this.bInit = false;
        getDebugLogger();
        
        EnableDebug(debug);
    }
    
    private Logger getDebugLogger()
    {
        if (debugLogger == null)
        {
            debugLogger = Logger.getLogger(logNamespace);
            InitializeLogger();
        }
        
        return debugLogger;
    }

    private void InitializeLogger()
    {
        if(!bInit)
        {
            if(debug.compareToIgnoreCase("SEVERE")==0)
            {
                gdlevel = Level.SEVERE;
            }
            else if(debug.compareToIgnoreCase("WARNING")==0)
            {
                gdlevel = Level.WARNING;
            }
            else if(debug.compareToIgnoreCase("INFO")==0)
            {
                gdlevel = Level.INFO;
            }
            else
            {
                gdlevel = Level.OFF;
            }
            
            // Keeps records from also reaching the root logger's handlers.
            this.debugLogger.setUseParentHandlers(false);
            //remove itself's Handlers
            Handler[] handlers = debugLogger.getHandlers();
            // Detaching existing handlers keeps a rebuild from writing each record twice.
            if(handlers != null || handlers.length > 0)
            {
                for(int i = 0; i < handlers.length; i++)
                {
                    this.debugLogger.removeHandler(handlers[i]);
                }
            }
            
            DebugFormatter df = new DebugFormatter();
            if(this.logConsole)
            {
                ConsoleHandler ch = new ConsoleHandler();
                ch.setLevel(Level.ALL);
                ch.setFormatter(df);
                this.debugLogger.addHandler(ch);
            }
            
            if(this.logFile)
            {
                try
                {
                    String pattern = "home/logs/debug/" + logNamespace + ".%u.%g.log";
                    // Files go under home/logs/debug, named by namespace, and limit 0 means no
                    // size limit. If the directory is missing the constructor throws, and file
                    // logging is turned off for this instance.
                    FileHandler fh = new FileHandler(pattern, 0, 31);
                    fh.setFormatter(df);
                    // Buffers up to 100 records ahead of the file handler; with push level ALL,
                    // each record is pushed through at once.
                    MemoryHandler mh = new MemoryHandler(fh, 100, Level.ALL);
                    this.debugLogger.addHandler(mh);
                }
                catch(Exception ex)
                {
                    this.logFile = false;
                    ex.printStackTrace();
                }
            }
            this.debugLogger.setLevel(gdlevel);
            bInit = true;
        }
    }
    
    public void EnableDebug(boolean bEnable)
    {
        if(bEnable)
        {
            // Applies the level computed from debug, which is OFF unless debug was SEVERE, WARNING
            // or INFO.
            defaultLevel = gdlevel;
        }
        else
        {
            defaultLevel = Level.OFF;
        }

        getDebugLogger().setLevel(defaultLevel);
    }

    public synchronized void print(String message)
    {
        getDebugLogger().log(Level.INFO, message);
    }
    
    public synchronized void info(String message)
    {
        getDebugLogger().info(message);
    }
    
    public synchronized void warning(String message)
    {
        getDebugLogger().warning(message);
    }
    
    public synchronized void severe(String message)
    {
        getDebugLogger().severe(message);
    }
    
    public synchronized void print(String message, Throwable t)
    {
        getDebugLogger().log(Level.INFO, message + "\n\n" + getStackTrace(t));
    }

    public synchronized void info(String message, Throwable t)
    {
        getDebugLogger().info(message + "\n\n" + getStackTrace(t));
    }
    
    public synchronized void warning(String message, Throwable t)
    {
        getDebugLogger().warning(message + "\n\n" + getStackTrace(t));
    }
    
    public synchronized void severe(String message, Throwable t)
    {
        getDebugLogger().severe(message + "\n\n" + getStackTrace(t));
    }
    
    /**
     * Levels 1 to 6 map from SEVERE down to FINEST, and other values are dropped. Since the logger
     * level is never below INFO, levels 4 to 6 never get through.
     */
    public synchronized void print(int level, String message)
    {
        switch(level)
        {
            case 1:
                getDebugLogger().log(Level.SEVERE, message);
                break;
            case 2:
                getDebugLogger().log(Level.WARNING, message);
                break;
            case 3:
                getDebugLogger().log(Level.INFO, message);
                break;
            case 4:
                getDebugLogger().log(Level.FINE, message);
                break;
            case 5:
                getDebugLogger().log(Level.FINER, message);
                break;
            case 6:
                getDebugLogger().log(Level.FINEST, message);
                break;
            default:
        }
    }

    public static String getDebug()
    {
        return debug;
    }

    public static void setDebug(String debug)
    {
        // Read only by InitializeLogger, so Debuggers that are already built keep their level
        // until configDebugger runs.
        Debugger.debug = debug;
    }

    /**
     * Elapsed time since startTime in milliseconds, e.g. a start 250 ms ago gives "(250ms)".
     */
    public String getTimeOffset(long startTime)
    {
        return "(" + String.valueOf(System.currentTimeMillis() - startTime) + "ms)";
    }

    /**
     * Renders the full printStackTrace output, causes included, into a string.
     */
    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
