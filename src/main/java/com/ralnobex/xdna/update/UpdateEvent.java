/*
 * Carries one status code and a description reporting the progress of an update to listeners; both
 * values can be changed after construction.
 */
package com.ralnobex.xdna.update;

public class UpdateEvent
{
    /**
     * Status codes for download, prepare, backup and upgrade outcomes; the constructor and
     * setStatus accept any int without checking it against these codes.
     */
    public final static int DOWNLOAD_FILE = 0;
    public final static int DOWNLOAD_PROGRESS = 1;
    public final static int DOWNLOAD_COMPLETE = 2;
    public final static int PREPARE_SUCCESS = 3;
    public final static int PREPARE_FAIL = 4;
    public final static int BACKUP_SUCCESS = 5;
    public final static int BACKUP_FAIL = 6;
    public final static int UPGRADE_FINISH = 7;
    public final static int UPGRADE_FINISH_FAIL = 8;
    public final static int DOWNLOAD_FILE_NAME = 9;
    public final static int DOWNLOAD_FILE_PROGRESS = 10;

    private int status;
    private String eventDesc;

    public UpdateEvent(int status, String eventDesc)
    {
        this.status = status;
        this.eventDesc = eventDesc;
    }

    public String getEventDesc()
    {
        return eventDesc;
    }

    public int getStatus()
    {
        return status;
    }

    public void setEventDesc(String desc)
    {
        this.eventDesc = desc;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
