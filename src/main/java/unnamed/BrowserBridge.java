/*
 * Bridges a host UI to a page engine, mostly through one shared instance from getInstance. Integer
 * window ids map to PageWindow objects in the windows table, and most instance methods look a
 * window up by id before acting on its current Page. initEngine must run before the window,
 * drawing and command methods, and initBookmarks before the bookmark methods, because engine,
 * windows and bookmarks stay null until then. Bookmarks live in the static list
 * BookmarkStore.entries and are numbered through nextRuleId and renumberBookmarks; import and
 * export use a small binary file format. Location readings are normalised, de-duplicated into a
 * ten-slot history and written out again by shutdown.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.uc.browser.BrowserController;
import com.uc.bordcast.CardFactory;
import com.uc.browser.bookmark.BookmarkUtils;
import com.uc.platform.Metrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class BrowserBridge {
   /**
    * Created on the first getInstance call and set back to null by shutdown, so a later
    * getInstance builds a fresh bridge whose engine is null until initEngine runs again.
    */
   private static BrowserBridge instance = null;
   /**
    * Assigned only in initEngine; until then many instance methods return early or return a
    * neutral value because they test this field for null.
    */
   private DeviceFeatures engine = null;
   /**
    * Static so shutdown can test it next to Manager.engine; initEngine creates it as a Manager and
    * shutdown sets it back to null.
    */
   private static BrowserHost host;
   /**
    * Keys are the decimal text of the id handed out by createWindow, so a lookup for id 3 uses the
    * key "3"; initEngine creates the table and shutdown clears it and sets it to null.
    */
   public Hashtable windows;
   /**
    * Starts at -1 so that the first window created gets id 0; createWindow pre-increments it only
    * when a window is actually added.
    */
   private int windowCounter = -1;
   /**
    * Set by zoom and read later by the image-zoom branch of handleCommand, which maps it to a zoom
    * level for the request.
    */
   private int zoomMode;
   private BookmarkUtils bookmarkManager = null;
   /**
    * Running bookmark id counter: addBookmark and addFolder pre-increment it for each new entry,
    * renumberBookmarks restarts it at 1, initBookmarks seeds it from the stored data and
    * exportBookmarks writes it as the file's last id.
    */
   private int nextRuleId = 0;
   /**
    * Null until initBookmarks; the bookmark methods that test it return null, false or -1 while it
    * is unset.
    */
   private BookmarkStore bookmarks = null;
   public String[] urlPrefixes = new String[]{"query.portal.example/usquery.php", "www.portal.example:80", "static.portal.example:80", "update.portal.example:80", "u.mirror-one.example:80", "u.mirror-two.example:80", "ucad:", "forceusejuc:", "viewmaincontent:"};
   public String[] commandPrefixes = new String[]{"ext:", "u:", "t:", "command/command=", "http://command/command=", "press_button", "bsc", "81/wml", "lp_help", "download", "wap:", "javascript:", "sms:", "uc_javascript:", "InLink:", "file://"};

   public static void clearFormCache() {
      FormCache.getInstance().clearAll();
   }

   /**
    * Builds three semicolon-separated key:value texts from the static cell and position fields and
    * stores each one, after encodeBytes then decodeBytes, back in StringUtils. With mnc 01 and mcc
    * 460 the first text starts "mnc:01;mcc:460;lac:".
    */
   public static void encodeLocationInfo() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("mnc:").append(StringUtils.mnc);
      buffer.append(";mcc:").append(StringUtils.mcc);
      buffer.append(";lac:").append(StringUtils.lac);
      buffer.append(";cid:").append(StringUtils.cid);
      StringUtils.encodedCellInfo = new String(StringUtils.decodeBytes(StringUtils.encodeBytes(buffer.toString().getBytes())));
      // The buffer is reused, so it is emptied before each new text; without this the second text
      // would start with the first.
      buffer.setLength(0);
      buffer.append("lat:").append(StringUtils.lat);
      buffer.append(";lon:").append(StringUtils.lon);
      StringUtils.encodedLocation = new String(StringUtils.decodeBytes(StringUtils.encodeBytes(buffer.toString().getBytes())));
      buffer.setLength(0);
      // The third text pairs the six cell values as a,b;c,d;e,f, with commas inside a pair and
      // semicolons between pairs.
      buffer.append(StringUtils.cellPair1a);
      buffer.append(",").append(StringUtils.cellPair1b).append(";");
      buffer.append(StringUtils.cellPair2a);
      buffer.append(",").append(StringUtils.cellPair2b).append(";");
      buffer.append(StringUtils.cellPair3a);
      buffer.append(",").append(StringUtils.cellPair3b);
      StringUtils.encodedCellPairs = new String(StringUtils.decodeBytes(StringUtils.encodeBytes(buffer.toString().getBytes())));
   }

   public static void refreshCellInfo() {
      StringUtils.refreshCellInfo();
   }

   public static void enableLocation() {
      StringUtils.setLocationEnabled(true);
   }

   public static void stopLocation() {
      StringUtils.clearLocation();
      AppInitializer.shutdown();
   }

   /**
    * Builds the upgrade request address from the configured template: the device-id digest,
    * upper-cased, fills the {1} placeholder, then three query parameters are added, each passed
    * through encodeBytes and decodeBytes and then URL-encoded.
    */
   public static String buildUpgradeUrl() {
      String template = DeviceFeatures.upgradeUrlTemplate;
      String crc = SettingsManager.getInstance().getCrc4();
      // Concatenating with an empty string turns the numeric value into its decimal text before it
      // is encoded.
      String spdm = "" + SettingsManager.getInstance().getSpdm();
      StringBuffer buffer = new StringBuffer();
      String encodedCrc = new String(StringUtils.decodeBytes(StringUtils.encodeBytes(crc.getBytes())));
      String encodedVersion = new String(StringUtils.decodeBytes(StringUtils.encodeBytes("inappreleaserow".getBytes())));
      String encodedSpdm = new String(StringUtils.decodeBytes(StringUtils.encodeBytes(spdm.getBytes())));
      // String.replace replaces every occurrence of {1} in the template, not only the first one.
      return buffer.append(template.replace("{1}", HashUtil.digest(DeviceInfo2.getDeviceId()).toUpperCase())).append("&CRC4=").append(URLEncoder.encode(encodedCrc)).append("&sver=").append(URLEncoder.encode(encodedVersion)).append("&spdm=").append(URLEncoder.encode(encodedSpdm)).toString();
   }

   public static boolean isMonitorActive() {
      return SyncState.getInstance().isActive();
   }

   public static void initServices() {
      Preloader.start();
   }

   /**
    * Page keeps the view size in static fields, so the new size applies to every page, not to one
    * window.
    */
   public static void setPageViewSize(int width, int height) {
      Page.viewWidth = width;
      Page.viewHeight = height;
   }

   public static boolean isRunInBackground() {
      return SettingsManager.getInstance().isRunInBackground();
   }

   // Id of the stored bookmark with this title and kind (folder or link) under a parent of the given title, or -1.
   private int findBookmarkId(String parentTitle, String title, String url) {
      // Without a loaded store, or when the static entry list is missing, nothing can match and
      // the method falls through to -1.
      if(this.bookmarks != null) {
         if(BookmarkStore.entries != null) {
            // A null title never matches, even when an entry with a null title exists.
            if(title == null) {
               return -1;
            }

            for(int i = 0; i < BookmarkStore.entries.size(); ++i) {
               BookmarkEntry entry = (BookmarkEntry)BookmarkStore.entries.elementAt(i);
               // Title must be equal and the kind must agree: both addresses blank means both are
               // folders, both non-blank means both are links; the address text itself is not
               // compared, so "News" at one link matches "News" at another link.
               if(entry != null && title.equals(entry.title) && (isBlank(url) && isBlank(entry.url) || !isBlank(url) && !isBlank(entry.url))) {
                  // A null parent title is satisfied only by a top-level entry; when the parent
                  // title is given the inner loop must find the parent.
                  if(parentTitle == null && entry.parentId == -1) {
                     return entry.id;
                  }

                  // The entry's parent is found by id and accepted only if its title equals
                  // parentTitle; the first entry in list order that passes wins.
                  for(int j = 0; j < BookmarkStore.entries.size(); ++j) {
                     BookmarkEntry parent = (BookmarkEntry)BookmarkStore.entries.elementAt(j);
                     if(parent != null && entry.parentId == parent.id && parent.title != null && parent.title.equals(parentTitle)) {
                        return entry.id;
                     }
                  }
               }
            }
         }
      }

      // -1 also covers the case where the title matches but under a differently named parent.
      return -1;
   }

   /**
    * Not guarded by a lock; concurrent first calls could each create a bridge and the last one
    * stored would become the shared instance.
    */
   public static BrowserBridge getInstance() {
      BrowserBridge bridge;
      if(instance == null) {
         bridge = new BrowserBridge();
         instance = bridge;
      } else {
         bridge = instance;
      }

      return bridge;
   }

   /**
    * factors must hold at least three values; factors[0] and factors[2] are scaled by stored base
    * values and factors[1] is stored as given.
    */
   public static void setScreenMetrics(int small, int medium, int large, float density, float[] factors, int inputMode) {
      ScreenMetrics.sizeSmall = small;
      ScreenMetrics.sizeMedium = medium;
      ScreenMetrics.sizeLarge = large;
      // The four derived sizes are offsets of two and four from the small and large sizes: small
      // 14 and large 20 give 12, 10, 22 and 24.
      ScreenMetrics.sizeSmaller = ScreenMetrics.sizeSmall - 2;
      ScreenMetrics.sizeSmallest = ScreenMetrics.sizeSmall - 4;
      ScreenMetrics.sizeLarger = ScreenMetrics.sizeLarge + 2;
      ScreenMetrics.sizeLargest = ScreenMetrics.sizeLarge + 4;
      // updateDerived and applySizes run after the seven sizes are assigned and before density and
      // the factors are, so they see the new sizes and the old density.
      ScreenMetrics.updateDerived();
      ScreenMetrics.applySizes();
      ScreenMetrics.density = density;
      ScreenMetrics.scaledMetric0 = factors[0] * ScreenMetrics.metricBase0;
      ScreenMetrics.metric1 = factors[1];
      ScreenMetrics.metric2 = factors[2];
      ScreenMetrics.scaledMetric2 = ScreenMetrics.metric2 * ScreenMetrics.metricBase2;
      ScreenMetrics.combinedMetric = ScreenMetrics.scaledMetric0 * ScreenMetrics.metricFactor;
      // Narrowed to a byte, so input modes outside -128..127 wrap around.
      Page.inputMode = (byte)inputMode;
   }

   public static void showToast(String message) {
      ToastHelper.show(message, 2);
   }

   // Rebuilds ids and parent links; with assign set, folders are numbered first and links are attached to them by title.
   private void renumberBookmarks(Vector entries, boolean assign) {
      if(entries != null && entries.size() != 0) {
         try {
            // Each call on a non-empty list starts numbering again from 1, so ids are only unique
            // within the list passed in.
            this.nextRuleId = 1;
            if(this.bookmarks != null && entries != null) {
               // Before ids are wiped, each child remembers its parent's title in pendingTitle;
               // titles are the only link that survives the wipe.
               for(int i = 0; i < entries.size(); ++i) {
                  BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
                  if(entry != null && -1 != entry.parentId) {
                     for(int j = 0; j < entries.size(); ++j) {
                        BookmarkEntry parent = (BookmarkEntry)entries.elementAt(j);
                        if(parent != null && entry.parentId == parent.id) {
                           entry.pendingTitle = parent.title;
                           break;
                        }
                     }
                  }
               }

               // Every id and parent link becomes -1; with assign false the method stops after
               // this, leaving children with only their pendingTitle as a link to a folder.
               for(int i = 0; i < entries.size(); ++i) {
                  BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
                  entry.id = -1;
                  entry.parentId = -1;
               }

               // Folders (a title and an empty address) are numbered first so links can find their
               // folder ids in the next pass. For [link A under F, folder F, folder G], F gets 1,
               // G gets 2 and A gets 3 with parent 1.
               if(assign) {
                  for(int i = 0; i < entries.size(); ++i) {
                     BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
                     if(entry != null && entry.title != null && StringUtils.isEmpty(entry.url)) {
                        entry.id = this.nextRuleId++;
                        entry.parentId = -1;
                        entry.pendingTitle = null;
                     }
                  }

                  // Entries with a null title are skipped by both passes and keep id -1.
                  for(int i = 0; i < entries.size(); ++i) {
                     BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
                     if(entry != null && entry.title != null && StringUtils.isNotEmpty(entry.url)) {
                        int j;
                        for(j = 0; j < entries.size(); ++j) {
                           BookmarkEntry folder = (BookmarkEntry)entries.elementAt(j);
                           // The first folder in list order whose title equals the remembered
                           // title becomes the parent, so two folders with the same title both
                           // resolve to the earlier one.
                           if(folder != null && entry.pendingTitle != null && folder.title != null && entry.pendingTitle.equals(folder.title) && StringUtils.isEmpty(folder.url)) {
                              entry.parentId = folder.id;
                              entry.id = this.nextRuleId++;
                              entry.pendingTitle = null;
                              break;
                           }
                        }

                        // The inner loop ran to the end without a match, so the link has no folder
                        // left with that title and becomes top-level.
                        if(j >= entries.size()) {
                           entry.parentId = -1;
                           entry.id = this.nextRuleId++;
                           entry.pendingTitle = null;
                        }
                     }
                  }
               }
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Only a page whose data begins with the byte 62 is refreshed and has its cache cleared; other
    * pages are left untouched.
    */
   public static void refreshSpecialPage(PageWindow window) {
      if(window != null) {
         Page page = window.getPage();
         if(page != null) {
            byte[] data = (byte[])page.getData();
            if(data != null && data[0] == 62) {
               page.refresh();
               page.cache.clear();
            }
         }
      }
   }

   /**
    * Sends a "download" command for the address through the engine's dispatch, with the referer
    * reduced to empty text when null; a null address sends nothing.
    */
   private void startDownload(PageWindow window, String url, String referer) {
      if(url != null) {
         Object[] params = RequestFactory.createParams(new String[]{"command", "url", "ref"}, new String[]{"download", url, referer == null ? "" : referer});
         Object[] target = RequestFactory.createTarget(window, 0, RequestFactory.createPage(0));
         this.engine.dispatch(params, target);
      }
   }

   /**
    * Attaches photo bytes to the page of the engine's current panel, either replacing the slot its
    * name points to or appending a new numbered slot.
    */
   public static void addPhoto(byte[] photo) {
      if(photo != null) {
         Page page = DeviceFeatures.getManager().getCurrentPanel().getPage();
         if(page != null) {
            byte[] data = (byte[])page.getData();
            PageSource source = page.getPhotoSource();
            // The name position is the photo source's count when the page has one, otherwise the
            // page size; the codec reads the current name at that position from the page data.
            int index = source == null ? page.getSize() : source.count();
            String name;
            if(page.codec != null) {
               name = page.codec.read(data, index);
            } else {
               name = "";
            }

            if(page.photos == null) {
               page.photos = new Vector();
            }

            // A name with the fixed photo prefix already owns a slot, so the new bytes overwrite
            // that slot instead of growing the list.
            if(!StringUtils.isEmpty(name) && name.startsWith("photo://UC_Photo_")) {
               // The prefix is 17 characters long; the digits between it and ".jpeg" are the slot
               // index, so a name ending in "3.jpeg" writes slot 3.
               int slot = Integer.parseInt(name.substring(17, name.indexOf(".jpeg")));
               page.photos.setElementAt(photo, slot);
            } else {
               // The new name embeds the current list size, which becomes the index of the photo
               // added on the next line; with two photos stored the name ends in "2.jpeg" and the
               // bytes land at index 2.
               page.setName(("photo://UC_Photo_" + page.photos.size() + ".jpeg").toCharArray());
               page.photos.addElement(photo);
            }
         }
      }
   }

   /**
    * Deletes depth-first so each directory is empty before its own delete; the first failing child
    * stops the walk and returns false, leaving the remaining files in place.
    */
   public static boolean deleteRecursively(File file) {
      if(file != null && file.isDirectory()) {
         String[] children = file.list();

         for(int i = 0; i < children.length; ++i) {
            if(!deleteRecursively(new File(file, children[i]))) {
               return false;
            }
         }
      }

      return file.delete();
   }

   // A page takes its address; the engine loads it when the page is shown.
   private static boolean openPage(Page page, URL url) {
      page.setUrl(url.toString());
      // The result is always true, so the read-page branch of handleCommand always binds the new
      // page.
      return true;
   }

   /**
    * The page path is the URL's path component only, while openPage stores the full address text.
    */
   public static boolean openUrl(URL url) {
      Page page = Page.newPage();
      page.path = url.getPath();
      return openPage(page, url);
   }

   /**
    * Format 0 writes PNG and every other value writes JPEG, both at quality 80 (Android ignores
    * quality for PNG); false is returned when compress reports failure or any exception occurs,
    * and the stream is closed on every path.
    */
   private static boolean saveBitmap(BitmapHolder holder, File file, byte format) {
      boolean saved = true;
      Bitmap bitmap = holder.getBitmap();
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         if(format == 0) {
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream)) {
               stream.flush();
               stream.close();
            } else {
               stream.close();
               saved = false;
            }
         } else if(bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
            stream.flush();
            stream.close();
         } else {
            stream.close();
            saved = false;
         }
      } catch (Exception e) {
         if(stream != null) {
            try {
               stream.close();
            } catch (Exception closeError) {
            }
         }

         saved = false;
      }

      return saved;
   }

   /**
    * Output is an int count followed, for each record, by twelve UTF strings: mcc, mnc, lac, cid,
    * lon, lat, then the six cell values in pair order; null fields are written as empty strings.
    */
   private static byte[] serializeLocations(Vector records) {
      byte[] data = null;
      if(records != null) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         try {
            int size = records.size();
            // The count written is the vector size, taken before null elements are skipped in the
            // loop.
            out.writeInt(size);

            for(int i = 0; i < size; ++i) {
               HistoryEntry record = (HistoryEntry)records.elementAt(i);
               if(record != null) {
                  out.writeUTF(StringUtils.nullToEmpty(record.mcc));
                  out.writeUTF(StringUtils.nullToEmpty(record.mnc));
                  out.writeUTF(StringUtils.nullToEmpty(record.lac));
                  out.writeUTF(StringUtils.nullToEmpty(record.cid));
                  out.writeUTF(StringUtils.nullToEmpty(record.lon));
                  out.writeUTF(StringUtils.nullToEmpty(record.lat));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair1a));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair1b));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair2a));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair2b));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair3a));
                  out.writeUTF(StringUtils.nullToEmpty(record.cellPair3b));
               }
            }

            // The byte array is taken only after every record is written; any exception instead
            // gives a null result.
            data = bytes.toByteArray();
         } catch (Exception e) {
            data = null;
         } finally {
            // Both streams are passed to CardFactory.close in the finally block whether or not
            // writing succeeded.
            CardFactory.close(out);
            CardFactory.close(bytes);
         }
      }

      return data;
   }

   // Folders are written before links so they exist when links are read back.
   private static byte[] serializeBookmarks(Vector entries, int lastId) {
      // Header is an int entry count and a 16-bit last id, followed by records of a short id,
      // short parent id, flag byte, UTF title and UTF address.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      int size = entries.size();
      byte[] data = null;

      try {
         out.writeInt(size);
         // writeShort keeps only the low 16 bits, so ids above 32767 are read back as negative
         // shorts by the import methods.
         out.writeShort(lastId);

         for(int i = 0; i < size; ++i) {
            BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
            // Entries are split on a null address; an entry whose address is empty text has a
            // non-null address and is written in the second loop.
            if(entry.url == null) {
               out.writeShort(entry.id);
               out.writeShort(entry.parentId);
               out.writeByte(entry.flags);
               out.writeUTF(StringUtils.nullToEmpty(entry.title));
               out.writeUTF(StringUtils.nullToEmpty(entry.url));
            }
         }

         for(int i = 0; i < size; ++i) {
            BookmarkEntry entry = (BookmarkEntry)entries.elementAt(i);
            if(entry.url != null) {
               out.writeShort(entry.id);
               out.writeShort(entry.parentId);
               out.writeByte(entry.flags);
               out.writeUTF(StringUtils.nullToEmpty(entry.title));
               out.writeUTF(StringUtils.nullToEmpty(entry.url));
            }
         }

         // A failure part-way through yields null, and exportBookmarks then writes no body.
         data = bytes.toByteArray();
      } catch (Exception e) {
         data = null;
      } finally {
         try {
            out.close();
            bytes.close();
         } catch (Exception e) {
         }
      }

      return data;
   }

   // Mode 0 checks every sibling, mode 1 skips the item itself.
   private int findDuplicate(BookmarkItem parent, BookmarkItem item, int mode) {
      // Looks among the children of the given parent for an entry whose title and kind (both
      // addresses blank, or both non-blank) match the item's, and returns that entry's id or -1.
      int found = -1;
      if(item != null) {
         BookmarkEntry probe = new BookmarkEntry();
         probe.title = item.getTitle();
         probe.url = item.getUrl();
         // No parent means the top level, which BookmarkStore.findChildren is asked for with -1.
         int parentId = parent != null ? parent.getId() : -1;
         BookmarkEntry[] siblings = BookmarkStore.findChildren(parentId);
         if(siblings.length > 0) {
            for(int i = 0; i < siblings.length; ++i) {
               BookmarkEntry sibling = siblings[i];
               if(sibling != null) {
                  if(mode == 0) {
                     if(sibling.title.equals(probe.title)) {
                        if((probe.url == null || probe.url.length() <= 0) && (sibling.url == null || sibling.url.length() <= 0)) {
                           return sibling.id;
                        }

                        if(probe.url != null && probe.url.length() > 0 && sibling.url != null && sibling.url.length() > 0) {
                           return sibling.id;
                        }
                     }
                  } else if(1 == mode && item.getId() != sibling.id && sibling.title.equals(probe.title)) {
                     if((probe.url == null || probe.url.length() <= 0) && (sibling.url == null || sibling.url.length() <= 0)) {
                        return sibling.id;
                     }

                     if(probe.url != null && probe.url.length() > 0 && sibling.url != null && sibling.url.length() > 0) {
                        return sibling.id;
                     }
                  }
               }
            }
         }
      }

      return found;
   }

   public static String getUserAgent() {
      return DeviceFeatures.userAgent;
   }

   /**
    * A failed locale load is ignored and leaves localeCode as it was, but the flag is still stored
    * in settings afterwards.
    */
   public static void setLocale(boolean enabled) {
      try {
         LocaleHelper.load(enabled);
         DeviceFeatures.localeCode = LocaleHelper.values[0];
      } catch (Exception e) {
      }

      SettingsManager.getInstance().setLocaleFlag(enabled);
   }

   /**
    * Delegates to UrlParser.split with empty text as its second argument.
    */
   public static String[] splitUrl(String url) {
      return UrlParser.split(url, "");
   }

   /**
    * Asks the engine for a new window and files it under the next id; the return value is the
    * counter afterwards, so when the engine returns null or throws, the id of the last window
    * created is returned instead of a new one.
    */
   private int createWindow(PluginHost plugin) {
      int previous = this.windowCounter;

      try {
         PageWindow window = this.engine.createWindow(plugin);
         if(window != null) {
            this.windows.put(Integer.toString(++this.windowCounter), window);
         }
      } catch (Exception e) {
         // If the engine call throws, the counter is restored so a failed creation does not
         // consume an id.
         this.windowCounter = previous;
      }

      return this.windowCounter;
   }

   public static String getConfigString() {
      return SettingsManager.getInstance().getConfigString();
   }

   public static String getFileName(String url) {
      String name = "default";
      if(url != null && url.length() != 0) {
         int slash = url.lastIndexOf("/");
         if(slash >= 0 && slash < url.length() - 1) {
            url = url.substring(slash + 1);
         } else if(slash >= 0 && slash == url.length() - 1) {
            url = "default";
         }

         int query = url.indexOf("?");
         if(query > 0) {
            url = url.substring(0, query);
         } else if(query == 0) {
            url = "default";
         }

         if(url.length() != 0) {
            name = url;
         }
      }

      return name;
   }

   /**
    * Appends the ".aucf" extension unless present and joins dir and file name with no separator
    * added, so dir must end with one; any exception gives false and the handle is closed in every
    * case.
    */
   public static boolean fileExists(String dir, String fileName) {
      FileNameUtils file = null;

      try {
         file = FileNameUtils.open(dir + (!fileName.endsWith(".aucf") ? fileName + ".aucf" : fileName));
         return file.exists();
      } catch (Exception e) {
         return false;
      } finally {
         if(file != null) {
            file.close();
         }
      }
   }

   public static final String[] splitUrlParts(String url) {
      return UrlParser.splitParts(url);
   }

   private static boolean isBlank(String text) {
      return text == null || text.length() == 0;
   }

   /**
    * Reads at most length bytes in chunks of up to 4096 and stops early at end of stream or on a
    * read error, so the result may be shorter than asked. For 10000 bytes the reads request 4096,
    * 4096 and then 1808.
    */
   private static byte[] readBody(InputStream in, int length) throws IOException {
      // A negative size, such as one parsed from a damaged file header, is rejected before any
      // allocation.
      if(length < 0) {
         throw new IOException("negative length");
      }

      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] chunk = new byte[4096];
      int remaining = length;

      while(remaining > 0) {
         int read;
         try {
            read = in.read(chunk, 0, Math.min(chunk.length, remaining));
         } catch (Exception e) {
            break;
         }

         if(read <= 0) {
            break;
         }

         body.write(chunk, 0, read);
         remaining -= read;
      }

      return body.toByteArray();
   }

   /**
    * Stores the shorter side as the minimum and the longer as the maximum, so 480x800 and 800x480
    * both give 480 and 800.
    */
   public static void setScrollBounds(int width, int height) {
      int longer = width >= height ? width : height;
      DeviceFeatures.scrollMin = width < height ? width : height;
      DeviceFeatures.scrollMax = longer;
   }

   public static AssetManager getAssets() {
      return CardFactory.context.getAssets();
   }

   /**
    * Returns the size unchanged.
    */
   public static int limitCount(int size) {
      return size;
   }

   /**
    * Settings mode 0 selects the small size, 1 the medium size, and any other mode the large size.
    */
   public static int getFontSize() {
      int mode = SettingsManager.getInstance().getMode();
      return mode == 0 ? ScreenMetrics.sizeSmall : (1 == mode ? ScreenMetrics.sizeMedium : ScreenMetrics.sizeLarge);
   }

   public static String getHelpUrl() {
      return "ext:lp:lp_help";
   }

   public static String getFeedbackUrl() {
      return "ext:lp:lp_feedback";
   }

   // The bookmark page's sync/account entry: an internal page like help and feedback.
   public static String getSyncUrl() {
      return "ext:lp:lp_sync";
   }

   /**
    * Set to true by markReadModeUsed; nothing in this class sets it back to false.
    */
   public static boolean readModeUsed = false;

   // Noted when a bookmark is opened in read mode.
   public static void markReadModeUsed() {
      readModeUsed = true;
   }

   public static boolean isPrivacyMode() {
      return SettingsManager.getInstance().isPrivateMode();
   }

   // Writes out what the engine host keeps in memory (cookies and cache).
   public final void flushStore() {
      if(this.engine != null && this.engine.manager != null) {
         this.engine.manager.flush();
      }
   }

   // The controller-wide callback host receives the engine's events.
   public final void setListener(PluginHost listener) {
      // A null listener is ignored; registerPlugin itself does nothing while the engine is
      // missing.
      if(listener != null) {
         this.registerPlugin(listener);
      }
   }

   public static void markNeedsRefresh() {
      SettingsManager.getInstance().setNeedsRefresh(true);
   }

   public static void setDisplayMode(int mode) {
      PageWindow.setDisplayMode(mode);
   }

   public static boolean isOptionEnabled() {
      return SettingsManager.getInstance().isOptionEnabled();
   }

   /**
    * Checks that the engine has a window list but looks the window up in this bridge's id table;
    * any missing link yields null, which callers turn into 0.
    */
   private Page getPageOf(int id) {
      Page page;
      if(this.engine != null && this.engine.pageWindows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null && window.getPage() != null) {
            page = window.getPage();
         } else {
            page = null;
         }
      } else {
         page = null;
      }

      return page;
   }

   /**
    * Refreshes cell data before enabling location, then updates the app initializer; stopLocation
    * is the counterpart that clears location and shuts the initializer down.
    */
   public static void startLocation() {
      StringUtils.refreshCellInfo();
      StringUtils.setLocationEnabled(true);
      AppInitializer.getInstance().update();
   }

   /**
    * Only turns the flag off; unlike stopLocation it keeps the stored location and does not shut
    * the initializer down.
    */
   public static void disableLocation() {
      StringUtils.setLocationEnabled(false);
   }

   public static String getBscCommand() {
      return "u:bsc";
   }

   // Appends the current cell to the last ten recorded ones unless it is already there.
   public final void recordCellLocation() {
      if(this.engine != null) {
         // The history is created lazily with room for ten records, the most this method keeps.
         if(DeviceFeatures.historyRecords == null) {
            DeviceFeatures.historyRecords = new Vector(10);
         }

         if(DeviceFeatures.historyRecords != null) {
            int index = 0;

            while(index < DeviceFeatures.historyRecords.size()) {
               // A record starts as a match and only a non-null field that differs clears it, so
               // null records and null fields act as wildcards.
               boolean matches = true;
               HistoryEntry record = (HistoryEntry)DeviceFeatures.historyRecords.get(index);
               if(record != null) {
                  if(record.mcc != null && !record.mcc.equals(StringUtils.mcc)) {
                     matches = false;
                  }

                  if(record.mnc != null && !record.mnc.equals(StringUtils.mnc)) {
                     matches = false;
                  }

                  if(record.lac != null && !record.lac.equals(StringUtils.lac)) {
                     matches = false;
                  }

                  if(record.cid != null && !record.cid.equals(StringUtils.cid)) {
                     matches = false;
                  }

                  if(record.lon != null && !record.lon.equals(StringUtils.lon)) {
                     matches = false;
                  }

                  if(record.lat != null && !record.lat.equals(StringUtils.lat)) {
                     matches = false;
                  }
               }

               // An existing matching record means the current cell is already known and nothing
               // is added.
               if(matches) {
                  break;
               }

               ++index;
            }

            if(index >= DeviceFeatures.historyRecords.size()) {
               // Once ten records are held the oldest is removed; this runs before the zero check
               // below, so a reading that is then rejected still shortens the list.
               if(DeviceFeatures.historyRecords.size() >= 10) {
                  DeviceFeatures.historyRecords.remove(0);
               }

               // Readings whose first cell pair, lac or cid is "0" are not stored; lon and lat are
               // stored as "0" because this path records cell data only.
               if(!"0".equals(StringUtils.cellPair1a) && !"0".equals(StringUtils.cellPair1b) && !"0".equals(StringUtils.lac) && !"0".equals(StringUtils.cid)) {
                  HistoryEntry record = new HistoryEntry();
                  record.mcc = StringUtils.mcc;
                  record.mnc = StringUtils.mnc;
                  record.lac = StringUtils.lac;
                  record.cid = StringUtils.cid;
                  record.lon = "0";
                  record.lat = "0";
                  record.cellPair1a = StringUtils.cellPair1a;
                  record.cellPair1b = StringUtils.cellPair1b;
                  record.cellPair2a = StringUtils.cellPair2a;
                  record.cellPair2b = StringUtils.cellPair2b;
                  record.cellPair3a = StringUtils.cellPair3a;
                  record.cellPair3b = StringUtils.cellPair3b;
                  DeviceFeatures.historyRecords.add(record);
                  return;
               }
            }

            return;
         }
      }
   }

   public final void resetEngine() {
      if(this.engine != null) {
         DeviceFeatures.reset();
      }
   }

   /**
    * Returns 1 for a null item or empty title, 2 for an empty address, 3 when the parent already
    * holds a link with the same title, and 0 after adding.
    */
   public final int addBookmark(BookmarkItem parent, BookmarkItem item) {
      if(item == null) {
         return 1;
      } else if(item.getTitle() != null && item.getTitle().length() != 0) {
         if(item.getUrl() != null && item.getUrl().length() != 0) {
            if(-1 != findDuplicate(parent, item, 0)) {
               return 3;
            } else {
               int parentId = -1;
               if(parent != null) {
                  parentId = parent.getId();
               }

               BookmarkEntry entry = new BookmarkEntry();
               entry.title = item.getTitle();
               entry.url = item.getUrl();
               // Flag 4 is set on every link added here; an item flag of 1 adds bit 16, giving 20,
               // which getBookmarks turns back into item flag 1.
               entry.flags = 4;
               if(1 == item.getFlag()) {
                  entry.flags |= 16;
               }

               // The counter is pre-incremented and copied to the store's maxId so both agree;
               // with the counter at 7 the new entry gets id 8 and maxId becomes 8.
               ++this.nextRuleId;
               entry.id = this.nextRuleId;
               entry.parentId = parentId;
               this.bookmarks.maxId = this.nextRuleId;
               this.bookmarks.add(entry);
               return 0;
            }
         } else {
            return 2;
         }
      } else {
         return 1;
      }
   }

   /**
    * Returns 1 for a missing item or empty title, 2 for an empty address, and 0 otherwise,
    * including when no entry was found to update.
    */
   public final int updateBookmark(BookmarkItem parent, BookmarkItem item, int mode) {
      int result = 1;
      if(item != null && item.getTitle() != null && item.getTitle().length() != 0) {
         if(item.getUrl() != null && item.getUrl().length() != 0) {
            BookmarkEntry entry;
            // If the target parent already holds an entry with the same title and kind, that entry
            // is edited instead of the one whose id the item carries.
            int duplicate = this.findDuplicate(parent, item, 0);
            if(-1 != duplicate) {
               entry = BookmarkStore.findById(duplicate);
            } else {
               entry = BookmarkStore.findById(item.getId());
            }

            if(entry != null) {
               // Mode 2 first removes the entry carrying the item's id, so the edit merges into
               // the found entry rather than leaving two entries.
               if(2 == mode) {
                  this.bookmarks.removeById(item.getId());
               }

               if(parent != null) {
                  entry.parentId = parent.getId();
               } else {
                  entry.parentId = -1;
               }

               entry.title = item.getTitle();
               entry.url = item.getUrl();
               // The store is saved after each edit, so the change is persisted at once.
               this.bookmarks.save();
            }

            result = 0;
         } else {
            result = 2;
         }
      }

      return result;
   }

   /**
    * Lists only links (non-empty address) directly under the folder, or at the top level for null;
    * folders are skipped.
    */
   public final ArrayList getBookmarks(BookmarkItem folder) {
      if(this.bookmarks == null) {
         return null;
      } else {
         int parentId;
         if(folder == null) {
            parentId = -1;
         } else {
            parentId = folder.getId();
         }

         BookmarkEntry[] children = BookmarkStore.findChildren(parentId);
         // Null is returned when there are no children at all, but an empty list when every child
         // is a folder.
         if(children.length <= 0) {
            return null;
         } else {
            ArrayList list = new ArrayList(children.length);

            for(int i = 0; i < children.length; ++i) {
               if(children[i].url != null && children[i].url.length() > 0) {
                  BookmarkItem item = new BookmarkItem();
                  item.setUrl(children[i].url);
                  item.setTitle(children[i].title);
                  item.setFolder(false);
                  if(true == StringUtils.hasFlag(children[i].flags, 16)) {
                     item.setFlag(1);
                  }

                  item.setId(children[i].id);
                  item.setParentId(children[i].parentId);
                  list.add(item);
                  // The type is set after the item is added; the list holds the same object, so it
                  // still sees type 1.
                  item.setType(1);
               }
            }

            return list;
         }
      }
   }

   /**
    * Removes the id from the table first, then removes the same window from the engine by its
    * position and re-activates whatever window is now current.
    */
   public final void closeWindow(int id) {
      if(this.engine != null && this.windows != null) {
         String key = Integer.toString(id);
         if(this.windows.containsKey(key)) {
            PageWindow window = (PageWindow)this.windows.get(key);
            this.windows.remove(key);
            if(window != null) {
               int index = this.engine.pageWindows.indexOf(window);
               if(index >= 0 && index < this.engine.pageWindows.size()) {
                  this.engine.removeWindow(index);
                  // The current index is clamped to the last window: with three windows, current
                  // index 2 and window 2 closed, the index becomes 1 and that window is activated.
                  if(this.engine.currentIndex >= this.engine.pageWindows.size()) {
                     this.engine.currentIndex = this.engine.pageWindows.size() - 1;
                  }

                  if(this.engine.currentIndex >= 0 && this.engine.currentIndex < this.engine.pageWindows.size()) {
                     PageWindow current = (PageWindow)this.engine.pageWindows.get(this.engine.currentIndex);
                     if(current != null) {
                        current.activate();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Each option is an Object[] whose element 1 is an address string and element 2 an int[] whose
    * first value is 1 when the option is selected.
    */
   public final void selectOptions(int selected, Vector options, int id, boolean multiple) {
      if(this.engine != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            // The chosen indices are packed into chars; with options 1 and 3 of five selected, the
            // result is the two chars 1 and 3.
            char[] indices = new char[multiple ? options.size() : 1];
            char[] chosen;
            String url;
            if(multiple) {
               int count = 0;

               for(int i = 0; i < options.size(); ++i) {
                  if(((int[])((Object[])options.elementAt(i))[2])[0] == 1) {
                     indices[count++] = (char)i;
                  }
               }

               chosen = new char[count];
               System.arraycopy(indices, 0, chosen, 0, count);
               url = null;
            } else {
               // In single mode an index outside the list falls back to the first option.
               if(selected < 0 || selected > options.size() - 1) {
                  selected = 0;
               }

               Object[] option = (Object[])options.elementAt(selected);
               indices[0] = (char)selected;
               url = (String)option[1];
               chosen = indices;
            }

            Page page = window.getPage();
            byte[] data = (byte[])page.getData();
            // Only a page whose data starts with the byte 9 accepts the selection; for other pages
            // nothing changes.
            if(data != null && data.length > 0 && 9 == data[0]) {
               page.setName(chosen);
               // A single choice with an address is sent to the engine as a command; otherwise,
               // including every multiple choice since its address stays null, the codec writes
               // the page data back.
               if(StringUtils.isNotEmpty(url)) {
                  this.engine.sendCommand(url, 1);
               } else if(page.codec != null) {
                  page.codec.write((byte[])page.getData());
               }
            }
         }
      }
   }

   public final void setPage(Object page, int id) {
      if(this.engine != null && this.engine.pageWindows != null && page != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            // A page object that is not a Page, or a failing setPage, is ignored and the window
            // keeps its current page.
            try {
               window.setPage((Page)page);
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * Routes a command for window id by its prefix: message and read pages open new pages, button
    * and link presses mark the page clicked, the two zoom commands request a full-size image, and
    * everything else is opened through the engine.
    */
   public final void handleCommand(String command, int id, int openMode, boolean keepMode) {
      if(this.engine != null && command != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            Page page = window.getPage();
            // The 10-character prefix must be followed by a decimal id; other text throws
            // NumberFormatException out of this method.
            if(command.startsWith("ext:bcmsg:")) {
               Page message = Page.newPage();
               int detailId = Integer.parseInt(command.substring(10));
               Detail detail = ItemRegistry.getInstance().getDetailsById(detailId);
               StatsRequestBuilder.getInstance().readButtonText(message, detail, window);
               window.bindPage(message);
               message.setActive(true);
            } else if(command.startsWith("ext:readpage:")) {
               try {
                  Page readPage = Page.newPage();
                  readPage.setUrl(command);
                  int start = command.indexOf("ext:readpage:");
                  if(start != -1) {
                     // Skips the 13 characters of the prefix; the rest must be a full URL, and a
                     // malformed one is ignored without opening anything.
                     start += 13;
                     String target = command.substring(start, command.length());
                     if(openPage(readPage, new URL(target))) {
                        window.bindPage(readPage);
                        readPage.setActive(true);
                        if(window.plugin != null) {
                           window.plugin.setVisibleFlag(true);
                           window.plugin.reset();
                        }
                     }
                  }
               } catch (MalformedURLException e) {
               }
            } else {
               // The two zoom commands go to the else branch further down; all other commands are
               // handled here.
               if(!command.equals("u:zi") && !command.equals("viewmaincontent:u:zi")) {
                  if(command.startsWith("ext:press_button")) {
                     try {
                        if(this.engine != null) {
                           Page target;
                           // The main-content variant presses the page of the engine's first
                           // window, while window id is the one made active.
                           if(command.startsWith("ext:press_button:maincontent:")) {
                              PageWindow mainWindow = (PageWindow)this.engine.pageWindows.get(0);
                              if(mainWindow != null) {
                                 target = mainWindow.getPage();
                                 this.windows.get(Integer.toString(id));
                                 getInstance().activateWindow(id);
                                 target.markClicked(true);
                                 target.refresh();
                              }
                           } else {
                              PageWindow current = (PageWindow)this.windows.get(Integer.toString(id));
                              if(current != null) {
                                 target = current.getPage();
                                 getInstance().activateWindow(id);
                                 target.markClicked(true);
                                 target.refresh();
                              }
                           }
                        }
                     } catch (Exception e) {
                     }
                  } else if(command.startsWith("wml:anchor")) {
                     if(page != null) {
                        page.markClicked(true);
                     }
                  } else if(page != null && command.endsWith("press_link:")) {
                     page.markClicked(true);
                  } else {
                     int targetWindow = -1;
                     if(command.endsWith("open_window_by_link:")) {
                        targetWindow = 0;
                        command = command.substring(0, command.length() - 20);
                     }

                     // Unless the caller asks to keep its mode, the open mode is recomputed: 1 for
                     // addresses UrlParser treats as internal, 0 otherwise.
                     if(!keepMode) {
                        openMode = 0;
                        if(command != null && UrlParser.isInternal(command)) {
                           openMode = 1;
                        }
                     }

                     this.engine.openUrl(command, (byte)openMode, targetWindow, window);
                  }
               } else {
                  // The main-content variant takes its image address from the engine's first
                  // window, but the checks and the refresh below still use the page of window id.
                  if(command.equals("viewmaincontent:u:zi")) {
                     window = (PageWindow)this.engine.pageWindows.get(0);
                  }

                  // Zoom applies only when the first block of the page starts with an image type
                  // byte; otherwise the method returns before the plugin is notified.
                  if(page == null || !Page.isImageType(((byte[])page.getBlocks().elementAt(0))[0])) {
                     return;
                  }

                  DeviceFeatures engine = this.engine;
                  int zoom = this.zoomMode;
                  String imageUrl = (window != null ? window : engine.getCurrentPanel()).getPage().getOriginalUrl();
                  if(imageUrl != null) {
                     // Zoom modes map to levels: 3 becomes 999 and 4 or more becomes 99; smaller
                     // modes give 2m+1, so 0, 1 and 2 give 1, 3 and 5.
                     if(zoom == 3) {
                        zoom = 999;
                     } else if(zoom >= 4) {
                        zoom = 99;
                     }

                     int level = zoom != 99 && zoom != 999 ? (zoom << 1) + 1 : zoom;
                     // The full-image request is dispatched to the engine's current panel, not to
                     // window id, on a new page of type 3.
                     Object[] params = RequestFactory.createParams(new String[]{"command", "url", "zoom"}, new String[]{"fullimg", imageUrl, String.valueOf(level)});
                     Page request = RequestFactory.createPage(0);
                     request.setType(3);
                     engine.dispatch(params, RequestFactory.createTarget(engine.getCurrentPanel(), 3, request));
                  }

                  page.refresh();
               }

               // Reached after the zoom branch and every press or open branch; the message and
               // read-page branches above never get here.
               if(window.plugin != null) {
                  window.plugin.onNavigate();
               }
            }
         }
      }
   }

   /**
    * Sends the plugin name and arguments as one colon-separated raw command.
    */
   public final void sendPluginCommand(String plugin, String args) {
      if(this.engine != null) {
         this.engine.sendRaw("t:acp:plugin:" + plugin + ":" + args);
      }
   }

   /**
    * base and path are joined with no separator; windows whose page state is -1 are skipped, and
    * any exception is ignored.
    */
   public final void loadUrl(String base, String path, int id) {
      try {
         if(this.engine != null && this.engine.pageWindows != null) {
            PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
            if(window != null && -1 != window.getPage().state) {
               window.loadUrl(base + path);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Records a supplied location reading: blank or "-1" values, in both the static fields and the
    * arguments, become "0", then the reading is de-duplicated and stored like recordCellLocation.
    */
   public final void saveLocationSnapshot(String mcc, String mnc, String lac, String cid, String lon, String lat) {
      try {
         if(StringUtils.mcc == null || StringUtils.mcc.length() == 0 || StringUtils.mcc.equals("-1")) {
            StringUtils.mcc = "0";
         }

         if(StringUtils.mnc == null || StringUtils.mnc.length() == 0 || StringUtils.mnc.equals("-1")) {
            StringUtils.mnc = "0";
         }

         if(StringUtils.lac == null || StringUtils.lac.length() == 0 || StringUtils.lac.equals("-1")) {
            StringUtils.lac = "0";
         }

         if(StringUtils.cid == null || StringUtils.cid.length() == 0 || StringUtils.cid.equals("-1")) {
            StringUtils.cid = "0";
         }

         if(StringUtils.lon == null || StringUtils.lon.length() == 0 || StringUtils.lon.equals("-1")) {
            StringUtils.lon = "0";
         }

         if(StringUtils.lat == null || StringUtils.lat.length() == 0 || StringUtils.lat.equals("-1")) {
            StringUtils.lat = "0";
         }

         if(StringUtils.cellPair1a == null || StringUtils.cellPair1a.length() == 0 || StringUtils.cellPair1a.equals("-1")) {
            StringUtils.cellPair1a = "0";
         }

         if(StringUtils.cellPair1b == null || StringUtils.cellPair1b.length() == 0 || StringUtils.cellPair1b.equals("-1")) {
            StringUtils.cellPair1b = "0";
         }

         if(StringUtils.cellPair2a == null || StringUtils.cellPair2a.length() == 0 || StringUtils.cellPair2a.equals("-1")) {
            StringUtils.cellPair2a = "0";
         }

         if(StringUtils.cellPair2b == null || StringUtils.cellPair2b.length() == 0 || StringUtils.cellPair2b.equals("-1")) {
            StringUtils.cellPair2b = "0";
         }

         if(StringUtils.cellPair3a == null || StringUtils.cellPair3a.length() == 0 || StringUtils.cellPair3a.equals("-1")) {
            StringUtils.cellPair3a = "0";
         }

         if(StringUtils.cellPair3b == null || StringUtils.cellPair3b.length() == 0 || StringUtils.cellPair3b.equals("-1")) {
            StringUtils.cellPair3b = "0";
         }

         // The arguments are normalised the same way, so a lac of "-1" becomes "0" and the reading
         // is then rejected by the zero check below.
         if(mcc == null || mcc.length() == 0 || mcc.equals("-1")) {
            mcc = "0";
         }

         if(mnc == null || mnc.length() == 0 || mnc.equals("-1")) {
            mnc = "0";
         }

         if(lac == null || lac.length() == 0 || lac.equals("-1")) {
            lac = "0";
         }

         if(cid == null || cid.length() == 0 || cid.equals("-1")) {
            cid = "0";
         }

         if(lon == null || lon.length() == 0 || lon.equals("-1")) {
            lon = "0";
         }

         if(lat == null || lat.length() == 0 || lat.equals("-1")) {
            lat = "0";
         }

         if(this.engine != null) {
            if(DeviceFeatures.historyRecords == null) {
               DeviceFeatures.historyRecords = new Vector(10);
            }

            if(DeviceFeatures.historyRecords != null) {
               int index = 0;

               while(index < DeviceFeatures.historyRecords.size()) {
                  boolean matches = true;
                  // Matching uses the supplied mcc to lat values, with null record fields acting
                  // as wildcards, while the stored cell pairs come from the static fields.
                  HistoryEntry record = (HistoryEntry)DeviceFeatures.historyRecords.get(index);
                  if(record != null) {
                     if(record.mcc != null && !record.mcc.equals(mcc)) {
                        matches = false;
                     }

                     if(record.mnc != null && !record.mnc.equals(mnc)) {
                        matches = false;
                     }

                     if(record.lac != null && !record.lac.equals(lac)) {
                        matches = false;
                     }

                     if(record.cid != null && !record.cid.equals(cid)) {
                        matches = false;
                     }

                     if(record.lon != null && !record.lon.equals(lon)) {
                        matches = false;
                     }

                     if(record.lat != null && !record.lat.equals(lat)) {
                        matches = false;
                     }
                  }

                  if(matches) {
                     break;
                  }

                  ++index;
               }

               if(index >= DeviceFeatures.historyRecords.size()) {
                  // As in recordCellLocation, the oldest of ten records is removed before the zero
                  // check decides whether the new one is added.
                  if(DeviceFeatures.historyRecords.size() >= 10) {
                     DeviceFeatures.historyRecords.remove(0);
                  }

                  if(!"0".equals(StringUtils.cellPair1a) && !"0".equals(StringUtils.cellPair1b) && !"0".equals(lac) && !"0".equals(cid)) {
                     HistoryEntry record = new HistoryEntry();
                     record.mcc = mcc;
                     record.mnc = mnc;
                     record.lac = lac;
                     record.cid = cid;
                     record.lon = lon;
                     record.lat = lat;
                     record.cellPair1a = StringUtils.cellPair1a;
                     record.cellPair1b = StringUtils.cellPair1b;
                     record.cellPair2a = StringUtils.cellPair2a;
                     record.cellPair2b = StringUtils.cellPair2b;
                     record.cellPair3a = StringUtils.cellPair3a;
                     record.cellPair3b = StringUtils.cellPair3b;
                     DeviceFeatures.historyRecords.add(record);
                     return;
                  }
               }

               return;
            }
         }
      } catch (Exception e) {
      }
   }

   public final void registerPlugin(PluginHost plugin) {
      if(this.engine != null) {
         this.engine.registerPlugin(plugin);
      }
   }

   /**
    * Draws window id onto a new context for the source; the engine's pending flags are read and
    * cleared each time, so every flag set is acted on by one draw only.
    */
   public final void draw(RenderSource source, int id, int width, int height) {
      if(this.windows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            RenderContext context = new RenderContext(source);
            int flags = this.engine.pendingFlags;
            this.engine.pendingFlags = 0;
            // Layout is recomputed on every draw from the given size, and the top bound is then
            // forced back to 0.
            this.layout(width, height);
            DeviceFeatures.topBound = 0;
            // For these flag combinations drawing is skipped unless the page scrolled since its
            // last draw or the window is active.
            if(StringUtils.hasFlag(flags, 16) && !StringUtils.hasFlag(flags, 30) || !StringUtils.hasFlag(flags, 2) && flags != 0) {
               Page page = window.getPage();
               boolean scrolled = page != null && page.drawnScrollY != page.scrollY;
               if(!scrolled && !window.isActive()) {
                  return;
               }
            }

            context.canvas.save();
            // The clip runs from the top bound down to scrollOffset, which layout sets to the full
            // view height in its only layout mode.
            context.canvas.clipRect(0, DeviceFeatures.topBound, DeviceFeatures.viewWidth, DeviceFeatures.scrollOffset);
            // An active window draws itself fully; an inactive one draws only its background and
            // overlay.
            if(window.isActive()) {
               window.draw(context);
            } else {
               window.drawBackground(context);
               window.drawOverlay(context);
            }

            context.canvas.restore();
         }
      }
   }

   /**
    * auto selects between two fixed engine commands; both are sent with the second argument 0.
    */
   public final void requestU3(boolean auto) {
      if(this.engine != null) {
         if(auto) {
            this.engine.sendCommand("t:acp:u3:auto", 0);
         } else {
            this.engine.sendCommand("t:cp:u3:", 0);
         }
      }
   }

   // Maps Android key codes to the engine's own key codes.
   public final boolean handleKey(int keyCode, int id) {
      boolean handled = true;
      PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
      // An unknown id gives false; for any known window the key is dispatched and the result is
      // true.
      if(window == null) {
         handled = false;
      } else {
         if(window != null) {
            Page page = window.getPage();
            if(page != null) {
               // The page's pressed state is cleared before the key is dispatched.
               page.setPressed(false);
            }
         }

         // A one-element array tells dispatchKey whether the target is the engine's first window
         // (1) or not (0).
         int[] isMain = new int[]{0};
         if(window == (PageWindow)this.engine.pageWindows.get(0)) {
            isMain[0] = 1;
         }

         // Android codes are translated: DPAD_UP 19 to 1, DOWN 20 to 6, LEFT 21 to 2, RIGHT 22 to
         // 5, DPAD_CENTER 23 and ENTER 66 to 8, BACK 4 to -7, SOFT_LEFT 1 and MENU 82 to -6; 65
         // and unlisted codes pass through unchanged.
         switch(keyCode) {
         case 1:
            keyCode = -6;
            break;
         case 4:
            keyCode = -7;
            break;
         case 19:
            keyCode = 1;
            break;
         case 20:
            keyCode = 6;
            break;
         case 21:
            keyCode = 2;
            break;
         case 22:
            keyCode = 5;
            break;
         case 23:
            keyCode = 8;
            break;
         case 65:
            keyCode = 65;
            break;
         case 66:
            keyCode = 8;
            break;
         case 82:
            keyCode = -6;
            break;
         default:
            break;
         }

         window.dispatchKey(keyCode, isMain);
      }

      return handled;
   }

   /**
    * False when the engine, window, page or thumbnail is missing, or when writing fails; format 0
    * gives PNG, others JPEG, as in saveBitmap.
    */
   public final boolean saveThumbnail(int id, File file, byte format) {
      try {
         if(this.engine == null) {
            return false;
         }

         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         }

         Page page = window.getPage();
         if(page == null) {
            return false;
         }

         BitmapHolder thumbnail = page.getThumbnail();
         if(thumbnail != null) {
            return saveBitmap(thumbnail, file, format);
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Returns 1 for an empty title, 2 when a top-level folder with that title exists, and 0 after
    * adding; folders are always created at the top level with an empty address.
    */
   public final int addFolder(BookmarkItem folder) {
      int result = 0;
      if(folder.getTitle() != null && folder.getTitle().length() != 0) {
         if(-1 != this.findDuplicate((BookmarkItem)null, folder, 0)) {
            result = 2;
         } else {
            BookmarkEntry entry = new BookmarkEntry();
            entry.title = folder.getTitle();
            entry.url = "";
            // Folders get flag 5 where links added by addBookmark get 4.
            entry.flags = 5;
            ++this.nextRuleId;
            entry.id = this.nextRuleId;
            entry.parentId = -1;
            this.bookmarks.maxId = this.nextRuleId;
            this.bookmarks.add(entry);
         }
      } else {
         result = 1;
      }

      return result;
   }

   /**
    * Returns 1 for an empty title, 2 for an empty address, 3 when another entry under the target
    * parent has the same title and kind, and 0 otherwise, even when the id is not found.
    */
   public final int moveBookmark(BookmarkItem parent, BookmarkItem item) {
      int result = 1;
      if(item.getTitle() != null && item.getTitle().length() != 0) {
         if(item.getUrl() != null && item.getUrl().length() != 0) {
            if(-1 != this.findDuplicate(parent, item, 1)) {
               result = 3;
            } else {
               BookmarkEntry entry = BookmarkStore.findById(item.getId());
               if(entry != null) {
                  if(parent != null) {
                     entry.parentId = parent.getId();
                  } else {
                     entry.parentId = -1;
                  }

                  entry.title = item.getTitle();
                  entry.url = item.getUrl();
                  this.bookmarks.save();
               }

               result = 0;
            }
         } else {
            result = 2;
         }
      }

      return result;
   }

   /**
    * Synchronized so that two callers cannot interleave the counter update in createWindow; the
    * handle wraps the id that call returned.
    */
   public final synchronized RequestHandle openWindow(PluginHost plugin) {
      int id = this.createWindow(plugin);
      return new RequestHandle(id);
   }

   /**
    * Computes the screen split for the given size: a bottom bar of a metric height, the area above
    * it for content, and the drag limits.
    */
   public final void layout(int width, int height) {
      if(this.engine != null) {
         this.engine.layoutMode = 1;
         DeviceFeatures.viewWidth = width;
         DeviceFeatures.viewHeight = height;
         // defaultBar is used only when the layout mode is not 1, and the mode was just set to 1.
         int defaultBar = Metrics.barHeight(Metrics.defaultSize());
         int bar = Metrics.barHeight(this.engine.baseSize);
         if(this.engine.layoutMode != 1) {
            bar = defaultBar + 2;
         }

         // Very short views (under 150) get one extra pixel of bar height.
         if(DeviceFeatures.viewHeight < 150) {
            ++bar;
         }

         this.engine.hasMultiplePages = this.engine.pageWindows.size() > 1;
         // With more than one window and either side at least 320, the bar grows by 4. For a
         // 480x800 view, bar metric 30 and two windows, bar is 34 and bottomMargin 39.
         if(this.engine.hasMultiplePages && (DeviceFeatures.viewHeight >= 320 || DeviceFeatures.viewWidth >= 320)) {
            bar += 4;
         }

         DeviceFeatures.bottomMargin = bar + 5;
         DeviceFeatures.dragState = 0;
         switch(this.engine.layoutMode) {
         case 1:
            DeviceFeatures.colBounds[1] = 0;
            DeviceFeatures.colBounds[0] = 0;
            DeviceFeatures.rowBounds[0] = 0;
            DeviceFeatures.rowBounds[1] = 0;
            // Mode 1 puts the bar at the bottom: for height 800 and bar 34 the bounds are 766 and
            // 800, the top bound 0 and scrollOffset 800.
            DeviceFeatures.layoutBounds[0] = DeviceFeatures.viewHeight - bar;
            DeviceFeatures.layoutBounds[1] = DeviceFeatures.viewHeight;
            DeviceFeatures.topBound = DeviceFeatures.rowBounds[1];
            DeviceFeatures.scrollOffset = DeviceFeatures.layoutBounds[1] - DeviceFeatures.topBound;
            break;
         default:
            break;
         }

         // The content width subtracts innerTop, which initEngine loads from the stored session
         // value.
         DeviceFeatures.contentWidth = DeviceFeatures.viewWidth - DeviceFeatures.innerTop;
         DeviceFeatures.marginX = DeviceFeatures.viewWidth;
         // Taller views (over 220) allow a drag of two fifths of the height, shorter ones half:
         // 800 gives 320 and 200 gives 100.
         DeviceFeatures.dragLimit = DeviceFeatures.viewHeight > 220 ? (DeviceFeatures.viewHeight << 1) / 5 : DeviceFeatures.viewHeight >> 1;
         DeviceFeatures.dragOffset = 0;
         // Continuing the 800-high example, dragPos is 766 - 320 - 2 = 444 and startX is 34 + 444
         // + 2 = 480.
         DeviceFeatures.dragPos = DeviceFeatures.layoutBounds[0] - DeviceFeatures.dragLimit - 2;
         DeviceFeatures.startX = bar + DeviceFeatures.dragPos + 2;
         DeviceFeatures.scrollState = 0;
      }
   }

   /**
    * Restarts loading for a page that has a loader: the page is prepared and reset, then a new
    * ReportSender for the page path and load flags becomes the window's loader and starts; true
    * means a reload began.
    */
   public final boolean reload(int id) {
      if(this.engine == null) {
         return false;
      } else {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         } else {
            Page page = window.getPage();
            if(page != null && page.loader != null) {
               page.prepare();
               window.plugin.onReload();
               PageWindow.resetPage(page);
               if(page != null && page.loader != null) {
                  ReportSender sender = new ReportSender(this.engine, window, page, page.path, 0, null, null, null, null, null, page.getLoadFlags(), null, 0, 0);
                  window.setLoader(sender);
                  sender.start();
               }

               return true;
            } else {
               return false;
            }
         }
      }
   }

   // Imported bookmarks replace stored ones that have the same title and parent.
   public final boolean importBookmarksReplace(String dir, String fileName) {
      boolean imported = false;

      try {
         // Adds the trailing slash so dir and fileName can be joined directly.
         if(dir != null && !dir.endsWith("/")) {
            dir = dir + "/";
         }

         FileNameUtils folder = FileNameUtils.open(dir);
         FileNameUtils file = FileNameUtils.open(dir + fileName);
         if(!folder.exists()) {
            folder.mkdirs();
         }

         if(!file.exists()) {
            imported = false;
         } else {
            InputStream in = file.openInputStream();
            byte[] header = new byte[7];
            in.read(header, 0, 7);
            // The first seven bytes must spell the same marker that exportBookmarks writes; any
            // other file is refused with false.
            if(new String(header).equals("android")) {
               // The next byte gives the length of the decimal size text that follows; a body of
               // 1234 bytes is preceded by the byte 4 and the text "1234".
               byte[] lengthText = new byte[in.read()];
               in.read(lengthText, 0, lengthText.length);
               byte[] body = readBody(in, Integer.parseInt(new String(lengthText)));

               // A truncated or empty body stops the import before anything changes.
               if(body.length == 0) {
                  return false;
               }

               ByteArrayInputStream bodyStream = new ByteArrayInputStream(body);
               DataInputStream data = new DataInputStream(bodyStream);
               int count = data.readInt();
               // The stored last id is read past and dropped, since all ids are renumbered below.
               data.readShort();
               // The initial capacity is capped by the body length, so a large count in the file
               // does not allocate more slots than there are bytes.
               Vector imports = new Vector(Math.min(count, body.length));

               // If the body holds fewer records than the count says, readShort or readUTF throws
               // and the catch below returns false with the store unchanged.
               for(int i = 0; i < count; ++i) {
                  BookmarkEntry entry = new BookmarkEntry();
                  entry.id = data.readShort();
                  entry.parentId = data.readShort();
                  entry.flags = data.readByte();
                  entry.title = data.readUTF();
                  entry.url = data.readUTF();
                  imports.add(entry);
               }

               data.close();
               bodyStream.close();

               // For each imported entry its parent is looked up among the imports by id; a parent
               // id that matches nothing is treated as top level.
               for(int i = 0; i < imports.size(); ++i) {
                  BookmarkEntry entry = (BookmarkEntry)imports.get(i);
                  int j;
                  BookmarkEntry parent;
                  if(-1 != entry.parentId) {
                     j = 0;
                     parent = null;

                     for(; j < imports.size(); ++j) {
                        parent = (BookmarkEntry)imports.elementAt(j);
                        if(parent.id == entry.parentId) {
                           break;
                        }
                     }
                  } else {
                     j = 0;
                     parent = null;
                  }

                  if(j >= imports.size()) {
                     parent = null;
                  }

                  // The existing stored entry with the same title, kind and parent title is marked
                  // dirty so it can be dropped below.
                  int existing = parent != null ? this.findBookmarkId(parent.title, entry.title, entry.url) : this.findBookmarkId((String)null, entry.title, entry.url);

                  for(int k = 0; k < BookmarkStore.entries.size(); ++k) {
                     BookmarkEntry current = (BookmarkEntry)BookmarkStore.entries.elementAt(k);
                     if(BookmarkStore.entries != null && current.id == existing) {
                        current.dirty = true;
                     }
                  }
               }

               // The store is renumbered without assignment first, so each surviving child records
               // its parent's title before dirty entries are removed and ids lost.
               this.renumberBookmarks(BookmarkStore.entries, false);
               int k = 0;

               while(k < BookmarkStore.entries.size()) {
                  BookmarkEntry current = (BookmarkEntry)BookmarkStore.entries.elementAt(k);
                  if(BookmarkStore.entries != null && current.dirty) {
                     BookmarkStore.entries.remove(k);
                     continue;
                  }

                  ++k;
               }

               // The imports are likewise reduced to titles before joining the store, since their
               // file ids would clash with stored ids.
               this.renumberBookmarks(imports, false);

               for(int i = 0; i < imports.size(); ++i) {
                  BookmarkEntry entry = (BookmarkEntry)imports.elementAt(i);
                  if(entry != null) {
                     BookmarkStore.entries.add(entry);
                  }
               }

               // The final pass assigns fresh ids to the combined list and attaches every link to
               // the first folder carrying its remembered title.
               this.renumberBookmarks(BookmarkStore.entries, true);
               this.bookmarks.save();
               return true;
            }

            imported = false;
         }
      } catch (Exception e) {
      }

      return imported;
   }

   /**
    * Classifies the page of window id by the first byte of its data: 0 for image types, or
    * finished 14 and 15, 4 and 1 for paused and running 14 and 15, 3 for the seven listed types,
    * and 2 for everything else, including missing pages and exceptions.
    */
   public final int getPageKind(int id) {
      int kind;
      if(this.engine == null) {
         kind = 2;
      } else {
         try {
            PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
            if(window == null) {
               return 2;
            }

            Page page = window.getPage();
            if(page == null || !page.hasContent()) {
               return 2;
            }

            byte[] data = (byte[])page.getData();
            if(Page.isImageType(data[0])) {
               return 0;
            }

            if(14 == data[0] || 15 == data[0]) {
               return page.isDone() ? 0 : (page.isPaused() ? 4 : 1);
            }

            if(13 == data[0] || 7 == data[0] || 4 == data[0] || 5 == data[0] || 6 == data[0] || 9 == data[0] || 24 == data[0]) {
               return 3;
            }
         } catch (Exception e) {
         }

         kind = 2;
      }

      return kind;
   }

   /**
    * Returns 1 for a missing or empty title, 2 when another top-level entry has the same title and
    * kind, 3 when the id is not stored, and 0 after renaming and saving.
    */
   public final int renameFolder(BookmarkItem folder) {
      int result = 1;
      if(folder != null && folder.getTitle() != null && folder.getTitle().length() != 0) {
         if(-1 != this.findDuplicate((BookmarkItem)null, folder, 1)) {
            result = 2;
         } else {
            BookmarkEntry entry = BookmarkStore.findById(folder.getId());
            if(entry == null) {
               result = 3;
            } else {
               entry.title = folder.getTitle();
               this.bookmarks.save();
               result = 0;
            }
         }
      }

      return result;
   }

   /**
    * Only addresses containing the parameter marker are expanded, and only once the engine exists;
    * all others are returned unchanged.
    */
   public final String expandParams(String url) {
      if(url != null && this.engine != null && url.contains("uc_param_str")) {
         url = DeviceFeatures.expandUcParams(url);
      }

      return url;
   }

   /**
    * Stores the zoom mode for handleCommand and asks the window's plugin about the zoom command,
    * using the main-content variant for the engine's first window.
    */
   public final void zoom(int mode, int id) {
      this.zoomMode = mode;
      if(this.engine != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            if(window == (PageWindow)this.engine.pageWindows.get(0)) {
               if(window.plugin != null) {
                  window.plugin.isAllowed("viewmaincontent:u:zi");
               }
            } else if(window.plugin != null) {
               window.plugin.isAllowed("u:zi");
            }
         }
      }
   }

   /**
    * The entry to remove is found by title and kind among the parent's children, not by the item's
    * id, and false is returned when there is none.
    */
   public final boolean removeBookmark(BookmarkItem parent, BookmarkItem item) {
      boolean removed = false;
      if(this.bookmarks != null) {
         int existing = this.findDuplicate(parent, item, 0);
         if(-1 != existing) {
            removed = this.bookmarks.removeById(existing);
         }
      }

      return removed;
   }

   // Imported bookmarks that already exist are skipped, the rest are added.
   public final boolean importBookmarksMerge(String dir, String fileName) {
      boolean imported = false;

      try {
         // The directory is trimmed and given a trailing slash before joining it with the file
         // name.
         if(dir != null) {
            dir = dir.trim();
            if(!dir.endsWith("/")) {
               dir = dir + "/";
            }
         }

         FileNameUtils folder = FileNameUtils.open(dir);
         FileNameUtils file = FileNameUtils.open(dir + fileName);
         if(!folder.exists()) {
            folder.mkdirs();
         }

         if(!file.exists()) {
            imported = false;
         } else {
            InputStream in = file.openInputStream();
            byte[] header = new byte[7];
            in.read(header, 0, 7);
            if(new String(header).equals("android")) {
               byte[] lengthText = new byte[in.read()];
               in.read(lengthText, 0, lengthText.length);
               byte[] body = readBody(in, Integer.parseInt(new String(lengthText)));

               if(body.length == 0) {
                  return false;
               }

               ByteArrayInputStream bodyStream = new ByteArrayInputStream(body);
               DataInputStream data = new DataInputStream(bodyStream);
               int count = data.readInt();
               data.readShort();
               Vector imports = new Vector(Math.min(count, body.length));

               for(int i = 0; i < count; ++i) {
                  BookmarkEntry entry = new BookmarkEntry();
                  entry.id = data.readShort();
                  entry.parentId = data.readShort();
                  entry.flags = data.readByte();
                  entry.title = data.readUTF();
                  entry.url = data.readUTF();
                  imports.addElement(entry);
               }

               data.close();
               bodyStream.close();

               for(int i = 0; i < imports.size(); ++i) {
                  BookmarkEntry entry = (BookmarkEntry)imports.get(i);
                  int j;
                  BookmarkEntry parent;
                  if(-1 != entry.parentId) {
                     j = 0;
                     parent = null;

                     for(; j < imports.size(); ++j) {
                        parent = (BookmarkEntry)imports.elementAt(j);
                        if(parent.id == entry.parentId) {
                           break;
                        }
                     }
                  } else {
                     j = 0;
                     parent = null;
                  }

                  if(j >= imports.size()) {
                     parent = null;
                  }

                  // Imported entries that already exist in the store, matched by title, kind and
                  // parent title, are marked dirty; the others are cleared so an earlier value
                  // cannot leak in.
                  if(parent != null) {
                     if(this.findBookmarkId(parent.title, entry.title, entry.url) >= 0) {
                        entry.dirty = true;
                     } else {
                        entry.dirty = false;
                     }
                  } else if(this.findBookmarkId((String)null, entry.title, entry.url) >= 0) {
                     entry.dirty = true;
                  } else {
                     entry.dirty = false;
                  }
               }

               // Renumbering before removal lets each remaining import remember its parent
               // folder's title even if that folder is dropped as existing, so it later joins the
               // stored folder of the same title.
               this.renumberBookmarks(imports, false);
               int i = 0;

               while(i < imports.size()) {
                  BookmarkEntry entry = (BookmarkEntry)imports.elementAt(i);
                  if(entry != null && entry.dirty) {
                     imports.remove(i);
                     continue;
                  }

                  ++i;
               }

               // The stored entries are reduced to titles too, so the final pass can rebuild links
               // across the merged list.
               this.renumberBookmarks(BookmarkStore.entries, false);

               for(int k = 0; k < imports.size(); ++k) {
                  BookmarkEntry entry = (BookmarkEntry)imports.elementAt(k);
                  if(entry != null) {
                     BookmarkStore.entries.add(entry);
                  }
               }

               // Assigns fresh ids to the merged list, attaching links to the first folder with
               // their remembered title, then saves.
               this.renumberBookmarks(BookmarkStore.entries, true);
               this.bookmarks.save();
               return true;
            }

            imported = false;
         }
      } catch (Exception e) {
      }

      return imported;
   }

   // Returns 1 without importing when any bookmark already exists, 0 after importing, -1 on a missing or bad file.
   public final int importBookmarks(String dir, String fileName) {
      int result;

      try {
         // Used later as the index when the imported entries are appended.
         int index = 0;
         if(dir != null) {
            dir = dir.trim();
            if(!dir.endsWith("/")) {
               dir = dir + "/";
            }
         }

         FileNameUtils folder = FileNameUtils.open(dir);
         FileNameUtils file = FileNameUtils.open(dir + fileName);
         if(!folder.exists()) {
            folder.mkdirs();
         }

         if(!file.exists()) {
            result = -1;
         } else {
            InputStream in = file.openInputStream();
            byte[] header = new byte[7];
            in.read(header, 0, 7);
            if(new String(header).equals("android")) {
               byte[] lengthText = new byte[in.read()];
               in.read(lengthText, 0, lengthText.length);
               byte[] body = readBody(in, Integer.parseInt(new String(lengthText)));

               if(body.length == 0) {
                  return -1;
               }

               ByteArrayInputStream bodyStream = new ByteArrayInputStream(body);
               DataInputStream data = new DataInputStream(bodyStream);
               int count = data.readInt();
               data.readShort();
               Vector imports = new Vector(Math.min(count, body.length));

               for(int i = 0; i < count; ++i) {
                  BookmarkEntry entry = new BookmarkEntry();
                  entry.id = data.readShort();
                  entry.parentId = data.readShort();
                  entry.flags = data.readByte();
                  entry.title = data.readUTF();
                  entry.url = data.readUTF();
                  imports.addElement(entry);
               }

               data.close();
               bodyStream.close();
               int i = 0;

               // Stops at the first imported entry that already exists, so nothing is imported
               // unless every entry is new.
               while(true) {
                  if(i >= imports.size()) {
                     result = 0;
                     break;
                  }

                  BookmarkEntry entry = (BookmarkEntry)imports.get(i);
                  int j;
                  BookmarkEntry parent;
                  if(-1 != entry.parentId) {
                     j = 0;
                     parent = null;

                     for(; j < imports.size(); ++j) {
                        parent = (BookmarkEntry)imports.elementAt(j);
                        if(parent.id == entry.parentId) {
                           break;
                        }
                     }
                  } else {
                     j = 0;
                     parent = null;
                  }

                  if(j >= imports.size()) {
                     parent = null;
                  }

                  if(parent != null) {
                     if(this.findBookmarkId(parent.title, entry.title, entry.url) >= 0) {
                        result = 1;
                        break;
                     }
                  } else if(this.findBookmarkId((String)null, entry.title, entry.url) >= 0) {
                     result = 1;
                     break;
                  }

                  ++i;
               }

               // Only a fully new import is renumbered, appended and saved; result 1 leaves the
               // store untouched.
               if(result == 0) {
                  this.renumberBookmarks(imports, false);

                  for(; index < imports.size(); ++index) {
                     BookmarkEntry entry = (BookmarkEntry)imports.elementAt(index);
                     if(entry != null) {
                        BookmarkStore.entries.add(entry);
                     }
                  }

                  this.renumberBookmarks(BookmarkStore.entries, true);
                  this.bookmarks.save();
               }

               return result;
            }

            result = -1;
         }
      } catch (Exception e) {
         result = -1;
      }

      return result;
   }

   public final void openControlPanel() {
      if(this.engine != null) {
         this.engine.sendCommand("t:cp:", 0);
      }
   }

   /**
    * Hands the page's address to the download flow: download links go to the window's plugin and
    * close the window, other pages are dispatched as a download command with the page path as
    * referer.
    */
   public final void downloadPage(int id) {
      if(this.engine != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            Page page = window.getPage();
            if(page != null) {
               String url = page.getUrl();
               if(page.isDownloadLink()) {
                  if(window.plugin != null) {
                     // Addresses not already in add-download form are wrapped in an internal
                     // download command carrying the cookie the manager returns for the page's
                     // host and path, and the page path as referer; null values become empty text.
                     if(!url.contains("ext:add_dl/")) {
                        UrlParser parser = new UrlParser(page.path);
                        String cookie = this.engine.manager.dispatchRequest(parser.host, parser.path);
                        String cookieText = cookie == null ? "" : cookie;
                        String referer = page.path;
                        String refererText = referer == null ? "" : referer;
                        window.plugin.isAllowed("ext:uc_android_dw:" + url + ":CookieReferer:" + cookieText + ":CookieReferer:" + refererText);
                     } else {
                        window.plugin.isAllowed(url);
                     }

                     // The window is dismissed only after the plugin was asked; without a plugin a
                     // download link does nothing.
                     window.dismiss();
                  }
               } else {
                  this.startDownload(window, url, page.path);
               }
            }
         }
      }
   }

   /**
    * Returns false when the window or page is missing or the mode is already set, and true in
    * every other case, even when the mode is not applied.
    */
   public final boolean setDrawMode(int drawMode, int id) {
      try {
         boolean visible = false;
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         }

         Page page = window.getPage();
         if(page == null) {
            return false;
         }

         int viewport = DeviceFeatures.scrollOffset;
         int maxScroll = page.contentHeight - viewport;
         // A page scrolled past its last full screen is pulled back: content height 2000,
         // scrollOffset 800 and scrollY 1500 give 1200.
         if(page.scrollY > 0 && maxScroll > 0 && page.scrollY > maxScroll) {
            page.scrollY = maxScroll;
         }

         if(page.drawMode == drawMode) {
            return false;
         }

         // The pending scroll in settings is reset before deciding whether to relayout.
         SettingsManager.pendingScroll = 0;
         boolean relayout;
         if(window.loader != null) {
            if(window.loader != null) {
               boolean failed = window.loader.failed;
               boolean flagged = window.loader.hasState(22);
               ReportSender loader = window.loader;
               boolean retrying = loader.attempt > 0 && loader.attempt <= 4;
               boolean done = window.loader.isDone();
               boolean finished = window.loader.status == 5;
               boolean staged = window.loader.stage != 1;
               // With a loader, relayout happens when it failed or has state 22 and is not
               // retrying (attempt 1..4), or is done, has status 5, or is in a stage other than 1;
               // without a loader it always happens.
               relayout = failed && !retrying || flagged && !retrying || done || finished || staged;
            } else {
               relayout = false;
            }
         } else {
            relayout = true;
         }

         if(relayout) {
            try {
               // A page without a layout is laid out; otherwise only the scroll position is
               // corrected, to 0 horizontally when the content fits the width and to 0 vertically
               // when negative.
               if(!page.hasLayout()) {
                  page.relayout();
               } else {
                  if(page.contentWidth <= DeviceFeatures.contentWidth) {
                     page.scrollX = 0;
                     page.drawnScrollX = 0;
                  }

                  if(page.scrollY < 0) {
                     page.scrollY = 0;
                     page.drawnScrollY = 0;
                  }

                  if(window.plugin != null) {
                     PluginHost plugin = window.plugin;
                     int pageMode = PageConfig.mode;
                  }
               }

               // The new mode is stored only on the relayout path, so a skipped relayout leaves
               // the old mode and a later call with the same mode will try again.
               page.drawMode = drawMode;
               if(window != null && window.plugin != null && DeviceFeatures.viewWidth > 0) {
                  // The plugin's visible flag is true only when the content fits the width; it is
                  // left alone while the view width is still 0.
                  window.plugin.setVisibleFlag(page.contentWidth <= DeviceFeatures.contentWidth ? true : visible);
               }
            } catch (Exception e) {
            }
         }

         int height = DeviceFeatures.scrollOffset;
         // Clamped to the last screen, then to 0, so content shorter than the view (500 against
         // 800) ends at scrollY 0.
         if(page.scrollY > page.contentHeight - height) {
            page.scrollY = page.contentHeight - height;
         }

         if(page.scrollY < 0) {
            page.scrollY = 0;
         }
      } catch (Exception e) {
      }

      return true;
   }

   /**
    * Removes the folder by id and returns true whenever the store exists, whatever removeById
    * reports.
    */
   public final boolean removeFolder(BookmarkItem folder) {
      if(this.bookmarks == null) {
         return false;
      } else {
         this.bookmarks.removeById(folder.getId());
         return true;
      }
   }

   public final void navigate() {
      if(this.engine != null) {
         this.engine.navigate(1);
      }
   }

   /**
    * Same flow as downloadPage but with the page's original address, and any exception is ignored.
    */
   public final void downloadOriginal(int id) {
      try {
         if(this.engine != null) {
            PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
            if(window != null) {
               Page page = window.getPage();
               if(page != null) {
                  String url = page.getOriginalUrl();
                  if(page.isDownloadLink()) {
                     if(window.plugin != null) {
                        if(!url.contains("ext:add_dl/")) {
                           UrlParser parser = new UrlParser(page.path);
                           String cookie = this.engine.manager.dispatchRequest(parser.host, parser.path);
                           String cookieText = cookie == null ? "" : cookie;
                           String referer = page.path;
                           String refererText = referer == null ? "" : referer;
                           window.plugin.isAllowed("ext:uc_android_dw:" + url + ":CookieReferer:" + cookieText + ":CookieReferer:" + refererText);
                        } else {
                           window.plugin.isAllowed(url);
                        }

                        window.dismiss();
                     }
                  } else {
                     this.startDownload(window, url, page.path);
                  }
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Only the first page in the window's pages enumeration gets the new mode.
    */
   public final void setWindowDrawMode(int drawMode, int id) {
      try {
         if(this.engine != null && this.windows != null) {
            PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
            if(window != null && window.pages != null && window.pages.size() > 0) {
               Enumeration pages = window.pages.elements();
               if(pages.hasMoreElements()) {
                  Page page = (Page)pages.nextElement();
                  if(page != null) {
                     page.drawMode = drawMode;
                  }
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Sends a fixed raw command to the engine and logs a fixed event name alongside it.
    */
   public final void sendApolloStat() {
      if(this.engine != null) {
         this.engine.sendRaw("t:acp:apollo:");
         StatsLogger.logEvent("a_rq");
      }
   }

   public final void applyPageOption(int id, int option) {
      if(this.engine != null && this.engine.pageWindows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null && window.getPage() != null) {
            PageWindow.setPageOption(window.getPage(), option);
         }
      }
   }

   /**
    * Treats every missing link, and any exception, as no thumbnail, so the result is false only
    * when a thumbnail object exists.
    */
   public final boolean hasNoThumbnail(int id) {
      boolean missing = true;

      try {
         if(this.engine == null) {
            missing = true;
         } else {
            PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
            if(window == null) {
               missing = true;
            } else {
               Page page = window.getPage();
               missing = page == null ? true : page.getThumbnail() == null;
            }
         }
      } catch (Exception e) {
      }

      return missing;
   }

   // File layout: "android", one byte with the length of the size text, the size text, then the bookmark data.
   public final boolean exportBookmarks(String dir, String fileName) {
      OutputStream out = null;
      boolean saved = false;
      if(fileName != null && fileName.length() != 0) {
         FileNameUtils file = null;
         FileNameUtils folder = null;

         try {
            // The extension is appended here but dir is joined without a separator, so it must
            // already end with one.
            if(!fileName.endsWith(".aucf")) {
               fileName = fileName + ".aucf";
            }

            folder = FileNameUtils.open(dir);
            file = FileNameUtils.open(dir + fileName);
            if(!folder.exists()) {
               folder.mkdirs();
            }

            // An existing file is deleted and recreated so the new export never carries bytes from
            // an older, longer one.
            if(file.exists()) {
               file.delete();
            }

            if(!file.exists()) {
               file.create();
            }

            out = file.openOutputStream();
            // The current id counter is written as the last id, which the import methods read and
            // discard.
            byte[] data = serializeBookmarks(BookmarkStore.entries, this.nextRuleId);
            // If serialization fails, no data is written but saved still becomes true, leaving an
            // empty file.
            if(data != null) {
               byte[] header = "android".getBytes();
               out.write(header, 0, header.length);
               byte[] sizeText = String.valueOf(data.length).getBytes();
               // write(int) outputs only the low eight bits, so the size text must stay under 256
               // characters, which any int's decimal text does.
               out.write(sizeText.length);
               out.write(sizeText, 0, sizeText.length);
               out.write(data, 0, data.length);
            }

            saved = true;
         } catch (Exception e) {
         } finally {
            // Folder and file handles are closed before the output stream, and close errors are
            // ignored.
            try {
               if(folder != null) {
                  folder.close();
               }

               if(file != null) {
                  file.close();
               }

               if(out != null) {
                  out.close();
               }
            } catch (Exception e) {
            }
         }
      }

      return saved;
   }

   public final String getOriginalUrl(int id) {
      if(this.engine == null) {
         return null;
      } else {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return null;
         } else {
            Page page = window.getPage();
            return page == null ? null : page.getOriginalUrl();
         }
      }
   }

   /**
    * Matches only top-level links whose title and address both equal the arguments; folders and
    * links inside folders are never reported.
    */
   public final boolean isBookmarked(String title, String url) {
      boolean found = false;
      if(this.bookmarks != null) {
         if(BookmarkStore.entries != null && title != null && url != null) {
            for(int i = 0; i < BookmarkStore.entries.size(); ++i) {
               BookmarkEntry entry = (BookmarkEntry)BookmarkStore.entries.elementAt(i);
               if(-1 == entry.parentId && !isBlank(entry.url) && entry.title != null && entry.title.equals(title) && entry.url != null && entry.url.equals(url)) {
                  return true;
               }
            }
         }
      }

      return found;
   }

   /**
    * Created on first use and kept for later calls.
    */
   public final BookmarkUtils getBookmarkUtils() {
      if(this.bookmarkManager == null) {
         this.bookmarkManager = new BookmarkUtils();
      }

      return this.bookmarkManager;
   }

   /**
    * Makes window id current: its position in the engine's list becomes the current index and the
    * window is activated; it does nothing when the window is already current.
    */
   public final void activateWindow(int id) {
      if(this.engine != null && this.engine.pageWindows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null && window != this.engine.getCurrentPanel()) {
            for(int i = 0; i < this.engine.pageWindows.size(); ++i) {
               DeviceFeatures engine = this.engine;
               PageWindow candidate = engine.pageWindows != null && i >= 0 && i < engine.pageWindows.size() ? (PageWindow)engine.pageWindows.get(i) : null;
               if(candidate == window) {
                  this.engine.currentIndex = i;
                  break;
               }
            }

            // The window is activated even when it is not found in the engine's list, in which
            // case the current index is unchanged.
            window.activate();
         }
      }
   }

   /**
    * -1 means no engine, no window or no page; otherwise the page state narrowed to a short.
    */
   public final short getPageState(int id) {
      short state;
      if(this.engine != null && this.engine.pageWindows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            state = -1;
         } else {
            Page page = window.getPage();
            state = page == null ? (short)-1 : (short)page.state;
         }
      } else {
         state = -1;
      }

      return state;
   }

   /**
    * Must run before the add, move and rename bookmark methods, which use the store without a null
    * check; the stored list is loaded, renumbered with folders first and saved back.
    */
   public final void initBookmarks() {
      this.bookmarks = new BookmarkStore(this.engine);
      if(this.bookmarks != null) {
         // load's return value seeds the id counter; when the list is non-empty the renumbering
         // below resets it.
         this.nextRuleId = BookmarkStore.load(BookmarkStore.entries);
         this.renumberBookmarks(BookmarkStore.entries, true);

         try {
            this.bookmarks.save();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Lists top-level entries whose address is missing or empty, i.e. folders; null when the top
    * level is empty.
    */
   public final ArrayList getFolders() {
      if(this.bookmarks == null) {
         return null;
      } else {
         BookmarkEntry[] roots = BookmarkStore.findChildren(-1);
         if(roots.length <= 0) {
            return null;
         } else {
            ArrayList list = new ArrayList(roots.length);

            for(int i = 0; i < roots.length; ++i) {
               if(roots[i].url == null || roots[i].url.length() <= 0) {
                  BookmarkItem folder = new BookmarkItem();
                  folder.setUrl((String)null);
                  folder.setTitle(roots[i].title);
                  folder.setFolder(true);
                  folder.setId(roots[i].id);
                  folder.setParentId(roots[i].parentId);
                  list.add(folder);
               }
            }

            return list;
         }
      }
   }

   /**
    * Collects top-level links followed by the links of each top-level folder; folders inside
    * folders are not visited.
    */
   public final ArrayList getAllBookmarks() {
      if(this.bookmarks == null) {
         // A missing store only shows a message; the lookups below then return null, so the result
         // is null.
         BrowserController.showMessage(MessageCodes.BOOKMARK_INIT);
      }

      ArrayList folders = this.getFolders();
      ArrayList all = this.getBookmarks((BookmarkItem)null);
      if(folders != null) {
         for(BookmarkItem folder : (ArrayList<BookmarkItem>)folders) {
            ArrayList children = this.getBookmarks(folder);
            if(children != null) {
               if(all == null) {
                  // When there are no top-level links, the first folder's own list becomes the
                  // result and later folders are appended to it.
                  all = children;
                  continue;
               }

               all.addAll(children);
            }
         }
      }

      return all;
   }

   /**
    * True only when the page of window id reports that tryLoad(0) succeeded; every missing link or
    * exception gives false.
    */
   public final boolean tryLoad(int id) {
      try {
         if(this.engine == null) {
            return false;
         }

         if(this.windows == null) {
            return false;
         }

         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         }

         Page page = window.getPage();
         if(page == null) {
            return false;
         }

         if(page.tryLoad(0)) {
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   public final void removeVisibleBookmarks() {
      if(this.bookmarks != null) {
         this.bookmarks.removeVisible();
      }
   }

   /**
    * False when the engine, table, window or page is missing; otherwise the page's own history
    * answer.
    */
   public final boolean hasHistory(int id) {
      boolean result;
      if(this.engine == null) {
         result = false;
      } else if(this.windows == null) {
         result = false;
      } else {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            result = false;
         } else {
            Page page = window.getPage();
            result = page == null ? false : page.hasHistory();
         }
      }

      return result;
   }

   /**
    * Order matters: the table and host come first, the engine is built on the host and published
    * on Manager, the main plugin is registered once the engine exists, and the engine is
    * initialised before the host starts.
    */
   public final void initEngine() {
      this.windows = new Hashtable(12);
      host = new Manager();
      this.engine = new DeviceFeatures((Manager)host);
      Manager.engine = this.engine;
      StatsRequestBuilder.attach(this.engine);
      this.registerPlugin(BrowserController.getInstance().getMainPlugin());
      DeviceFeatures.innerTop = StringUtils.loadSessionId();
      // The engine timeout is set before init so init sees it.
      this.engine.timeout = 65000;
      this.engine.init();
      ((Manager)host).start();
   }

   /**
    * Unloads every page in the window's stack, not only the current one.
    */
   public final void unloadPages(int id) {
      if(this.engine != null && this.engine.pageWindows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            for(int i = 0; i < window.stack.size(); ++i) {
               Page page = (Page)window.stack.get(i);
               if(page != null) {
                  page.unload();
               }
            }
         }
      }
   }

   /**
    * Scrollable height is the content height minus the page's bottom inset, or 0 without a page.
    */
   public final int getScrollRange(int id) {
      Page page = this.getPageOf(id);
      return page != null ? page.contentHeight - page.bottomInset : 0;
   }

   /**
    * Tears everything down in order: location history is saved and dropped, report state is reset,
    * engine windows are removed, and static references are cleared; it always returns true.
    */
   public final boolean shutdown() {
      if(Manager.engine != null && host != null) {
         if(this.engine != null) {
            try {
               // Written only while the engine exists; a write failure is ignored and the history
               // is dropped anyway.
               FileStorage.write("LbsGpsVct", serializeLocations(DeviceFeatures.historyRecords));
            } catch (Exception e) {
            }
         }

         DeviceFeatures.historyRecords = null;
         ReportSender.state = 1;
         StatsLogger.logSession(ReportSender.lastSession);
         ReportSender.reset();
         if(Manager.engine.pageWindows != null) {
            // Windows are removed from the last index down so that each removal leaves the
            // remaining indices unchanged.
            for(int i = Manager.engine.pageWindows.size() - 1; i >= 0; --i) {
               Manager.engine.removeWindow(i);
            }

            Manager.engine.pageWindows.clear();
            Manager.engine.pageWindows = null;
         }

         host = null;
         Manager.engine = null;
         if(this.windows != null) {
            this.windows.clear();
            this.windows = null;
         }
      }

      // The manager keeps running when the app is set to run in the background; otherwise it is
      // stopped.
      if(this.engine != null && this.engine.manager != null && !SettingsManager.getInstance().isRunInBackground()) {
         this.engine.manager.stop();
      }

      // Clearing the singleton means the next getInstance builds a new bridge that needs
      // initEngine again.
      StatsRequestBuilder.instance = null;
      instance = null;
      return true;
   }

   /**
    * Last drawn vertical offset of the page, or 0 when it has none.
    */
   public final int getDrawnScrollY(int id) {
      Page page = this.getPageOf(id);
      return page != null ? page.drawnScrollY : 0;
   }

   public final int getDrawnScrollX(int id) {
      Page page = this.getPageOf(id);
      return page != null ? page.drawnScrollX : 0;
   }

   /**
    * Refreshes the page and resets the window's plugin; either step is skipped when its object is
    * missing.
    */
   public final void refreshWindow(int id) {
      if(this.engine != null && this.windows != null) {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window != null) {
            Page page = window.getPage();
            if(page != null) {
               page.refresh();
            }

            if(window.plugin != null) {
               window.plugin.reset();
            }
         }
      }
   }

   /**
    * Resets stored data and settings to defaults and reinitialises the engine, then refreshes
    * device info and reloads the controller, which happens even without an engine.
    */
   public final void resetData() {
      if(this.engine != null) {
         DeviceFeatures engine = this.engine;
         // Two of the stored files are deleted by their index in the file name table.
         FileStorage.delete(FileStorage.fileNames[0]);
         FileStorage.delete(FileStorage.fileNames[5]);
         DeviceFeatures.sessionCounter = 0;
         // Fifteen days from now.
         long expiry = System.currentTimeMillis() + 1296000000L;
         SettingsManager.getInstance().setExpiry(expiry);
         SettingsManager.getStorage().getMode();
         FileStorage.maxAge = 30;
         SearchConfig.getInstance().resetSelection();
         StatsLogger.logEvent("s150");
         SettingsManager.getStorage();
         SettingsManager.resetDefaults();
         StringUtils.reset();
         // The engine is reinitialised only after settings and StringUtils have been reset, so it
         // starts from the defaults.
         engine.init();
         UsDataManager.getInstance().lastUpdateTime = 0L;
      }

      DeviceInfo2.refresh();
      BrowserController.getInstance().reload();
   }

   /**
    * True only when the page has a payload and its pending flag is set; sendPendingPayload uses
    * the same test.
    */
   public final boolean hasPendingPayload(int id) {
      try {
         if(this.engine == null || this.windows == null) {
            return false;
         }

         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         }

         Page page = window.getPage();
         if(page != null && page.pendingPayload != null && true == page.pending) {
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Flushes the manager before issuing the cache command, with its mode chosen by whether
    * UrlParser treats the command as internal.
    */
   public final void clearCache() {
      try {
         if(this.engine != null && this.engine.manager != null) {
            this.engine.manager.flush();
            int internal = UrlParser.isInternal("u:cc") ? 1 : 0;
            this.engine.issueCommand("u:cc", (byte)internal, -1, this.engine.getCurrentPanel(), 2);
         }
      } catch (Exception e) {
      }
   }

   /**
    * The payload's type is set to 2 before it is sent through the page's codec for this window;
    * true means it was sent.
    */
   public final boolean sendPendingPayload(int id) {
      try {
         if(this.engine == null || this.windows == null) {
            return false;
         }

         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return false;
         }

         Page page = window.getPage();
         if(page != null && page.pendingPayload != null && true == page.pending) {
            page.codec.setPayloadType(page.pendingPayload, (byte)2);
            page.codec.sendPayload(page.pendingPayload, this.engine, window, -1);
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Null when the engine, window or page is missing.
    */
   public final String getTitle(int id) {
      if(this.engine == null) {
         return null;
      } else {
         PageWindow window = (PageWindow)this.windows.get(Integer.toString(id));
         if(window == null) {
            return null;
         } else {
            Page page = window.getPage();
            return page == null ? null : page.getTitle();
         }
      }
   }

   /**
    * Walks each engine window and, according to three flag tests, sends it key events or reflows
    * it.
    */
   public final void refreshAllWindows() {
      if(this.engine != null) {
         DeviceFeatures engine = this.engine;
         int size = engine.pageWindows.size();

         for(int i = 0; i < size; ++i) {
            PageWindow window = (PageWindow)engine.pageWindows.elementAt(i);
            if(StringUtils.hasFlag(1, 1)) {
               window.sendKey(-1, 8, 0, -1, true);
            }

            if(StringUtils.hasFlag(1, 2)) {
               window.reflow();
            }

            if(StringUtils.hasFlag(1, 4)) {
               window.sendKey(-1, 1, 0, -1, true);
            }
         }
      }
   }

   /**
    * Starts the manager only when the engine and its manager exist, and reports whether it did.
    */
   public final boolean startManager() {
      if(this.engine != null && this.engine.manager != null) {
         this.engine.manager.start();
         return true;
      } else {
         return false;
      }
   }
}
