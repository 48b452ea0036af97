package com.solrodor.mirrorphotoeditor;

import android.graphics.PointF;

/**
 * A two-finger span as a vector. set(Vector2D) and the x, y fields come from PointF.
 */
public class Vector2D extends PointF {

    /**
     * The turn from vector1 to vector2 in degrees, clockwise on screen positive. A vector along
     * x and one along y give 90.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        double angle1 = Math.atan2(vector1.y, vector1.x);
        double angle2 = Math.atan2(vector2.y, vector2.x);
        return (float) Math.toDegrees(angle2 - angle1);
    }
}
