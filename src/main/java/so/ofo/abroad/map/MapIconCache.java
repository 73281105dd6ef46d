package so.ofo.abroad.map;

import java.util.HashMap;

/**
 * Icon links the server sends for map markers: fence icons by fence type, other markers by marker
 * type (e.g. "marker-parking").
 */
public class MapIconCache {
    public static HashMap<String, String> fenceIcons = new HashMap<>();
    public static HashMap<String, String> markerIcons = new HashMap<>();
}
