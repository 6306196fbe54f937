package app.ratio;

import java.util.Date;

public class CreationItem {
    public Date createdDate;
    public String path;

    public CreationItem() {
    }

    /**
     * Only the second string is kept, as path; createdDate stays null.
     */
    public CreationItem(String str, String path, int n) {
        this.path = path;
    }
}
