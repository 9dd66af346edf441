// Stand-in for ijkplayer's Pragma (tv.danmaku.ijk), which is not served: the switch for its verbose logging.
package tv.danmaku.ijk.media.player.pragma;

public class Pragma {
    public static boolean ENABLE_VERBOSE = true;
}
