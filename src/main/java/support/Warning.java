package support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.kg.R;

/**
 * A full-width notice put into a screen's root layout. Type 1 says there is nothing to show, type
 * 2 that the server could not be reached. Its retry control hands back to the screen's retry().
 */
public class Warning {

    public interface callback {
        void retry();
    }

    Context context;
    LinearLayout root;
    callback callback;
    View view;

    public Warning(Context context, LinearLayout root, callback callback) {
        this.context = context;
        this.root = root;
        this.callback = callback;
    }

    public void show(String title, String description, int type) {
        // One warning at a time: a second show replaces the first.
        remove();
        view = LayoutInflater.from(context).inflate(R.layout.warning, root, false);
        ((TextView) view.findViewById(R.id.warning_title)).setText(title);
        ((TextView) view.findViewById(R.id.warning_description)).setText(description);
        // The type stays on the view, so the screen can tell an empty list from a lost connection.
        view.setTag(type);
        view.findViewById(R.id.warning_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.retry();
            }
        });
        root.addView(view);
    }

    public void remove() {
        if (view != null) {
            root.removeView(view);
            view = null;
        }
    }
}
