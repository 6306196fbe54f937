package app.model;

/**
 * Holds one token string, set once by the constructor.
 */
public class Token {
    public String token;
    public Token(String token,boolean isActive){
        this.token=token;
    }
}
