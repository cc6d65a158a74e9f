/*
 * Holds two ints fixed at construction and a label that can be set later.
 */
package app.model;

public class LabeledPair {
    private int first;
    private int second;
    private String label;

    /**
     * The label stays null until setLabel is called, unless the three-argument constructor is
     * used.
     */
    public LabeledPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public String getLabel() {
        return label;
    }

    public LabeledPair(int first, int second, String label) {
        this.first = first;
        this.second = second;
        this.label = label;
    }
}
