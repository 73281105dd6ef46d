package so.ofo.abroad.map.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the Google Directions API (only the parts the app reads).
 */
public class Response {
    public String status;
    @SerializedName("routes")
    public List<Route> routeList;

    public static class Route {
        @SerializedName("legs")
        public List<Leg> legList;
        @SerializedName("overview_polyline")
        public Polyline overviewPolyline;
    }

    public static class Leg {
        /** value in metres. */
        public TextValue distance;
        /** text such as "5 mins". */
        public TextValue duration;
    }

    public static class TextValue {
        public String text;
        public String value;
    }

    /** The route's points in Google's encoded polyline format. */
    public static class Polyline {
        public String points;
    }
}
