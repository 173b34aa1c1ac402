package pojo;

/**
 * A stop on a ride, where proof of delivery is uploaded. Coordinates are "lat,lng" text.
 */
public class WayPoint {

    private int id;
    private String wayPointLocation;
    private String wayPointCoordinates;

    public int getId() {
        return id;
    }

    public String getWayPointLocation() {
        return wayPointLocation;
    }

    public String getWayPointCoordinates() {
        return wayPointCoordinates;
    }
}
