/*
 * Turns StudentBatchesModel objects into RecyclerView rows. Each inflated student_batch_item row
 * caches its six text views in a ViewHolder, and each bind copies one model's values in. Semester
 * and exam type go through show, so a batch without them takes no space.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.ArrayList;

/**
 * The batch rows of StudentBatch: name, course, academic year, status, and semester and exam type
 * when the batch has them.
 */
public class StudentBatchAdapter extends RecyclerView.Adapter<StudentBatchAdapter.ViewHolder> {

    ArrayList<StudentBatchesModel> items;
    Context context;
    String uid, student_id;

    public StudentBatchAdapter(ArrayList<StudentBatchesModel> items, Context context, String uid, String student_id) {
        this.items = items;
        this.context = context;
        this.uid = uid;
        this.student_id = student_id;
    }

    /**
     * Built once per inflated row, so findViewById does not run on every scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, course, academic_yr, status, semester, exam_type;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.batch_name);
            course = (TextView) v.findViewById(R.id.batch_course);
            academic_yr = (TextView) v.findViewById(R.id.batch_academic_yr);
            status = (TextView) v.findViewById(R.id.batch_status);
            semester = (TextView) v.findViewById(R.id.batch_semester);
            exam_type = (TextView) v.findViewById(R.id.batch_exam_type);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.student_batch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentBatchesModel item = items.get(position);
        holder.name.setText(item.getName());
        holder.course.setText(item.getCourse());
        holder.academic_yr.setText(item.getAcedamic());
        holder.status.setText(item.getStatus());
        // The optional values are hidden when the batch has none.
        show(holder.semester, item.getSemester());
        // A batch with semester "2" and no exam type shows the semester line and hides the exam
        // type line.
        show(holder.exam_type, item.getExam_type());
    }

    /**
     * Visibility is set on every bind, not only when hiding. A recycled view hidden for one batch
     * must reappear for the next batch that has the value.
     */
    private void show(TextView view, String value) {
        view.setText(value);
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
