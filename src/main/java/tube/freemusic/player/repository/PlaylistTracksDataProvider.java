/*
 * Holds the current playlist's tracks in memory and mirrors each change to the database through
 * DBTask, keeping the current playlist's video_count and thumbnail in step. addVideo, removeVideo
 * and moveItem change the list at once on the caller's thread, persist it on the DB thread, and
 * refresh screens afterwards on the UI thread. Each track's order field records its place in the
 * stored playlist. Adding and moving derive that value from the preceding track. Tracks are
 * matched by getId, not by object identity.
 */
package tube.freemusic.player.repository;

import java.util.LinkedList;
import java.util.List;

import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.view.fragments.PlaylistsFragment;
import tube.freemusic.player.view.fragments.QueueFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

public class PlaylistTracksDataProvider {

    /**
     * Incremented on every addVideo call, including calls rejected as duplicates; this class never
     * resets it.
     */
    private int _addedCount = 0;

    private List<PlayListVideo> mData;
    private OnClearListener onClearListener;

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public PlaylistTracksDataProvider() {
        mData = new LinkedList<>();
    }

    public int get_addedCount() {
        return _addedCount;
    }

    public void set_addedCount(int _addedCount) {
        this._addedCount = _addedCount;
    }

    /**
     * Replaces the list contents only; no database write and no change to the playlist's count.
     */
    public void setData(List<PlayListVideo> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * The current playlist's thumbnail follows the first track and becomes empty when there are no
     * tracks. This expects getCurrentPlaylist to return a playlist.
     */
    private void updatePlaylistThumbnail() {
        if (mData.size() == 0) {
            TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist().thumbnail = "";
        } else {
            TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist().thumbnail = mData.get(0).getThumbnailUrl();
        }
    }

    public void addVideo(final PlayListVideo video) {
        // Counted before the duplicate check.
        _addedCount++;
        // A track whose id is already present is ignored: no count, no persist, no refresh.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(video.getId())) {
                return;
            }
        }
        mData.add(video);

        Playlist currentPlaylist = TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist();
        // Only the in-memory count changes; the playlist row itself is not saved here.
        currentPlaylist.video_count++;

        // Captured on the caller's thread as the track just before the new one. For example, with
        // orders 0, 1, 2 already present, the new fourth track gets 2 + 1 = 3.
        final PlayListVideo previousTrack = (mData.size() > 1) ? mData.get(mData.size() - 2) : null;
        new DBTask() {
            @Override
            public void getData() {
                if (previousTrack == null) {
                    video.order = 0L;
                } else {
                    video.order = previousTrack.order + 1L;
                }
                video.persist();
            }

            @Override
            public void onDataReceived() {
                // Runs on the UI thread after the row is persisted, so the refreshed screens can
                // read it.
                PlaylistsFragment.refreshData();
                TopVideoFragment.refreshData();
                QueueFragment.refreshData();
            }
        }.execute();

        // Runs immediately, before persistence; it changes only when the added track became the
        // first one.
        updatePlaylistThumbnail();

    }

    public boolean hasVideo(PlayListVideo playListVideo) {
        for (int i = 0; i < mData.size(); i++) {
            if (playListVideo.getId().equals(mData.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the track by id and does nothing if it is absent. The row deleted is the one for the
     * passed object.
     */
    public void removeVideo(final PlayListVideo track) {
        boolean found = false;
        int position = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (track.getId().equals(mData.get(i).getId())) {
                found = true;
                position = i;
                break;
            }
        }
        if (found) {
            Playlist currentPlaylist = TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist();
            currentPlaylist.video_count--;
            // Remaining tracks keep their order values, so gaps can appear. Loading by order still
            // keeps their sequence.
            mData.remove(position);

            new DBTask() {
                @Override
                public void getData() {
                    track.delete();
                }

                @Override
                public void onDataReceived() {
                    PlaylistsFragment.refreshData();
                    TopVideoFragment.refreshData();
                    QueueFragment.refreshData();

                }
            }.execute();
            updatePlaylistThumbnail();
        }
    }

    public int getCount() {
        return mData.size();
    }

    public PlayListVideo getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

    /**
     * Moves one track and renumbers only the span between the two positions. Example: orders 0..6,
     * move 5 to 2: start 2, end 5, the previous track at index 1 has order 1, so indices 2..5 get
     * orders 2, 3, 4, 5.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        int start = (fromPosition < toPosition) ? fromPosition : toPosition;
        int end = (fromPosition > toPosition) ? fromPosition : toPosition;
        final List<PlayListVideo> affectedTracks = new LinkedList<>();
        // Index start-1 is below both positions, so the same track sits there before and after the
        // move.
        final PlayListVideo previousTrack = (start > 0) ? mData.get(start - 1) : null;
        // Removing first and then inserting at toPosition in the shorter list gives the usual
        // drag-and-drop result in both directions.
        mData.add(toPosition, mData.remove(fromPosition));
        for (int i = start; i <= end; i++) {
            affectedTracks.add(mData.get(i));
        }

        new DBTask() {
            @Override
            public void getData() {

                // Begun and ended on the DB thread, so all renumbering writes are committed
                // together.
                TubeApplication.getDatabase().startTransaction();
                // When the span starts at index 0 there is no previous track, and numbering starts
                // from 0.
                long order = 0;
                if (previousTrack != null) {
                    order = previousTrack.order + 1;
                }
                for (int i = 0; i < affectedTracks.size(); i++) {
                    affectedTracks.get(i).order = order;
                    affectedTracks.get(i).persist();
                    order++;
                }
                TubeApplication.getDatabase().endTransaction();

            }

            @Override
            public void onDataReceived() {

            }
        }.execute();

        // Moving to or from index 0 changes the first track, and with it the thumbnail.
        updatePlaylistThumbnail();

    }

    /**
     * Orders are reassigned 0..n-1 in list order and persisted. Only after that is mData replaced,
     * with the playlist's count and thumbnail, on the UI thread.
     */
    public void setVideos(final List<PlayListVideo> data) {
        new DBTask() {
            @Override
            public void getData() {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).order = (long) i;
                    data.get(i).persist();
                }
            }

            @Override
            public void onDataReceived() {
                mData.clear();
                mData.addAll(data);
                TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist().video_count = (long) mData.size();
                updatePlaylistThumbnail();
                QueueFragment.refreshData();
                PlaylistsFragment.refreshData();

            }
        }.execute();

    }

    /**
     * The rows of the tracks held now are deleted on the DB thread. Those tracks then leave the
     * in-memory list, the playlist's count and thumbnail follow, and the listener is called,
     * afterwards on the UI thread. A track added meanwhile stays.
     */
    public void clear() {
        // The copy is taken on the caller's thread, so the DB thread deletes exactly the tracks
        // present at this call.
        final List<PlayListVideo> tracks = new LinkedList<>(mData);
        new DBTask() {
            @Override
            public void getData() {
                for (int i = 0; i < tracks.size(); i++) {
                    tracks.get(i).delete();
                }
            }

            @Override
            public void onDataReceived() {
                mData.removeAll(tracks);
                // Set from the remaining size rather than decremented, so any track added
                // meanwhile is still counted.
                TubeApplication.getPlaylistsDataProvider().getCurrentPlaylist().video_count = (long) mData.size();
                updatePlaylistThumbnail();
                if (onClearListener != null) onClearListener.OnClear();
            }
        }.execute();


    }

    /**
     * Called on the UI thread once a clear has finished.
     */
    public interface OnClearListener {
        void OnClear();

    }

}
