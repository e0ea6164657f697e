/**
 * The map icon sprites, indexed by a location type's mapIconId.
 */
public class MapIcons {

    /**
     * Indexed directly by a location type's mapIconId.
     */
    static Model2[] sprites;
}
