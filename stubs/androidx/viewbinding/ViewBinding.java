// Stand-in for androidx.viewbinding's ViewBinding, a library that no registry here serves.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views: its root view. */
public interface ViewBinding {

    @NonNull
    View getRoot();
}
