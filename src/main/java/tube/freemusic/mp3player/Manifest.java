/*
 * Holds the permission string constant used as the app's message permission name.
 */
package tube.freemusic.mp3player;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "flytube.stream.freemusic.player.permission.C2D_MESSAGE";

	}

}
