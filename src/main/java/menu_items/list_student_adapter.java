package menu_items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.ralrefen.kg.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of students: photo, name and admission number. It shows the screen's own models list, so
 * after filiter the screen's positions still index the rows shown.
 */
public class list_student_adapter extends BaseAdapter {
    Context context;
    ArrayList<list_student_model> models;
    // Every student loaded, kept by set_items so a search can narrow models and widen it again.
    ArrayList<list_student_model> all = new ArrayList<list_student_model>();
    String auth_key;

    public list_student_adapter(Context context, ArrayList<list_student_model> models, String auth_key) {
        this.context = context;
        this.models = models;
        this.auth_key = auth_key;
    }

    public void set_items(ArrayList<list_student_model> items) {
        all = new ArrayList<list_student_model>(items);
    }

    /**
     * Keeps in models the students whose name contains the query (any case); an empty query
     * keeps them all. Returns true when nothing matched.
     */
    public boolean filiter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        models.clear();
        for (list_student_model m : all) {
            if (m.name.toLowerCase(Locale.getDefault()).contains(query)) {
                models.add(m);
            }
        }
        notifyDataSetChanged();
        return models.isEmpty();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return models.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_student_row, parent, false);
        }
        list_student_model m = models.get(position);
        ((TextView) convertView.findViewById(R.id.student_row_name)).setText(m.name);
        ((TextView) convertView.findViewById(R.id.student_row_admission_no)).setText(m.admission_no);
        ImageView photo = (ImageView) convertView.findViewById(R.id.student_row_photo);
        photo.setImageResource(R.drawable.student_photo);
        if (m.imagePath != null && m.imagePath.length() > 0) {
            // The photos are served to signed-in users only, so the key goes with the request.
            GlideUrl url = new GlideUrl(m.imagePath, new LazyHeaders.Builder().addHeader("Authorization-Key", auth_key).build());
            Glide.with(context).load(url).placeholder(R.drawable.student_photo).dontAnimate().into(photo);
        }
        return convertView;
    }
}
