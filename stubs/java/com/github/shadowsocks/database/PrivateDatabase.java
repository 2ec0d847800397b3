// Stand-in for the Shadowsocks core module's PrivateDatabase (not served here): the profile store,
// kept in memory for the life of the process.
package com.github.shadowsocks.database;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivateDatabase {
    public static final ProfileDao profileDao = new ProfileDao();

    private PrivateDatabase() {
    }

    /** The profile table: ids count up from 1 and are never reused in a process. */
    public static final class ProfileDao {
        /**
         * Shadowsocks keeps these rows in a Room database on disk instead.
         */
        private final Map<Long, Profile> rows = new LinkedHashMap<>();
        private long lastId;

        ProfileDao() {
        }

        /** Stores the profile under the next id, sets profile.id, returns the id. */
        public synchronized long create(Profile profile) {
            profile.id = ++lastId;
            rows.put(profile.id, profile);
            return profile.id;
        }

        /** The stored profile with that id, or null. */
        public synchronized Profile get(long id) {
            return rows.get(id);
        }

        /** Removes every profile; returns how many there were. */
        public synchronized int deleteAll() {
            int count = rows.size();
            rows.clear();
            return count;
        }
    }
}
