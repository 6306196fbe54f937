package app.model;

/**
 * A tool menu row: its icon, its active icon and its label.
 */
public class ToolMenuItem {
    public int icon=0;
    public int activeIcon=0;
    public String label;

    public ToolMenuItem(int icon,  int activeIcon,String label){
        this.icon=icon;
        this.label=label;
        this.activeIcon=activeIcon;
    }
}
