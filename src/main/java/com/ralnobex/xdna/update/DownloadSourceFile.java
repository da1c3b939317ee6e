/*
 * Fetches the source of each update entry whose operation is ADD or UPDATE into a GUID-named
 * subdirectory of a shared temp directory, then rewrites the entry's source to the local file
 * path. A source is read either as a remote file or as the data column of a remote database row,
 * depending on what URLParser returns. Each copy is hashed with MD5 while it is written and
 * rejected if the hex digest differs from the entry's expected value. When a download fails, the
 * download methods empty and remove the subdirectory with clearTempFile and rethrow an
 * IOException.
 */
package com.ralnobex.xdna.update;

import com.ralnobex.util.GUID;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.xsql.XStatementImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.List;

public class DownloadSourceFile
{
    /**
     * Holds the descriptor of the most recently parsed source; it is overwritten for each entry.
     */
    private URLDesc ud;
    /**
     * Static, so setTempDir affects every instance; with the default empty string, paths start
     * with the separator itself.
     */
    private static String tempDir = "";
    private String dirName;
    /**
     * Null until the first download creates the subdirectory, and null again after clearTempFile
     * removes it.
     */
    private File dirFile = null;
    private static String CheckAgri = "MD5";
    /**
     * Size in bytes of each read, 102400 (100 KiB).
     */
    private final static int BUFFER_SIZE = 102400;
    /**
     * Connection settings passed unchanged to the remote file stream and to the remote statement.
     */
    private String host;
    private String mode;
    private int port;

    public DownloadSourceFile(String host, int port, String mode)
    {
        this.host = host;
        this.port = port;
        this.mode = mode;
    }

    public static void setTempDir(String value)
    {
        tempDir = value;
    }

