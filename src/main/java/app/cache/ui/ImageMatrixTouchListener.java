/*
 * Turns touches on an ImageView into an image matrix. One finger drags, two fingers pinch-zoom
 * about their midpoint, and three fingers also rotate. Each move rebuilds matrix from savedMatrix,
 * which is captured when a gesture starts, so deltas are measured from that start and do not pile
 * up. mode records which gesture is active between events.
 */
package app.cache.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchListener implements View.OnTouchListener
{
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public int mode = NONE;

    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    public float oldDist = 1f;
    public float oldAngle = 0;
    public float newAngle = 0;
    public float[] touchCoordsAll = null;

    @Override
    public boolean onTouch( View v, MotionEvent e )
    {
        ImageView view = (ImageView) v;

        switch ( e.getAction() & MotionEvent.ACTION_MASK )
        {

            // A first finger starts a drag from the current matrix and clears the multi-pointer
            // marker.
            case MotionEvent.ACTION_DOWN:

                savedMatrix.set( matrix );
                startPoint.set( e.getX(), e.getY() );
                mode = DRAG;
                touchCoordsAll = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                // Fingers closer than 10 px do not start a zoom, which avoids huge scales from a
                // tiny starting distance.
                oldDist = calculateDistance( e );

                if ( oldDist > 10f )
                {
                    savedMatrix.set( matrix );
                    midPoint.set( ( e.getX( 0 ) + e.getX( 1 ) ) / 2, ( e.getY( 0 ) + e.getY( 1 ) ) / 2 );
                    mode = ZOOM;
                }

                // This class reads only whether touchCoordsAll is non-null: that marks that a
                // second pointer went down during this gesture.
                touchCoordsAll = new float[4];
                touchCoordsAll[0] = e.getX( 0 );
                touchCoordsAll[1] = e.getX( 1 );
                touchCoordsAll[2] = e.getY( 0 );
                oldAngle = calculateAngle( e );

                break;

            // Any finger lifting ends the gesture; the remaining finger does nothing until another
            // pointer goes down or a new ACTION_DOWN starts a drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                mode = NONE;
                touchCoordsAll = null;
                break;

            case MotionEvent.ACTION_MOVE:

                if ( mode == DRAG )
                { //movement of first finger

                    matrix.set( savedMatrix );
                    float transX = e.getX() - startPoint.x;
                    float transY = e.getY() - startPoint.y;
                    matrix.postTranslate( transX, transY );
                }
                else if ( mode == ZOOM )
                { //pinch zooming

                    float newDist = calculateDistance( e );

                    if ( newDist > 10f )
                    {
                        matrix.set( savedMatrix );
                        // Scale is relative to the start: an oldDist of 100 and a newDist of 150
                        // give 1.5, applied about the stored midpoint.
                        float scale = ( newDist / oldDist );
                        matrix.postScale( scale, scale, midPoint.x, midPoint.y );
                    }

                    if ( touchCoordsAll != null )
                    {
                        // Rotation needs three pointers but measures the angle between pointers 0
                        // and 1. The pivot is the current translation plus scale X times half the
                        // view size, using integer halves of the width and height.
                        if ( e.getPointerCount() == 3 ) // three finger rotation
                        {
                            newAngle = calculateAngle( e );

                            float rotation = newAngle - oldAngle;

                            float values[] = new float[9];
                            matrix.getValues( values );

                            float currentMatrixTranslateX = values[2];
                            float currentMatrixTranslateY = values[5];
                            float currentMatrixScaleX = values[0];

                            matrix.postRotate( rotation, currentMatrixTranslateX + currentMatrixScaleX * ( view.getWidth() / 2 ),
                                    currentMatrixTranslateY + currentMatrixScaleX * ( view.getHeight() / 2 ) );
                        }
                    }
                }

                break;
        }
        // The matrix is applied on every event, including down and up. It only shows when the
        // view's scale type is MATRIX.
        view.setImageMatrix( matrix );
        // Consuming every event is what makes the view keep receiving the move and pointer events
        // that follow ACTION_DOWN.
        return true;
    }

    /**
     * Needs at least two pointers; for points (0,0) and (30,40) it returns 50.
     */
    public final float calculateDistance( MotionEvent e )
    {
        float x = e.getX( 0 ) - e.getX( 1 );
        float y = e.getY( 0 ) - e.getY( 1 );
        return (float) Math.sqrt( x * x + y * y );
    }

    /**
     * Returns the direction from pointer 1 to pointer 0 in degrees, within (-180, 180].
     */
    public final float calculateAngle( MotionEvent e )
    {
        double deltaX = ( e.getX( 0 ) - e.getX( 1 ) );
        double deltaY = ( e.getY( 0 ) - e.getY( 1 ) );
        double radian = Math.atan2( deltaY, deltaX );
        return (float) Math.toDegrees( radian );
    }
}
