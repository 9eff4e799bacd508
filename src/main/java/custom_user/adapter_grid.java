/*
 * Backs a GridView. getCount and getItem come from the title list. getView fills a recycled or
 * newly inflated dashboard_grid_item tile with the title and image resource id at the same index.
 */
package custom_user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.ArrayList;

/**
 * Grid adapter of the staff dashboard: one tile per module, titles and images being parallel
 * lists that the fragment fills and then refreshes with notifyDataSetChanged.
 */
public class adapter_grid extends BaseAdapter {

    private Context mContext;
    private final ArrayList<String> gridViewString;
    private final ArrayList<Integer> gridViewImageId;

    public adapter_grid(Context context, ArrayList<String> gridViewString, ArrayList<Integer> gridViewImageId) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        // Only the title list is counted, so the image list must be at least as long, since
        // getView reads both at the same index.
        return gridViewString.size();
    }

    @Override
    public Object getItem(int i) {
        return gridViewString.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dashboard_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.android_gridview_text)).setText(gridViewString.get(i));
        ((ImageView) convertView.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId.get(i));
        return convertView;
    }
}
