/*
 * Keeps a file cache of resource blobs named by resource-set id, resource id and key. Each file
 * holds an int header value, an int payload length and the payload. cacheResource copies a payload
 * from a source stream into such a file and returns it from memory. openResource reopens a cached
 * file past its header. findSmallestVersion reads the header values, first seeding missing entries
 * from the bundled assets. The files go to the app's external Downloads directory when storage is
 * mounted, and to internal app storage otherwise.
 */
package caltetec.android.map;

import android.os.Environment;

import com.ddle.qihoo.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import game.android.main.Common;

public final class MapResourceManager
{
  /**
   * Returns null when the cache file cannot be opened. Otherwise the stream is positioned after
   * the 8-byte header, and closing it is left to the caller.
   */
  public static DataInputStream openResource(int resId, int paramInt2)
  {
    DataInputStream localDataInputStream = null;
    FileInputStream localFileInputStream;
    try
    {
      localFileInputStream = ResourceFiles.openForRead(resId, paramInt2);
      localDataInputStream = new DataInputStream(localFileInputStream);
      localDataInputStream.readInt();
      localDataInputStream.readInt();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return localDataInputStream;

  }

  public static DataInputStream cacheResource(int paramInt1, int paramInt2, int paramInt3, DataInputStream paramDataInputStream)
  {
    DataInputStream localDataInputStream = null;
    FileOutputStream localFileOutputStream;
    try
    {
      // The length comes from the source; a length of zero or less writes nothing and returns
      // null.
      int i = paramDataInputStream.readInt();
      if (i <= 0) {
        return null;
      }
      localFileOutputStream = ResourceFiles.openForWrite(paramInt1, paramInt3);
      DataOutputStream localDataOutputStream = new DataOutputStream(localFileOutputStream);
      // paramInt2 is stored as the header value that readStoredLength later returns.
      localDataOutputStream.writeInt(paramInt2);
      localDataOutputStream.writeInt(i);
      byte[] arrayOfByte = new byte[i];
      paramDataInputStream.readFully(arrayOfByte);
      localDataOutputStream.write(arrayOfByte);
      // The returned stream reads the copy in memory. The source stream is not closed here and
      // stays owned by the caller.
      localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
      localDataOutputStream.flush();
      localDataOutputStream.close();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localDataInputStream;
  }

  // For every bit set in the mask, reads the stored value (caching the bundled asset first if needed) and returns the smallest
  public static int findSmallestVersion(int resId, int versionMask)
  {
    // Only bits kept by this fixed mask are checked, and each single-bit value k serves as a file
    // key.
    versionMask &= 1835008;
    int i = 2147483647;
    for (int j = 0;; j++)
    {
      if (j >= 32) {
        return i;
      }
      int k = versionMask & 1 << j;
      int m;
      if (k != 0)
      {
        // A zero here means no usable cache file, so the asset with the same resId and key is
        // copied in and then read again.
        m = readStoredLength(resId, k);
        if (m == 0)
        {
          try
          {
            // Asset names leave out the resource-set id that cache file names carry.
            String str = new StringBuilder("mr.").append(resId).append(".").append(k).toString();
            InputStream localInputStream = MainActivity.mainActivity.getAssets().open(str);
            if (localInputStream == null) {
              return i;
            }
            DataInputStream localDataInputStream = new DataInputStream(localInputStream);
            try
            {
              // The asset's first int becomes the header value, and the next int is read inside
              // cacheResource as the payload length.
              int n = localDataInputStream.readInt();
              cacheResource(resId, n, k, localDataInputStream);
            }
            finally
            {
              localDataInputStream.close();
            }
          }
          catch (Exception localException) {}
          m = readStoredLength(resId, k);
        }
        // A key that still reads 0 after seeding pulls the result down to 0. With no mask bits
        // set, Integer.MAX_VALUE is returned.
        if (m < i) {
          i = m;
        }
      }
    }
  }
  
  private static int readStoredLength(int resId, int paramInt2)
  {
    try
    {
      FileInputStream localFileInputStream = ResourceFiles.openForRead(resId, paramInt2);
      DataInputStream localDataInputStream = new DataInputStream(localFileInputStream);
      try
      {
        // Returns the file's first int, which is the header value, not the payload length. Returns
        // 0 when the file is missing or shorter than four bytes.
        int i = localDataInputStream.readInt();
        return i;
      }
      finally
      {
        localDataInputStream.close();
        localFileInputStream.close();
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return 0;
  }

  private static final class ResourceFiles
  {
    public static FileOutputStream openForWrite(int paramInt1, int paramInt2)
      throws FileNotFoundException
    {
      String str = fileName(paramInt1, paramInt2);
      FileOutputStream localFileOutputStream;
      // The location is chosen by the same mounted check on every call, so a file written while
      // storage was mounted is only found again while it still is.
      boolean bool = "mounted".equals(Environment.getExternalStorageState());
      if (bool)
      {
        File localFile = new File(MainActivity.mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), str);
        if (localFile.exists())
        {
          Common.freeMemory();
          localFile.delete();
          localFile = new File(MainActivity.mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), str);
        }
        else
        {
          Common.freeMemory();
        }
        localFileOutputStream = new FileOutputStream(localFile);
      }
      else
      {
        File localFileStreamPath = MainActivity.mainActivity.getFileStreamPath(str);
        if (localFileStreamPath != null) {
          localFileStreamPath.delete();
        }
        // Mode 0 is MODE_PRIVATE, which creates or truncates a file private to the app.
        localFileOutputStream = MainActivity.mainActivity.openFileOutput(str, 0);
      }
      return localFileOutputStream;
    }

    public static FileInputStream openForRead(int paramInt1, int paramInt2)
      throws FileNotFoundException
    {
      String str = fileName(paramInt1, paramInt2);
      FileInputStream localFileInputStream;
      boolean bool = "mounted".equals(Environment.getExternalStorageState());
      if (bool)
      {
        File localFile = new File(MainActivity.mainContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), str);
        localFileInputStream = new FileInputStream(localFile);
      }
      else
      {
        localFileInputStream = MainActivity.mainActivity.openFileInput(str);
      }
      return localFileInputStream;
    }

    private static String fileName(int paramInt1, int paramInt2)
    {
      int i = Common.resourceSetId;
      // For example, resource set 2, resId 7 and key 4 give "mr.2.7.4".
      return "mr." + i + "." + paramInt1 + "." + paramInt2;
    }
  }
}
