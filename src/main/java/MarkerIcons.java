/** Head icons drawn over players (Checksums.markerIcon indexes them). */
public class MarkerIcons {

    /**
     * Indexed by a player's Checksums.markerIcon value.
     */
    static Model2[] icons;
}
