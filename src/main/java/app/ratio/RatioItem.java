package app.ratio;

import java.util.Date;

public class RatioItem {
    public Date createdDate;
    public String path;

    public RatioItem() {
    }

    /**
     * Only the second string is kept, as path; createdDate stays null.
     */
    public RatioItem(String str, String path, int n) {
        this.path = path;
    }
}
