package so.ofo.abroad.map;

import java.util.HashMap;

/**
 * Icon links of the bike markers by bom number ("0" is the default).
 */
public class BikeIconCache {
    public static HashMap<String, String> icons = new HashMap<>();
}
