package tube.freemusic.player.view.adapter;

/**
 * Adapter for the Playlist tab. The tab shows the same current-playlist tracks as the queue, with
 * the same drag, remove and click handling, so it is QueueAdapter under its own name.
 */
public class PlaylistAdapter extends QueueAdapter {
}
