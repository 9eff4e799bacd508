/*
 * Turns ExamScoreModel objects into RecyclerView rows. Each inflated exam_score_item row keeps its
 * six text views in a ViewHolder, and each bind copies one model into them. The optional values go
 * through show, so a missing value takes no space in the row.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrefen.kg.R;

import exams.ExamScoreModel;

import java.util.ArrayList;

/**
 * The score rows of ExamScore: student name and remark, mark and grade when given, and the split
 * subjects' marks when the exam has them.
 */
public class ExamScoreAdapter extends RecyclerView.Adapter<ExamScoreAdapter.ViewHolder> {

    ArrayList<ExamScoreModel> items;
    Context context;
    String uid, auth_key;

    public ExamScoreAdapter(ArrayList<ExamScoreModel> items, Context context, String uid, String auth_key) {
        this.items = items;
        this.context = context;
        this.uid = uid;
        this.auth_key = auth_key;
    }

    /**
     * The views are looked up once per inflated row, then reused by every later bind of that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, mark, grade, remark, split_1, split_2;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.score_name);
            mark = (TextView) v.findViewById(R.id.score_mark);
            grade = (TextView) v.findViewById(R.id.score_grade);
            remark = (TextView) v.findViewById(R.id.score_remark);
            split_1 = (TextView) v.findViewById(R.id.score_split_1);
            split_2 = (TextView) v.findViewById(R.id.score_split_2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.exam_score_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExamScoreModel item = items.get(position);
        holder.name.setText(item.getName());
        holder.remark.setText(item.getRemark());
        // Optional values are hidden when the server did not give them.
        show(holder.mark, item.getMark());
        show(holder.grade, item.getGrade());
        // The split line depends only on the name. With name "Oral" and mark "18" it reads "Oral :
        // 18". With no name, the whole line is hidden whatever the mark.
        show(holder.split_1, item.getSplit_1_name() == null ? null : item.getSplit_1_name() + " : " + item.getSplit_1_mark());
        show(holder.split_2, item.getSplit_2_name() == null ? null : item.getSplit_2_name() + " : " + item.getSplit_2_mark());
    }

    /**
     * Visibility is set in both directions because holders are recycled. A row bound with a null
     * grade leaves the view GONE, so the next model bound into it with grade "A" must turn the
     * view VISIBLE again.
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
