/*
 * Holds an int value together with an arbitrary object; both are public and also readable through
 * getters.
 */
package app.pair;

public class Pair {

    public int value;
    public Object data;

    public Pair(int value, Object data){
        this.value = value;
        this.data = data;
    }

    public int getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }

}
