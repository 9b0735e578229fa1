/*
 * Keeps the in-memory list of recently played videos, with each video id listed at most once, and
 * mirrors additions and removals to the database through DBTask. Removals change the list at once,
 * while clear changes it only after the database deletes finish. getData returns the live list
 * itself, so callers share the same object. setData replaces its contents without touching the
 * database. getRecentVideosFromDb reads the whole table on the calling thread and returns it
 * without storing it.
 */
package tube.freemusic.player.repository;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.RecentVideo;

public class RecentDataProvider {

    private List<RecentVideo> mData;
    private OnClearListener onClearListener;

    public OnClearListener getOnClearListener() {
        return onClearListener;
    }

    public RecentDataProvider() {
        mData = new LinkedList<>();
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    /**
     * Not a copy: changes made through this reference change the provider's list.
     */
    public List<RecentVideo> getData() {
        return mData;
    }

    public void setData(List<RecentVideo> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * A linear search by id over the in-memory list only; the database is not consulted.
     */
    public boolean isVideoInRecentView(String videoId)
    {
        for (int i =0; i<mData.size(); i++)
        {
            if (mData.get(i).getId().equals(videoId))
            {
                return true;
            }
        }

        return false;
    }

    public void addVideo(final RecentVideo video) {

        // A video already listed is neither moved nor persisted again, so it keeps its first
        // position.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(video.getId())) {
                return;
            }
        }
        // New videos go to the end, so the list runs from oldest to newest addition.
        mData.add(video);

        new DBTask() {
            @Override
            public void getData() {
                video.persist();
            }

            @Override
            public void onDataReceived() {

            }
        }.execute();

    }

    /**
     * The rows of the videos held now are deleted on the DB thread. Those videos then leave the
     * list, and the listener is called, afterwards on the UI thread. A video added meanwhile stays.
     */
    public void clear(){
        // Snapshot taken on the caller's thread so the DB thread deletes exactly the videos listed
        // at this call.
        final List<RecentVideo> videos = new LinkedList<>(mData);
        new DBTask() {
            @Override
            public void getData() {
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).delete();
                }
            }

            @Override
            public void onDataReceived() {
                mData.removeAll(videos);
                if (onClearListener != null) onClearListener.OnClear();
            }
        }.execute();

    }

    /**
     * Matches by id and does nothing when absent. The row deleted is the one for the passed
     * object.
     */
    public void removeVideo(final RecentVideo track) {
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
            mData.remove(position);
            new DBTask() {
                @Override
                public void getData() {
                    track.delete();
                }

                @Override
                public void onDataReceived() {

                }
            }.execute();

        }
    }


    public int getCount() {
        return mData.size();
    }

    public RecentVideo getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

    /**
     * Runs the query on the calling thread and does not update mData. Any SQL failure is rethrown
     * as an unchecked exception.
     */
    public List<RecentVideo> getRecentVideosFromDb(){
        List<RecentVideo> result = null;
        try {
            result = TubeApplication.getDatabase().recentVideos.queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException();
        }
        return  result;
    }

    public interface OnClearListener {
        void OnClear();

    }
}
