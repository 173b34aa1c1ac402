/*
 * Ride record that Gson fills from the driver API: name, locations and their coordinates, load
 * sizes, delivery moment, a nested Status and the list of stops. It is exposed only through
 * getters.
 */
package pojo;

import java.util.List;

/**
 * Coordinates are "lat,lng" text; deliveryTimeDate is date and time joined by 'T'.
 */
public class Ride {

    private String name;
    private String fromLocation;
    private String toLocation;
    private String fromCoordinates;
    private String toCoordinates;
    private String weightOfLoad;
    private String heightOfLoad;
    /**
     * The detail screen shows the parts before and after the 'T' as separate "Delivery Date" and
     * "Delivery Time" lines.
     */
    private String deliveryTimeDate;
    private Status status;
    /**
     * Null when the JSON has no wayPoints key.
     */
    private List<WayPoint> wayPoints;

    public String getName() {
        return name;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public String getToLocation() {
        return toLocation;
    }

    public String getFromCoordinates() {
        return fromCoordinates;
    }

    public String getToCoordinates() {
        return toCoordinates;
    }

    public String getWeightOfLoad() {
        return weightOfLoad;
    }

    public String getHeightOfLoad() {
        return heightOfLoad;
    }

    public String getDeliveryTimeDate() {
        return deliveryTimeDate;
    }

    public Status getStatus() {
        return status;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }
}
