package editor.background;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;

import app.ratio.CreationItem;

import java.util.Comparator;

public class AlbumItemComparator implements Comparator {
    public final AlbumActivity activity;

    @Override
    public int compare(Object lhs, Object rhs) {
        CreationItem lhsAlbumItem = (CreationItem) lhs;
        CreationItem rhsAlbumItem = (CreationItem) rhs;
        // Orders items by createdDate, oldest first. Both arguments must be CreationItem, and a null
        // createdDate on lhs throws.
        return lhsAlbumItem.createdDate.compareTo(rhsAlbumItem.createdDate);
    }

    public AlbumItemComparator(AlbumActivity activity) {
        this.activity = activity;
    }
}
