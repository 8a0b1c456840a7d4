/* Stands in for Realm Java's io.realm.RealmResults: the objects a query found. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
