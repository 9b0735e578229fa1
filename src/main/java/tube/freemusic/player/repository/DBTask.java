/*
 * Subclasses put blocking work in getData. execute queues it, and onDataReceived follows on the UI
 * thread.
 */
package tube.freemusic.player.repository;

public abstract class DBTask {

    public void privateOnDataReceived() {
        onDataReceived();
    }

    public abstract void getData();
    public abstract void onDataReceived();

    public void execute() {
        DBAsyncManager.execute(this);
    }
}
