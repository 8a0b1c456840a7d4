package app.dialog;

import java.util.Arrays;
import java.util.Collections;

public class ArrayShuffler {

    /** Shuffles the array in place (the list view writes through to it). */
    public static void shuffle(String[] items) {
        Collections.shuffle(Arrays.asList(items));
    }
}
