/*
 * Shows one fee invoice picked from a list passed in the launching intent. attachBaseContext first
 * rebuilds the context in the session's stored language, so every string below is localised.
 * onCreate finds the fee whose invoice_id matches the "invoice_id" extra and parses its
 * particulars text into particulars_array. It then passes that fee to initialise, which fills and
 * styles the header and totals views from the fee's fields. initialise ends by calling
 * get_particulars, which turns particulars_array into row models for the RecyclerView, so it
 * relies on onCreate's loop having set that array.
 */
package com.ralrefen.kg;

import Database.SessionManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import fee.fee_model;
import fee.fee_particulars_model;
import fee.particulars_adapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

import transport.customLinear_layout;

public class FeeDetails extends AppCompatActivity {
    private FontTypeface typefaces;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    private String array;
    private String _id;
    /**
     * The whole list from the "array" extra; only the matching entry is kept, in item_.
     */
    ArrayList<fee_model> fees;
    private fee_model item_;
    /**
     * Set by onCreate's loop before initialise runs, then read by initialise for logging and by
     * get_particulars to build the rows.
     */
    JSONArray particulars_array;
    ArrayList<fee_particulars_model> fee_particulars;
    RecyclerView particulars;
    particulars_adapter adapter;
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any resources load, so getString and getResources on this
        // screen use the session's language.
        super.attachBaseContext(updateBaseContextLocale(base));
    }
    /**
     * Builds a Locale from the session's stored language code and also makes it the JVM default.
     * Devices above API 23 (Marshmallow), that is N and later, get a new configured context. Older
     * ones have their Resources changed in place.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager session = new SessionManager(context);
        String lang = session.get_language();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        // The locale is set on the configuration, and createConfigurationContext returns a new
        // context built from it.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The pre-N path uses the locale field and updateConfiguration, which change the Resources
        // this context already uses, so the same context is returned.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        particulars= (RecyclerView) findViewById(R.id.fee_particulars);
        // The toolbar is installed as the action bar first, so the next two calls configure it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fees_details));
        typefaces = new FontTypeface(this);
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        Bundle bundle = getIntent().getExtras();
        // The "array" extra must be a serializable ArrayList. The cast checks only the list type,
        // and each element is treated as a fee_model when the loop reads it.
        fees = (ArrayList<fee_model>) getIntent().getSerializableExtra("array");
        _id=bundle.getString("invoice_id");
        // Only the first fee whose invoice_id equals _id is used, and the loop stops there. Its
        // particulars string must be a JSON array text to fill particulars_array; any other text
        // leaves the particulars list empty.
        for(fee_model fee: fees){
            if(_id.equals(fee.invoice_id)){
                item_=fee;
                try {
                    particulars_array=new JSONArray(fee.particulars);
                } catch (JSONException e) {
                    e.printStackTrace();
                    particulars_array=new JSONArray();
                }
                break;
            }
        }try {
            // A JSONException here comes from get_particulars when a particular lacks a key. It is
            // logged, and the fixed fields already filled stay on screen.
            initialise(item_);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Expects a matched fee. The "head_" captions and the value fields get the description face,
     * while the section labels (labels, label1, label2) get the header face.
     */
    public void initialise(fee_model item) throws JSONException
    {TextView invoice_id,recipient,invoice_date,invoice_amount,adjustments,payment_details,amount_payable,due_date,status,
             subtotal,discount,tax,total,label1,label2,total_view,tax_view,discount_view,subtotal_view,
            head_invoice_id,head_recipient,head_invoice_date, head_invoice_amount,head_adjustments,head_payment_details,head_amount_payable,
                head_due_date,head_status,head_last_payment,last_payment_date,labels;
        invoice_id=(TextView)findViewById(R.id.invoice_id);
        label1=(TextView)findViewById(R.id.label1);
        label2=(TextView)findViewById(R.id.label2);
        recipient=(TextView)findViewById(R.id.recipient);
        invoice_date=(TextView)findViewById(R.id.invoice_date);
        invoice_amount=(TextView)findViewById(R.id.invoice_amount);
        adjustments=(TextView)findViewById(R.id.adjustments);
        payment_details=(TextView)findViewById(R.id.payment_details);
        amount_payable=(TextView)findViewById(R.id.amount_payable);
        due_date=(TextView)findViewById(R.id.due_date);
        status=(TextView)findViewById(R.id.status);
        subtotal=(TextView)findViewById(R.id.subtotal);
        discount=(TextView)findViewById(R.id.discount);
        tax=(TextView)findViewById(R.id.tax);
        total=(TextView)findViewById(R.id.total);
        total_view=(TextView)findViewById(R.id.total_view);
        tax_view=(TextView)findViewById(R.id.tax_view);
        discount_view=(TextView)findViewById(R.id.discount_view);
        subtotal_view=(TextView)findViewById(R.id.subtotal_view);

        head_invoice_id=(TextView)findViewById(R.id.head_invoice_id);
        head_recipient=(TextView)findViewById(R.id.head_recipient);
        head_invoice_date=(TextView)findViewById(R.id.head_invoice_date);
        head_invoice_amount=(TextView)findViewById(R.id.head_invoice_amount);
        head_adjustments=(TextView)findViewById(R.id.head_adjustments);
        head_payment_details=(TextView)findViewById(R.id.head_payment_details);
        head_amount_payable=(TextView)findViewById(R.id.head_amount_payable);
        head_due_date=(TextView)findViewById(R.id.head_due_date);
        head_status=(TextView)findViewById(R.id.head_status);
        head_last_payment=(TextView)findViewById(R.id.head_last_payment);
        last_payment_date=(TextView)findViewById(R.id.last_payment_date);
        labels=(TextView)findViewById(R.id.labels);
        head_invoice_id.setTypeface(descriptionTypeface);
        head_recipient.setTypeface(descriptionTypeface);
        head_invoice_date.setTypeface(descriptionTypeface);
        head_invoice_amount.setTypeface(descriptionTypeface);
        head_adjustments.setTypeface(descriptionTypeface);
        head_payment_details.setTypeface(descriptionTypeface);
        head_amount_payable.setTypeface(descriptionTypeface);
        head_due_date.setTypeface(descriptionTypeface);
        head_status.setTypeface(descriptionTypeface);
        labels.setTypeface(headerTypeface);
        head_last_payment.setTypeface(descriptionTypeface);
        last_payment_date.setTypeface(descriptionTypeface);


        // Each totals caption gets the currency in brackets: caption text T and currency "USD"
        // give "T(USD)".
        total_view.setText(getResources().getString(R.string.total) + "(" + item.currency + ")");
        tax_view.setText(getResources().getString(R.string.tax)+"("+item.currency+")");
        discount_view.setText(getResources().getString(R.string.discount)+"("+item.currency+")");
        subtotal_view.setText(getResources().getString(R.string.Subtotal)+"("+item.currency+")");
        invoice_id.setText(item.invoice_id);
        recipient.setText(item.receipt);
        invoice_date.setText(item.start_date);
        invoice_amount.setText(item.amount);
        adjustments.setText(item.adjustments);
        payment_details.setText(item.payments_details);
        amount_payable.setText(item.amount_payable);
        due_date.setText(item.duedate);
        last_payment_date.setText(item.last_payment_date);





        // Only the exact strings "Paid", "Unpaid" and "Cancelled" map to a localised label and
        // colour, and the comparison is case-sensitive. Any other status leaves the status view's
        // text and colour as the layout set them.
        if(item.status.equals("Paid")){
            status.setTextColor(getResources().getColor(R.color.bg_login));
            status.setText(getString(R.string.paid));
        }else

        if(item.status.equals("Unpaid")){
            status.setTextColor(getResources().getColor(R.color.red));
            status.setText(getString(R.string.unpaid));
        }else
        if(item.status.equals("Cancelled")){
            status.setTextColor(getResources().getColor(R.color.cancelled_color));
            status.setText(getString(R.string.cancelled));
        }



        subtotal.setText(item.subtotal);
        discount.setText(item.discount);
        tax.setText(item.tax);
        // The total row shows item.amount, the same field as the invoice amount row, not a sum of
        // subtotal, discount and tax.
        total.setText(item.amount);


        invoice_id.setTypeface(descriptionTypeface);
        recipient.setTypeface(descriptionTypeface);
        invoice_date.setTypeface(descriptionTypeface);
        invoice_amount.setTypeface(descriptionTypeface);
        adjustments.setTypeface(descriptionTypeface);
        payment_details.setTypeface(descriptionTypeface);
        amount_payable.setTypeface(descriptionTypeface);
        due_date.setTypeface(descriptionTypeface);
        status.setTypeface(descriptionTypeface);
        subtotal.setTypeface(descriptionTypeface);
        discount.setTypeface(descriptionTypeface);
        tax.setTypeface(descriptionTypeface);
        total.setTypeface(descriptionTypeface);
        label1.setTypeface(headerTypeface);
        label2.setTypeface(headerTypeface);
        total_view.setTypeface(descriptionTypeface);
        tax_view.setTypeface(descriptionTypeface);
        discount_view.setTypeface(descriptionTypeface);
        subtotal_view.setTypeface(descriptionTypeface);
        Log.e("json_array",""+particulars_array.length());
        // Called last, so the RecyclerView is filled after every fixed field is set.
        get_particulars();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates home_menu, whose homeMenu item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // homeMenu returns to UserHomeActivity with CLEAR_TOP, so activities above an existing
        // instance are removed. It also passes the tab_modules id, turned into a string, as
        // "FRAGMENT". Every other item, the toolbar's up arrow included, just closes this screen.
        if (id == R.id.homeMenu) {
            finish();
            Intent intent = new Intent(FeeDetails.this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in, R.anim.out);
        }else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds one fee_particulars_model per array element. Each element must be a JSON object with
     * name, description, unit_price, discount, amount and tax; a missing key makes getString throw
     * before the adapter is attached. An empty array still attaches an adapter, with no rows.
     */
    public void get_particulars() throws JSONException {
        fee_particulars=new ArrayList<>();
        for(int i=0;i<particulars_array.length();i++)
        {
            fee_particulars_model model=new fee_particulars_model();
            JSONObject jsonObject=(JSONObject)particulars_array.get(i);
            model.setName(jsonObject.getString("name"));
            model.setdiscription(jsonObject.getString("description"));
            model.setUnit_price(jsonObject.getString("unit_price"));
            model.setDiscount(jsonObject.getString("discount"));
            model.setAmount(jsonObject.getString("amount"));
            model.setTax(jsonObject.getString("tax"));
            fee_particulars.add(model);
        }
        adapter = new particulars_adapter(fee_particulars, this);

        // The layout manager is set before the adapter, so the list can lay out its rows once the
        // adapter is attached.
        customLinear_layout linearLayoutManager=new customLinear_layout(this);
        particulars.setLayoutManager(linearLayoutManager);
        particulars.setAdapter(adapter);
        Log.e("size",""+fee_particulars.size());
        adapter.notifyDataSetChanged();
    }
}
