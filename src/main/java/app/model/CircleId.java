/*
 * Holds one circle id string, given at construction and read back through getCircleId.
 */
package app.model;

public class CircleId {
    public String circleId;

    public CircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleId() {
        return circleId;
    }
}
