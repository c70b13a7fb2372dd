/*
 * String-to-string store with single-key reads, writes, removal and a full snapshot.
 */
package app.storage;

import java.util.Map;

public interface KeyValueStore {
   void put(String key, String value);
   Map<String, String> getAll();
   String get(String key);
   void remove(String key);
}
