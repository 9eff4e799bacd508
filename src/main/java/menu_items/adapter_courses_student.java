/*
 * Feeds a ListView from courses_student_model objects. getView reuses the recycled row when given
 * one, otherwise it inflates course_student_item. It then writes year, course, batch and status,
 * and sets the semester view's text and visibility.
 */
package menu_items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.ArrayList;

/**
 * The course rows of course_student: year, course, batch, status, and the semester when there is
 * one.
 */
public class adapter_courses_student extends BaseAdapter {

    Context context;
    ArrayList<courses_student_model> models;

    public adapter_courses_student(Context context, ArrayList<courses_student_model> models) {
        this.context = context;
        this.models = models;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.course_student_item, parent, false);
        }
        courses_student_model model = models.get(position);
        ((TextView) convertView.findViewById(R.id.course_year)).setText(model.getYear());
        ((TextView) convertView.findViewById(R.id.course_name)).setText(model.getCourses());
        ((TextView) convertView.findViewById(R.id.course_batch_name)).setText(model.getBatch());
        ((TextView) convertView.findViewById(R.id.course_status)).setText(model.getStatus());
        // The semester must be a non-null string, since isEmpty is called on it. An empty "" hides
        // the view, and "3" shows it.
        TextView semester = (TextView) convertView.findViewById(R.id.course_semester);
        semester.setText(model.getSemester());
        // Visibility is set on each call, so a recycled row that hid the semester for one course
        // shows it again for the next course that has one.
        semester.setVisibility(model.getSemester().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
