package app.background.fit.model;

/**
 * One ratio preset of the Fit tool. ratio is "w:h"; name "0" is the free entry, whose 0:0 keeps the
 * photo's own ratio.
 */
public class RatioOption {
    public String name;
    public String ratio;
    public float widthRatio;
    public float heightRatio;

    public RatioOption(String name, String ratio) {
        this.name = name;
        this.ratio = ratio;
        int index = ratio.indexOf(':');
        if (index > 0) {
            widthRatio = Float.parseFloat(ratio.substring(0, index));
            heightRatio = Float.parseFloat(ratio.substring(index + 1));
        }
    }
}
