/*
 * Finds the device's writable storage roots and answers free-space and memory questions about
 * them. A lazily created singleton scans volumes when it is built. On API 12 and later it reads
 * StorageManager volumes by reflection. Otherwise, or if that fails, it keeps the /proc/mounts
 * entries that also appear in /system/etc/vold.fstab. The external storage directory is then put
 * at the front of the path lists. The first writable path is the primary one: download and
 * favorite directories are built under it, and the base path comes from it. Static helpers wrap
 * StatFs and /proc/meminfo and return -1 when they fail.
 */
package com.uc.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import unnamed.StringUtils;

/**
 * One instance, created by getInstance, holds the scan results in four lists; reload clears and
 * refills them in place.
 */
public final class StorageInfo
{
  /**
   * Static and shared by every instance: hasEnoughSpace, getAllDownloadDirs and getDownloadDir all
   * use it, so setFolderName changes their results from then on.
   */
  private static String downloadDirName = "UCDownloads";
  private static StorageInfo instance;
  private List allPaths = null;
  /**
   * Order matters here: index 0 is the primary path used by getDownloadDir and getFavoriteDir.
   */
  private List writablePaths = null;
  private List removablePaths = null;
  private List internalPaths = null;
  private String externalDir = null;
  /**
   * Only refreshExternalState writes this, and it leaves the value alone for states other than
   * mounted, mounted_ro and bad_removal.
   */
  private boolean externalMounted = false;
  /**
   * Stays "" when the scan finds no writable path; reload does not recompute it.
   */
  private String basePath = "";

  private StorageInfo(Context context)
  {
    this.allPaths = new ArrayList();
    this.writablePaths = new ArrayList();
    this.removablePaths = new ArrayList();
    this.internalPaths = new ArrayList();
    this.externalDir = "";
    scanVolumes(context);
    if ((this.writablePaths != null) && (this.writablePaths.size() != 0))
    {
      String str1 = (String)this.writablePaths.get(0);
      // Dropping the leading separator makes indexOf find the second separator of str1, e.g.
      // "/mnt/sdcard" gives str2 "mnt/sdcard", index 3, so substring(0, 4) is "/mnt"; a
      // one-segment path like "/sdcard" gives index -1 and an empty base path.
      String str2 = str1.substring(1, str1.length());
      if (Build.VERSION.SDK_INT > 7)
      {
        // Keep only the first path segment of the primary path, e.g. "/mnt"
        this.basePath = str1.substring(0, str2.indexOf(File.separator) + 1);
        return;
      }
      // On API 7 and below the whole primary path is used unchanged.
      this.basePath = str1.substring(0, str1.length());
    }
  }

  /**
   * Free bytes are block size times available blocks; the 1L factor keeps the product in long
   * arithmetic. An invalid path or any StatFs error gives -1.
   */
  public static long getAvailableBytes(String path)
  {
    long result = -1L;
    try
    {
      StatFs stat = new StatFs(path);
      long blockSize = 1L * stat.getBlockSize();
      result = blockSize * stat.getAvailableBlocks();
    }
    catch (Throwable throwable)
    {
    }
    return result;
  }

  /**
   * Returns -1 for a null context, otherwise the availMem figure filled in by ActivityManager.
   */
  public static long getAvailableMemory(Context context)
  {
    if (context == null)
      return -1L;
    ActivityManager am = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    return mi.availMem;
  }

  /**
   * Result codes: 0 means usable, -3 null or empty path, -1 the path could not be queried, -2 no
   * free bytes.
   */
  public static int checkPathState(String path)
  {
    int i = 0;
    if ((path == null) || (path.equals("")))
      i = -3;
    else
    {
      long availableBytes = getAvailableBytes(path);
      if (availableBytes == -1L)
        i = -1;
      else if (availableBytes == 0L)
        i = -2;
    }
    return i;
  }

  /**
   * Gives -1 when external storage is not in the "mounted" state or the query throws.
   */
  public static long getExternalAvailableBytes()
  {
    long bytes = -1L;
    try
    {
      if (Environment.getExternalStorageState().equals("mounted"))
      {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        bytes = 1L * stat.getBlockSize() * stat.getAvailableBlocks();
      }
    }
    catch (Throwable t)
    {
    }
    return bytes;
  }

  /**
   * Only the first call's context is used; later calls return the same instance and ignore their
   * argument.
   */
  public static StorageInfo getInstance(Context context)
  {
    if (instance == null)
      instance = new StorageInfo(context);
    return instance;
  }

  /**
   * Returns null until getInstance has run once.
   */
  public static StorageInfo peekInstance()
  {
    return instance;
  }

  /**
   * Block count times block size gives the capacity in bytes; -1 if StatFs fails.
   */
  public static long getTotalBytes(String path)
  {
    long totalBytes = -1L;
    try
    {
      StatFs stat = new StatFs(path);
      long blockSize = 1L * stat.getBlockSize();
      totalBytes = stat.getBlockCount() * blockSize;
    }
    catch (Throwable t)
    {
    }
    return totalBytes;
  }

