/*
 * Plain record ordered by sortKey alone; the two-argument form sets priority, title and rank 0,
 * the four-argument form url, sortKey and rank 2.
 */
package app.model;

public class SortableEntry implements Comparable {

    public SortableEntry() {
    }

    public SortableEntry(int priority, String path) {
        this.priority = priority;
        this.title = path;
        this.rank = 0;
    }

    public SortableEntry(String filePath, String routeUrl, String sortKey, String titleName) {
        this.url = filePath;
        this.sortKey = sortKey;
        this.rank = 2;
    }

    @Override
    public int compareTo(Object obj) {
        SortableEntry sortableEntry = (SortableEntry) obj;
        // A null sortKey on either side throws here.
        return this.sortKey.compareTo(sortableEntry.sortKey);
    }

    public String url;
    public int priority;
    public int rank;
    public String title;
    public String sortKey;
}
