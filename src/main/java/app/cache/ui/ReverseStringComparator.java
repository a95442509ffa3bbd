/*
 * Orders strings in descending natural order.
 */
package app.cache.ui;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

import java.util.Comparator;

public class ReverseStringComparator implements Comparator {

    public ReverseStringComparator(CreationsActivity activity) {

    }

    @Override
    public int compare(Object object1, Object object2) {
        String dateTime1 = (String) object1;
        String dateTime2 = (String) object2;
        // Swapping the arguments reverses the order, so "b" sorts before "a"; a non-String
        // argument throws ClassCastException.
        return dateTime2.compareTo(dateTime1);
    }
}
