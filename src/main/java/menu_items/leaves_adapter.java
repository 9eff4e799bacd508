/*
 * Supplies one list row per leaves_model. getView inflates R.layout.leave_item, fills its text
 * from the model, applies the three typefaces taken once from FontTypeface at construction, and
 * hides optional sections whose model value is null. The row's status code picks the status
 * colour, and only code "0" shows a cancel button that opens LeaveCancel_ReasonPopup with the
 * leave id. A file link passes the stored file address to an ACTION_VIEW intent. The list passed
 * in is held as the same object, and getCount and getView read it directly on each call.
 */
package menu_items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.kg.LeaveCancel_ReasonPopup;
import com.ralrefen.kg.R;

import java.util.List;

import support.FontTypeface;

public class leaves_adapter extends BaseAdapter {
    Activity activity;
    List<leaves_model> models;
    /**
     * Created on the first getView call and reused for every later row.
     */
    LayoutInflater inflater = null;
    private final FontTypeface typeface;
    /**
     * Read once in the constructor, so every row reuses the same Typeface objects instead of
     * asking FontTypeface again for each row.
     */
    private final Typeface headerTypeface, subheaderTypeface, descriptionTypeface;

    public leaves_adapter(Activity a, List<leaves_model> models) {
        this.activity = a;
        this.models = models;
        typeface = new FontTypeface(activity);
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();
    }

    /**
     * Row count follows the held list's current size, so a list of 3 models yields 3 rows.
     */
    public int getCount() {
        return models.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A fresh row view is inflated on every call, so sections hidden for one model never carry
     * over into another row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final leaves_model item = models.get(position);
        View vi = inflater.inflate(R.layout.leave_item, null);
        TextView leave_type = vi.findViewById(R.id.leave_type);
        TextView requestDate = vi.findViewById(R.id.request_date);
        TextView header_from = vi.findViewById(R.id.header_from);
        TextView header_to = vi.findViewById(R.id.header_to);
        TextView leave_startdate = vi.findViewById(R.id.leave_startdate);
        TextView leave_enddate = vi.findViewById(R.id.leave_enddate);
        TextView header_reason = vi.findViewById(R.id.header_reason);
        TextView leave_reason = vi.findViewById(R.id.reason);
        TextView header_paytype = vi.findViewById(R.id.header_PayType);
        TextView pay_type = vi.findViewById(R.id.payType);
        TextView status_label = vi.findViewById(R.id.status_label);
        TextView leave_status = vi.findViewById(R.id.leave_status);
        TextView tv_Response_Header = vi.findViewById(R.id.tv_Response_Header);
        TextView leave_Response = vi.findViewById(R.id.leave_Response);
        TextView tv_LeaveCancelReason_Header = vi.findViewById(R.id.tv_LeaveCancelReason_Header);
        TextView leave_CancelReason = vi.findViewById(R.id.leave_CancelReason);
        TextView tv_LeaveFile_Header = vi.findViewById(R.id.tv_LeaveFile_Header);
        TextView leave_File = vi.findViewById(R.id.leave_File);
        ImageView leaveCancel = vi.findViewById(R.id.leave_Cancel);
        LinearLayout ll_leavePayType = vi.findViewById(R.id.ll_leavePayType);
        LinearLayout ll_Response = vi.findViewById(R.id.ll_Response);
        LinearLayout ll_Cancel_Reason = vi.findViewById(R.id.ll_Cancel_Reason);
        LinearLayout ll_Leave_File = vi.findViewById(R.id.ll_Leave_File);
        LinearLayout ll_LeaveCancel = vi.findViewById(R.id.ll_LeaveCancel);
        // The cancel section starts hidden and is shown only in the status "0" case below.
        ll_LeaveCancel.setVisibility(View.GONE);

        leave_File.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file section is gone when getFile is null, so this tap only comes from a row
                // with a non-null file. trim removes surrounding spaces before the string is
                // parsed as a Uri.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFile().trim()));
                activity.startActivity(browserIntent);
            }
        });

        leave_type.setTypeface(headerTypeface);
        requestDate.setTypeface(subheaderTypeface);
        header_from.setTypeface(subheaderTypeface);
        header_to.setTypeface(subheaderTypeface);
        leave_startdate.setTypeface(descriptionTypeface);
        leave_enddate.setTypeface(descriptionTypeface);
        header_reason.setTypeface(subheaderTypeface);
        leave_reason.setTypeface(descriptionTypeface);
        header_paytype.setTypeface(subheaderTypeface);
        pay_type.setTypeface(descriptionTypeface);
        status_label.setTypeface(subheaderTypeface);
        leave_status.setTypeface(descriptionTypeface);
        tv_Response_Header.setTypeface(subheaderTypeface);
        leave_Response.setTypeface(descriptionTypeface);
        tv_LeaveCancelReason_Header.setTypeface(subheaderTypeface);
        leave_CancelReason.setTypeface(descriptionTypeface);
        tv_LeaveFile_Header.setTypeface(subheaderTypeface);
        leave_File.setTypeface(descriptionTypeface);

        // Opens the cancel-reason screen for this row's leave, passing its id under the key
        // "leave_id". overridePendingTransition is called right after startActivity because it
        // only affects the transition that was just started.
        leaveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LeaveCancel_ReasonPopup.class);
                intent.putExtra("leave_id", item.getLeave_id());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
            }
        });

        leave_type.setText(item.getLeave_type());
        requestDate.setText(item.getRequested_Date());
        leave_startdate.setText(item.getStartdate());
        leave_enddate.setText(item.getEnddate());
        leave_reason.setText(item.getReason());
        // Null hides the whole pay type section, while an empty string still shows the section
        // with empty text.
        if (item.getPay_Type() == null) {
            ll_leavePayType.setVisibility(View.GONE);
        } else {
            pay_type.setText(item.getPay_Type());
        }

        // The status value must be non-null, since a switch on a null String throws
        // NullPointerException. Codes "0" to "5" each set the status text and pick a colour, and
        // any other code leaves the status text and colour as the layout defines them. For
        // example, "1" shows getStatus in approved_color with no cancel button.
        switch (item.getStatus_Value()) {
            case "0":
                ll_LeaveCancel.setVisibility(View.VISIBLE);
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.pending_color));
                break;

            case "1":
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.approved_color));
                break;

            case "2":
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.rejected_color));
                break;

            case "3":
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.cancel_color));
                break;

            case "4":
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.leave_verified_oic));
                break;

            case "5":
                leave_status.setText(item.getStatus());
                leave_status.setTextColor(activity.getResources().getColor(R.color.leave_approved_chairman));
                break;
        }
        // The response, cancel reason and file sections follow the same rule as pay type: a null
        // value hides the section, otherwise its text is filled.
        if (item.getResponse() == null) {
            ll_Response.setVisibility(View.GONE);
        } else {
            leave_Response.setText(item.getResponse());
        }
        if (item.getCancel_Reason() == null) {
            ll_Cancel_Reason.setVisibility(View.GONE);
        } else {
            leave_CancelReason.setText(item.getCancel_Reason());
        }
        if (item.getFile() == null) {
            ll_Leave_File.setVisibility(View.GONE);
        } else {
            // Only visibility is set here. The link text stays as the layout defines it, and the
            // address is read only when the link is tapped.
            leave_File.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
