package app.model;

/**
 * Holds one colour string ("none" or a colour code), set once by the constructor.
 */
public class Token {
    public String color;
    public Token(String color,boolean isActive){
        this.color=color;
    }
}
