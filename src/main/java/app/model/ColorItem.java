package app.model;

/**
 * Holds one colour string ("none" or a colour code), set once by the constructor.
 */
public class ColorItem {
    public String color;
    public ColorItem(String color,boolean isActive){
        this.color=color;
    }
}
