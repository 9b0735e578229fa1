package tube.freemusic.player.model;

/**
 * A YouTube API key from the remote database: the child's key and the API key value. Two
 * entries are equal when their keys are, so a changed or removed child finds its entry.
 */
public class YoutubeKey {
    private String key;
    private String value;

    public YoutubeKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YoutubeKey)) return false;
        YoutubeKey other = (YoutubeKey) o;
        return key == null ? other.key == null : key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
