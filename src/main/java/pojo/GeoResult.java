package pojo;

/**
 * Reply type of MapsApi.getLatLang. No screen reads a geocode reply, so it holds no fields.
 */
public class GeoResult {
}
