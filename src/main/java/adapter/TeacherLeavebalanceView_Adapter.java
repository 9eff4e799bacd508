/*
 * Shows LeaveType_Balance_Model objects as RecyclerView rows, inflating leave_balance_item against
 * the parent's context, so no Context is passed in. Each bind copies the type, total and available
 * strings straight into the row's views.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.ArrayList;

/**
 * One row per leave type in the balances panel: its name, total and available days.
 */
public class TeacherLeavebalanceView_Adapter extends RecyclerView.Adapter<TeacherLeavebalanceView_Adapter.ViewHolder> {

    /**
     * Held by reference: after the owner changes this list, it must notify the adapter for the
     * rows to follow.
     */
    private ArrayList<LeaveType_Balance_Model> balances;

    public TeacherLeavebalanceView_Adapter(ArrayList<LeaveType_Balance_Model> balances) {
        this.balances = balances;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_balance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LeaveType_Balance_Model balance = balances.get(position);
        holder.type.setText(balance.getType());
        holder.total.setText(balance.getLeaveTotal());
        holder.available.setText(balance.getLeaveAvailable());
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    /**
     * Caches the row's three views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type, total, available;

        ViewHolder(View view) {
            super(view);
            type = view.findViewById(R.id.tv_BalanceType);
            total = view.findViewById(R.id.tv_BalanceTotal);
            available = view.findViewById(R.id.tv_BalanceAvailable);
        }
    }
}
