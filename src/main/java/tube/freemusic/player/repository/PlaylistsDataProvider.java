/*
 * Keeps the in-memory list of playlists and finds the current one by the id stored in
 * SettingsManager. Additions and removals are persisted through DBTask with no completion
 * callback. setData and removePlaylist never leave the list empty: each adds a default playlist
 * named "Playlist" when it would be.
 */
package tube.freemusic.player.repository;

import java.util.LinkedList;
import java.util.List;

import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.utils.SettingsManager;

public class PlaylistsDataProvider {

    private List<Playlist> mData;
    public PlaylistsDataProvider() {
        mData = new LinkedList<>();
    }

    /**
     * A linear search comparing id values; it returns null when no listed playlist has the stored
     * id.
     */
    public Playlist getCurrentPlaylist(){
        Long playlistId = SettingsManager.getPlaylistID();
        for (int i = 0; i < mData.size(); i++){
            if (mData.get(i).id.longValue() == playlistId.longValue()){
                return mData.get(i);
            }
        }

        return  null;
    }

    /**
     * Returns an empty name when no current playlist can be found.
     */
    public String getCurrentPlaylistName(){
        Playlist playlist = getCurrentPlaylist();
        if (playlist != null)
            return  playlist.name;

        return "";
    }

    public void setData(List<Playlist> data) {
        //Cleanup
        mData.clear();

        mData.addAll(data);

        // An empty load still yields one playlist, and that default is persisted too.
        if (mData.size()==0) addPlaylist(getDefaultPlaylist());
    }

    private Playlist getDefaultPlaylist() {
        Playlist playlist = new Playlist();
        playlist.name = "Playlist";
        playlist.id =  -1L;
        playlist.video_count = 0L;
        return playlist;
    }

    /**
     * The playlist is listed at once, before its row is written on the DB thread.
     */
    public void addPlaylist(final Playlist playlist) {

        mData.add(playlist);
        new DBTask() {
            @Override
            public void getData() {
                playlist.persist();
            }

            @Override
            public void onDataReceived() {

            }
        }.execute();
    }
    /**
     * Matches by id value; a playlist that is not listed leaves both the list and the database
     * unchanged.
     */
    public void removePlaylist(final Playlist playlist) {
        boolean found = false;
        int position = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (playlist.id.longValue() == mData.get(i).id.longValue()) {
                found = true;
                position = i;
                break;
            }
        }
        if (found) {
            mData.remove(position);
            new DBTask() {
                @Override
                public void getData() {
                    // Deletes only the playlist's own row; its tracks are not touched here.
                    playlist.delete();
                }

                @Override
                public void onDataReceived() {
                }
            }.execute();
            // Removing the last playlist is followed at once by a fresh default playlist.
            if (mData.size()==0) addPlaylist(getDefaultPlaylist());
        }
    }

    public int getCount() {
        return mData.size();
    }

    public Playlist getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

}