    public boolean downloadFileList(List fileList) throws IOException
    {
        // The subdirectory is created lazily at the first entry that needs a download, once per
        // call; a list with no ADD or UPDATE entry creates nothing.
        boolean isFirst = true;
        try
        {
            for (int i = 0; i < fileList.size(); i++)
            {
                UpdateFileInfo ufi = (UpdateFileInfo) fileList.get(i);
                if (ufi.getOpCode() == UpdateFileHandler.ADD ||
                    ufi.getOpCode() == UpdateFileHandler.UPDATE)
                {
                    if (isFirst)
                    {
                        dirName = new GUID().toString();
                        dirFile = new File(tempDir + File.separator + dirName);
                        dirFile.mkdir();
                        isFirst = false;
                    }
                    ud = URLParser.parserURL(ufi.getSource());
                    // Changes the entry in place: its source becomes the local temp file path.
                    ufi.setSource(downloadFileAccUD(ud, ufi.getMd5()));
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            // A bad source string, a download error or a digest mismatch all remove the temp files
            // and are rethrown as IOException carrying only the original message.
            ex.printStackTrace();
            clearTempFile();
            throw new IOException(ex.getMessage());
        }

    }

    /**
     * Handles one entry and reuses an existing subdirectory, so repeated calls share it until
     * clearTempFile resets dirFile; entries with other op codes are returned unchanged.
     */
    public UpdateFileInfo downloadFile(UpdateFileInfo ufi) throws IOException
    {
        if (ufi.getOpCode() == UpdateFileHandler.ADD ||
            ufi.getOpCode() == UpdateFileHandler.UPDATE)
        {
            try
            {
                if(dirFile==null){
                    dirName = new GUID().toString();
                    dirFile = new File(tempDir + File.separator + dirName);
                    dirFile.mkdir();
                }
                ud = URLParser.parserURL(ufi.getSource());
                ufi.setSource(downloadFileAccUD(ud, ufi.getMd5()));
                return ufi;
            }
            catch (Exception ex)
            {
                clearTempFile();
                throw new IOException(ex.getMessage());
            }
        }
        else
        {
            return ufi;
        }
    }

    /**
     * Type 1 reads through XFileInputStream by file name, type 0 queries updateStorage for the row
     * whose id and version match, using a statement built from the EID, and any other type is
     * rejected.
     */
    private String downloadFileAccUD(URLDesc ud, String md5) throws Exception
    {
        XStatementImpl xsi;
        switch (ud.getType())
        {
            case 1:
                XFileInputStream xfis = null;
                try
                {
                    xfis = new XFileInputStream(ud.getFileName(), host, port, mode);
                    return saveToTempFile(xfis, md5);
                }
                catch (Exception ex)
                {
                    // Any failure, including a digest mismatch reported by saveToTempFile, is
                    // rethrown with a prefix naming the file channel.
                    throw new DownloadFileException(
                            "DownloadFile through xfile encounter Exception:" + ex.getMessage());
                }
            case 0:
                xsi = new XStatementImpl(ud.getEID(), host, port, mode);
                try
                {
                    ResultSet rs = xsi.executeQuery("select data from updateStorage " +
                                                     "where id='" + quoteLiteral(ud.getId()) + "' and " +
                                                     "version='" + quoteLiteral(ud.getVersion()) + "'");
                    // Only the first matching row is used.
                    if (rs.next())
                    {
                        return saveToTempFile(rs.getBinaryStream("data"), md5);
                    }
                    else
                    {
                        throw new DownloadFileException("DownloadFile through xsql encournter Exception:" +
                                "remote data not found!");
                    }
                }
                catch (Exception ex)
                {
                    throw new DownloadFileException("DownloadFile through xsql encounter Exception:" +
                                                    ex.getMessage());
                }
                finally
                {
                    // The statement is closed whether the row was found, missing or failed.
                    xsi.close();
                }
            default:
                throw new DownloadFileException("DownloadFile encounter not supported type!");
        }

    }

    /**
     * Doubles each single quote so the value stays inside the quoted SQL literal, e.g. a'b becomes
     * a''b; null stays null.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    private String saveToTempFile(InputStream is, String md5) throws IOException
    {
        // Each file gets a fresh GUID name inside the subdirectory, so two entries never overwrite
        // each other; dirName must already be set by a download method.
        String tempFileName = tempDir + File.separator + dirName + File.separator + new GUID().toString();
        FileOutputStream fos = null;
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance(CheckAgri);
            fos = new FileOutputStream(tempFileName);

            byte[] b = new byte[BUFFER_SIZE];
            int len = 0;
            // The same bytes are written and hashed in one pass, so the digest covers exactly what
            // reached the disk.
            while ( (len = is.read(b)) != -1)
            {
                fos.write(b, 0, len);
                md.update(b, 0, len);
                fos.flush();
            }
            // Compared with String.equals, so the expected value must match MD5.asHex output
            // exactly, including letter case.
            if (!MD5.asHex(md.digest()).equals(md5))
            {
                throw new IOException(CheckAgri + "_check Error!");
            }
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        catch (Exception ex)
        {
            throw new IOException(ex.getMessage());
        }
        finally
        {
            // Closes both the file and the supplied input stream; after a mismatch the partial
            // file stays on disk until clearTempFile runs.
            if (fos != null)
            {
                fos.close();
            }
            if (is != null)
            {
                is.close();
            }
        }
        return tempFileName;
    }

    /**
     * Deletes each file in the subdirectory, then the directory, and resets dirFile so the next
     * downloadFile creates a new one. It stops with an IOException at the first file it cannot
     * delete, leaving dirFile set; if the directory is already gone, dirFile is left as it is.
     */
    public void clearTempFile() throws IOException
    {
        if (dirFile != null)
        {
            if (dirFile.exists())
            {
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; ++i)
                {
                    if (!files[i].delete())
                    {
                        throw new IOException("Can not delete temp file:" + files[i].getName() + "!");
                    }
                }

                dirFile.delete();
                dirFile = null;
            }
        }
    }
}
