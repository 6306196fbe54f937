/*
 * Sorts RatioItem objects in ascending order of their createdDate. The stored activity is set by
 * the constructor and not read by compare.
 */
package editor.background;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;

import app.ratio.RatioItem;

import java.util.Comparator;

public class AlbumItemComparator implements Comparator {
    public final AlbumActivity activity;

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be RatioItem instances, or the casts throw ClassCastException.
        RatioItem lhsAlbumItem = (RatioItem) lhs;
        RatioItem rhsAlbumItem = (RatioItem) rhs;
        return lhsAlbumItem.createdDate.compareTo(rhsAlbumItem.createdDate);
    }

    public AlbumItemComparator(AlbumActivity activity) {
        this.activity = activity;
    }
}
