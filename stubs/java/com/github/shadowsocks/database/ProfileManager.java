// Stand-in for the Shadowsocks core module's ProfileManager (not served here): creates and looks up
// profiles in the PrivateDatabase store.
package com.github.shadowsocks.database;

public final class ProfileManager {
    private ProfileManager() {
    }

    /** Stores the profile under the next id (set on the profile) and returns it. */
    public static Profile createProfile(Profile profile) {
        PrivateDatabase.profileDao.create(profile);
        return profile;
    }

    /** The stored profile with that id, or null. */
    public static Profile getProfile(long id) {
        return PrivateDatabase.profileDao.get(id);
    }

    /** A profile as the service runs it. */
    public static final class ExpandedProfile {
        public final Profile main;

        public ExpandedProfile(Profile main) {
            this.main = main;
        }
    }
}
