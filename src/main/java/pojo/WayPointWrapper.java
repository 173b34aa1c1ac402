package pojo;

import java.util.List;

/**
 * Carries a ride's waypoints as one JSON intent extra.
 */
public class WayPointWrapper {

    private List<WayPoint> mWayPoints;

    public WayPointWrapper(List<WayPoint> wayPoints) {
        mWayPoints = wayPoints;
    }

    public List<WayPoint> getmWayPoints() {
        return mWayPoints;
    }
}
