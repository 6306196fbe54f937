/*
 * Public mutable holder for one string, set by the constructor.
 */
package app.model;

public class Label {
    public String label;

    public Label(String label){
        this.label=label;
    }
}
