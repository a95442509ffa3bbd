/*
 * Keeps a traced path together with whole-number copies of its points and the place where the
 * finger lifted.
 */
package crop.drawing.model;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * One traced stroke of SomeView: the path itself, the points added to it, and where the finger
 * was lifted.
 */
public class CropStroke extends Path {
    public ArrayList<Point> points = new ArrayList<>();
    public float endX;
    public float endY;

    public void addPoint(float x, float y) {
        // The cast cuts toward zero, so 10.7 is stored as 10.
        points.add(new Point((int) x, (int) y));
    }
}
