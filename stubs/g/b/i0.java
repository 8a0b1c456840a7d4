/* Stands in for Realm Java's io.realm.RealmResults (g.b.i0 in this build): the objects a query found. */
package g.b;

import java.util.ArrayList;

public class i0<E> extends ArrayList<E> {
}
