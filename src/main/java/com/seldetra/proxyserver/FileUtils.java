/*
 * Small file helpers: a check that external storage is mounted for reading and writing, plus
 * whole-file byte read and write. The read and write helpers report failure through their return
 * values instead of throwing.
 */
package com.seldetra.proxyserver;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils
{
    public static boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates or truncates the file, so old contents are replaced; any exception, such as a
     * missing directory, returns false.
     */
    public static boolean writeBytes(File file, byte abyte0[])
    {
      try(FileOutputStream fileoutputstream = new FileOutputStream(file))
      {
        fileoutputstream.write(abyte0);
        fileoutputstream.flush();
        return true;
      }
      catch(Exception exception)
      {
        return false;
      }
    }

    /**
     * Reads the whole file into an array sized from file.length(). Returns null if the stream ends
     * before that many bytes or if any exception occurs.
     */
    public static byte[] readBytes(File file) {
        byte abyte0[] = null;
        try(FileInputStream fileinputstream = new FileInputStream(file)) {
                byte abyte1[] = new byte[(int)file.length()];
                int i = 0;
                do
                {
                if(i >= abyte1.length)
                        break;
                // read may return fewer bytes than asked, so it loops: a 10-byte file read as 6
                // and then 4 reaches i=10 and is returned.
                int j = fileinputstream.read(abyte1, i, abyte1.length - i);
                if(j < 0)
                        break;
                i += j;
                } while(true);
                if(i < abyte1.length)
                return abyte0;
                abyte0 = abyte1;
                }
        catch(Exception exception)
        {
         return abyte0;
        } return abyte0;
        }
   
}
