// Stands in for the Banner library's page creator (com.ms.banner.holder): makes the view of one banner page from its data.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface HolderCreator<T> {
    View createView(Context context, int position, T data);
}
