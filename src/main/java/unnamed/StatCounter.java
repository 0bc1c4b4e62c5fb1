/*
 * Counts named download statistics in a static Hashtable and stores them in files/uc/dlStatName
 * under the app's data directory. The file holds a version string from DeviceFeatures, the entry
 * count, then name and value pairs; saveCounts writes it and readCounts reads it back. loadCounts
 * installs the read table only when it is non-empty, so a missing file or failed read keeps the
 * current counts.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class StatCounter {
   private static Hashtable counts;

   static {
      counts = new Hashtable();
   }

   public static void loadCounts(Context context) {
      Hashtable ht = readCounts(context);
      if (ht != null && !ht.isEmpty()) {
         counts = ht;
      }

   }

   public static synchronized void recordStat(String statName) {
      increment(statName);
   }

   public static void clearFile(Context context) {
      if (context != null) {
         File file = new File(context.getApplicationInfo().dataDir + "/files/uc/dlStatName");
         if (file.exists()) {
            file.delete();
         }
      }

   }

   /**
    * A new name starts at 1 and an existing one goes up by one, so recording "d05" twice gives 2.
    */
   private static synchronized void increment(String statName) {
      if (counts.containsKey(statName)) {
         int value = (Integer)counts.get(statName);
         counts.put(statName, Integer.valueOf(value + 1));
      } else {
         counts.put(statName, 1);
      }

   }

   /**
    * Returns null for a null context, a missing file, or an error while reading the header or any
    * entry.
    */
   public static Hashtable readCounts(Context context) {
      if (context == null) {
         return null;
      } else {
         File file = new File(context.getApplicationInfo().dataDir + "/files/uc/dlStatName");
         if (file.exists()) {
            FileInputStream fis = null;
            DataInputStream dis = null;
            Hashtable ht = null;
            int count = 0;

            try {
               fis = new FileInputStream(file);
               dis = new DataInputStream(fis);
               // header written by saveCounts, not checked
               dis.readUTF();

               try {
                  // If this read fails, count stays 0 and an empty table is returned instead of
                  // null.
                  count = dis.readInt();
               } catch (Exception e) {
                  ;
               }

               ht = new Hashtable();

               for(int i = 0; i < count; ++i) {
                  String statName = dis.readUTF();
                  int statValue = dis.readInt();
                  ht.put(statName, Integer.valueOf(statValue));
               }
            } catch (Exception e) {
               return null;
            } finally {
               try {
                  fis.close();
               } catch (Exception e) {
                  ;
               }

               try {
                  dis.close();
               } catch (Exception e) {
                  ;
               }

            }

            return ht;
         } else {
            return null;
         }
      }
   }

   /**
    * Overwrites the file with the whole table. Nothing is written for a null context or an empty
    * table, so any old file then stays as it was. The class lock, shared with increment, keeps
    * counts from changing while the keys are iterated.
    */
   public static synchronized void saveCounts(Context context) {
      FileOutputStream fos = null;
      DataOutputStream dos = null;
      if (context != null) {
         if (counts.size() > 0) {
            File file = new File(context.getApplicationInfo().dataDir + "/files/uc/dlStatName");

            try {
               fos = new FileOutputStream(file);
               dos = new DataOutputStream(fos);
               // Written first so readCounts can pass over it with a single readUTF.
               dos.writeUTF(DeviceFeatures.VERSION);
               dos.writeInt(counts.size());
               Set keys = counts.keySet();
               Iterator iter = keys.iterator();

               while(iter.hasNext()) {
                  String statName = (String)iter.next();
                  int statValue = (Integer)counts.get(statName);
                  dos.writeUTF(statName);
                  dos.writeInt(statValue);
               }
            } catch (Exception e) {
               return;
            } finally {
               try {
                  fos.close();
               } catch (Exception e) {
                  ;
               }

               try {
                  dos.close();
               } catch (Exception e) {
                  ;
               }

            }

         }
      }
   }
}