	public static long getTotalMemory() {
		long initial_memory = -1L;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.startsWith("MemTotal")) {
                    // MemTotal is given in kB
                    initial_memory = ((long) Integer.parseInt(readLine.split("\\s+")[1])) << 10;
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even when opening the file failed, in which case reader is still null.
            StringUtils.closeQuietly(reader);
        }

		return initial_memory;
	}

  /**
   * Null or empty paths give false.
   */
  public static boolean hasEnoughSpace(long minBytes, String path)
  {
    boolean hasEnoughSpace = false;
    if (!StringUtils.isEmpty(path))
    {
      String suffix = File.separator + downloadDirName + File.separator ;
      // A download directory is trimmed back to its volume root before the check, e.g.
      // "/mnt/sdcard/UCDownloads/" becomes "/mnt/sdcard".
      if (path.endsWith(suffix))
        path = path.substring(0, path.length() - suffix.length());
      
      hasEnoughSpace = isAvailableAbove(minBytes, path);
    }
    return hasEnoughSpace;
  }

  private static boolean isAvailableAbove(long minBytes, String path)
  {
    // The comparison is strict, so free space equal to minBytes fails; a failed query returns -1
    // and fails whenever minBytes is -1 or more.
    if (getAvailableBytes(path) > minBytes)
        return true;
    return false;
  }

  public static void setFolderName(String folder)
  {
    downloadDirName = folder;
  }

  public final List getAllDownloadDirs()
  {
    List dirs = new ArrayList();
    if ((this.writablePaths != null) && (this.writablePaths.size() > 0))
    {
      for (int i = 0; i < this.writablePaths.size(); i++)
      {
        // Produces one directory per writable path, in the same order, each ending with a
        // separator.
        dirs.add(StringUtils.concat((String)this.writablePaths.get(i), File.separator, downloadDirName, File.separator));
      }
    }
    return dirs;
  }

  public final String getBasePath()
  {
    return this.basePath;
  }

  /**
   * With several writable paths this returns the static instance's base path; with one, that path
   * itself; with none, null.
   */
  public final String getDefaultPath()
  {
    String result = null;
    if ((this.writablePaths != null) && (this.writablePaths.size() > 0))
    {
      if (this.writablePaths.size() > 1)
        result = instance.basePath;
      else
        result = (String)this.writablePaths.get(0);
    }
    return result;
  }

  /**
   * Null when no writable path was found.
   */
  public final String getDownloadDir()
  {
    String result = null;
    String path = getPrimaryPath();
    if (StringUtils.isNotEmpty(path))
    {
      result = StringUtils.concat(path, File.separator, downloadDirName, File.separator);
    }
    return result;
  }

  public final String getFavoriteDir()
  {
    String result = null;
    if (StringUtils.isNotEmpty(getPrimaryPath()))
    {
      result = StringUtils.concat(getPrimaryPath(), File.separator, "UCfavorite", File.separator);
    }
    return result;
  }

  public final boolean hasPaths()
  {
    boolean hasPaths = false;
    if ((this.writablePaths != null) && (this.writablePaths.size() > 0))
      hasPaths = true;
    return hasPaths;
  }

  public final boolean isExternalMounted()
  {
    return this.externalMounted;
  }

  /**
   * The external state and directory are refreshed during the rescan, but basePath keeps its value
   * from construction.
   */
  public final void reload(Context context)
  {
    this.allPaths.clear();
    this.writablePaths.clear();
    this.removablePaths.clear();
    this.internalPaths.clear();
    scanVolumes(context);
  }

  private String getPrimaryPath()
  {
    String path;
    if (this.writablePaths != null && this.writablePaths.size() > 0)
    {
      path = (String)this.writablePaths.get(0);
    }
    else
    {
      path = null;
    }
    return path;
  }

  /**
   * Puts the external directory at index 0 of each list where it is missing, so it becomes the
   * primary writable path even if it never passed a writability check. If it is also an internal
   * volume, its first occurrence is taken back out of the removable list.
   */
  private void prependExternalDir()
  {
    if (StringUtils.isNotEmpty(this.externalDir))
    {
      if (!this.allPaths.contains(this.externalDir))
        this.allPaths.add(0, this.externalDir);
      if (!this.writablePaths.contains(this.externalDir))
        this.writablePaths.add(0, this.externalDir);
      if (!this.removablePaths.contains(this.externalDir))
        this.removablePaths.add(0, this.externalDir);
      if (this.internalPaths.contains(this.externalDir))
        this.removablePaths.remove(this.externalDir);
    }
  }

  private void refreshExternalState()
  {
    if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState()))
    {
      this.externalMounted = true;
    }
    else if ("mounted_ro".equalsIgnoreCase(Environment.getExternalStorageState()))
    {
      this.externalMounted = false;
    }
    else if ("bad_removal".equalsIgnoreCase(Environment.getExternalStorageState()))
    {
      this.externalMounted = false;
    }
    // The directory is recorded whatever the mount state is.
    this.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /**
   * Fallback scan used before API 12, or when the reflective scan throws.
   */
  private void scanMountPoints()
  {
    refreshExternalState();
    List pathList1 = new ArrayList(10);
    List voldList = new ArrayList(10);
    // Both lists start with the external directory, so it always survives the intersection below.
    pathList1.add(this.externalDir);
    voldList.add(this.externalDir);
    try
    {
      File mountsFile = new File("/proc/mounts");
      if (mountsFile.exists())
      {
        Scanner scanner = new Scanner(mountsFile);
        try
        {
        while (scanner.hasNext())
        {
          String mountEntry = scanner.nextLine();
          String mountPath = mountEntry;
          if (mountPath.startsWith("/dev/block/vold/"))
          {
            // The second space-separated field of a mounts line is the mount point.
            String path = mountPath.split(" ")[1];
            if (!path.equals(this.externalDir))
              pathList1.add(path);
          }
        }
        }
        finally
        {
          scanner.close();
        }
      }
    }
    catch (Exception e1)
    {
    }

    try
    {
      File voldFile = new File("/system/etc/vold.fstab");
      if (voldFile.exists())
      {
        Scanner scanner = new Scanner(voldFile);
        try
        {
        while (scanner.hasNext())
        {
          {
            String mountEntry = scanner.nextLine();
            String mountPath = mountEntry;
            if (mountPath.startsWith("dev_mount"))
            {
              // The third field of a dev_mount line is the mount point, and any ":" suffix is cut
              // off, e.g. "/mnt/x:y" becomes "/mnt/x".
              String path = mountPath.split(" ")[2];
              if (path.contains(":"))
                path = path.substring(0, path.indexOf(":"));
              if (!path.equals(this.externalDir))
                voldList.add(path);
            }
          }
        }
        }
        finally
        {
          scanner.close();
        }
      }
    }
    catch (Exception e2)
    {
    }
    // Keep only the mounted paths that are also declared in vold.fstab
    for (int i = 0; i < pathList1.size(); i++)
    {
      if (!voldList.contains((String)pathList1.get(i)))
      {
        pathList1.remove(i);
        // Stepping back re-examines the element that shifted down into index i after the removal.
        i--;
      }
    }
    voldList.clear();
    Iterator pathIter = pathList1.iterator();
    while (pathIter.hasNext())
    {
      String mountPath = pathIter.next().toString();
      File mountProbeFile = new File(mountPath);
      // Only existing directories that pass the canWrite check become writable paths.
      if ((!mountProbeFile.exists()) || (!mountProbeFile.isDirectory()) || (!mountProbeFile.canWrite()))
        continue;
      this.writablePaths.add(mountPath);
    }
    pathList1.clear();
    prependExternalDir();
  }

  /**
   * If any reflective lookup or call throws, the mount-file scan runs instead. Entries already
   * added by the loop stay in the lists.
   */
  private void scanVolumes(Context context)
  {
    if (Build.VERSION.SDK_INT >= 12)
    {
      try
      {
        Object storageObj = context.getSystemService("storage");
        Class volumeClass = Class.forName("android.os.storage.StorageVolume");
        Method getVolumeListMethod = storageObj.getClass().getDeclaredMethod("getVolumeList", new Class[0]);
        getVolumeListMethod.setAccessible(true);
        Object[] volumes = (Object[])getVolumeListMethod.invoke(storageObj, new Object[0]);
        Method getPathMethod = volumeClass.getMethod("getPath", new Class[0]);
        getPathMethod.setAccessible(true);
        Method isRemovableMethod = volumeClass.getMethod("isRemovable", new Class[0]);
        isRemovableMethod.setAccessible(true);
        Method isEmulatedMethod = volumeClass.getMethod("isEmulated", new Class[0]);
        isEmulatedMethod.setAccessible(true);
        Method getStorageIdMethod = volumeClass.getMethod("getStorageId", new Class[0]);
        getStorageIdMethod.setAccessible(true);
        for (int i = 0; i < volumes.length; i++)
        {
          String path = (String)getPathMethod.invoke(volumes[i], new Object[0]);
          boolean removable = ((Boolean)isRemovableMethod.invoke(volumes[i], new Object[0])).booleanValue();
          this.allPaths.add(path);
          if (removable)
            this.removablePaths.add(path);
          else
            this.internalPaths.add(path);
          // Writability is judged by File.canWrite on the volume path; removable and internal
          // volumes alike can qualify.
          if (new File(path).canWrite())
            this.writablePaths.add(path);
        }
        refreshExternalState();
        prependExternalDir();
      }
      catch (Exception e)
      {
        scanMountPoints();
      }
    }
    else
    {
      scanMountPoints();
    }
  }

  /**
   * Returns the first writable path, in list order, that has more than minBytes free, or null when
   * none has.
   */
  public final String getPathWithSpace(long minBytes)
  {
    String result = null;
    if ((this.writablePaths != null) && (this.writablePaths.size() > 0))
    {
      for (Object pathObj : this.writablePaths)
      {
        String pathStr = (String)pathObj;
        if (isAvailableAbove(minBytes, pathStr))
        {
          result = pathStr;
          break;
        }
      }
    }
    return result;
  }
}
