package transport;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout that FeeDetails gives its particulars list.
 */
public class customLinear_layout extends LinearLayoutManager {

    public customLinear_layout(Context context) {
        super(context);
    }
}
