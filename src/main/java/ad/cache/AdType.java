/*
 * Fixes per-format limits at compile time: insert ads get 30 shows a day, while open and reward
 * ads get 20.
 */
package ad.cache;

/**
 * Ad formats. label prefixes the daily show and click counters kept in preferences; maxShows caps
 * the shows per day.
 */
public enum AdType {
    TYPE_OPEN("type_open", 20),
    TYPE_INSERT("type_insert", 30),
    TYPE_REWARD("type_reward", 20);

    public final String label;
    public final int maxShows;

    AdType(String label, int maxShows) {
        this.label = label;
        this.maxShows = maxShows;
    }
}
