package app.model;

/**
 * A tool menu row: its icon, its active icon and its label.
 */
public class Range {
    public int icon=0;
    public int activeIcon=0;
    public String label;

    public Range(int icon,  int activeIcon,String label){
        this.icon=icon;
        this.label=label;
        this.activeIcon=activeIcon;
    }
}
