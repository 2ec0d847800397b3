/*
 * Holds the server list page's views; backButton is the button that ViewClickListener kind 7
 * serves.
 */
package databinding;

import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_server.
 */
public final class ServerBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final TextView locationText;
    public final RecyclerView serverList;

    public ServerBinding(RelativeLayout root, ImageView backButton, TextView locationText, RecyclerView serverList) {
        this.root = root;
        this.backButton = backButton;
        this.locationText = locationText;
        this.serverList = serverList;
    }
}
