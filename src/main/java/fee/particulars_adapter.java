/*
 * Turns fee_particulars_model objects into RecyclerView rows. Each inflated fee_particulars_item
 * row caches its six text views in a ViewHolder, and each bind copies one model's six strings into
 * them unchanged. No value is hidden or formatted, so a null field shows as an empty view.
 */
package fee;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.ArrayList;

/**
 * The particulars rows of FeeDetails: name, description, unit price, discount, amount and tax.
 */
public class particulars_adapter extends RecyclerView.Adapter<particulars_adapter.ViewHolder> {

    /**
     * The rows shown, held by reference. Its size is the item count, so changes need a notify call
     * to reach the screen.
     */
    ArrayList<fee_particulars_model> list;
    Context context;

    public particulars_adapter(ArrayList<fee_particulars_model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Built once per inflated row and reused on every later bind of it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, description, unit_price, discount, amount, tax;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.particular_name);
            description = (TextView) v.findViewById(R.id.particular_description);
            unit_price = (TextView) v.findViewById(R.id.particular_unit_price);
            discount = (TextView) v.findViewById(R.id.particular_discount);
            amount = (TextView) v.findViewById(R.id.particular_amount);
            tax = (TextView) v.findViewById(R.id.particular_tax);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fee_particulars_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to list.size() - 1, so it always indexes list.
        fee_particulars_model model = list.get(position);
        holder.name.setText(model.getName());
        holder.description.setText(model.getdiscription());
        holder.unit_price.setText(model.getUnit_price());
        holder.discount.setText(model.getDiscount());
        holder.amount.setText(model.getAmount());
        holder.tax.setText(model.getTax());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
