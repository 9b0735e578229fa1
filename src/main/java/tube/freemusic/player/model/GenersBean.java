package tube.freemusic.player.model;

/**
 * A genre tile: the name shown and the topic searched for.
 */
public class GenersBean {
    public String name;
    public String topic;

    public GenersBean(String name, String topic) {
        this.name = name;
        this.topic = topic;
    }
}
