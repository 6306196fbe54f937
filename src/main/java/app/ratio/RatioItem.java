package app.ratio;

import java.util.Date;

public class RatioItem {
    public Date createdDate;
    public String label;

    public RatioItem() {
    }

    /**
     * Only the second string is kept, as label; createdDate stays null.
     */
    public RatioItem(String str, String str1, int n) {
        this.label = str1;
    }
}
