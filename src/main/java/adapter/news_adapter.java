/*
 * Feeds a ListView from a List of FeedItem. getCount and getItem read the list directly. getView
 * reuses the recycled row when one is offered and inflates news_item only otherwise.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.List;

/**
 * List adapter of the news screen: one row per FeedItem with title, creator, text and date.
 */
public class news_adapter extends BaseAdapter {

    private Activity activity;
    private List<FeedItem> feedItems;

    public news_adapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.news_item, parent, false);
        }
        // All four text views are set on every call, so a recycled row never keeps the previous
        // item's text.
        FeedItem item = feedItems.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.news_created_by)).setText(item.getCreatedBy());
        ((TextView) convertView.findViewById(R.id.news_text)).setText(item.getStatus());
        ((TextView) convertView.findViewById(R.id.news_date)).setText(item.getTimeStamp());
        return convertView;
    }
}
