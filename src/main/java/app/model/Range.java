package app.model;

/**
 * Labelled span from mStart to mEnd; no ordering between bounds is checked.
 */
public class Range {
    public int mStart=0;
    public int mEnd=0;
    public String mLabel;

    public Range(int start,  int end,String label){
        this.mStart=start;
        this.mLabel=label;
        this.mEnd=end;
    }
}
