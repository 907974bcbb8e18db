/*
 * startWithDrawActivity packs the withdrawal details into intent extras. onCreate reads them back:
 * it shows the amount with two decimals, the tips as HTML and the reject text, then adds one
 * single-line input for each name in need_fields. The confirm button requires every input to be
 * non-empty. It then collects a name-to-value map and passes it, with the amount, to
 * WithdrawHelper.send, handing over finish as the callback.
 */
package com.torraria.video.home.me.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.box.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.answer.ToastUtils;
import app.answer.WithdrawHelper;

/**
 * The WeChat withdrawal screen for amounts above 1 yuan: the amount, the tips, a field for each
 * one the server asks for (need_fields, comma separated) and a confirm button.
 */
public class WxWithdrawActivity extends Activity {

    public static void startWithDrawActivity(Activity activity, double denomination, String from, String type,
                                             String withdrawTips, String mutableFields, String needFields, String rejectDesc) {
        Intent intent = new Intent(activity, WxWithdrawActivity.class);
        intent.putExtra("amount", denomination);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("tips", withdrawTips);
        intent.putExtra("need_fields", needFields);
        intent.putExtra("reject_desc", rejectDesc);
        activity.startActivity(intent);
    }

    public static void enterWithdrawActivity(Activity activity, String amount, String tips) {
        // The amount must parse as a double, or parseDouble throws NumberFormatException; for
        // example, "1.5" gives 1.5. need_fields is empty here, so the screen builds no inputs and
        // confirm sends at once.
        startWithDrawActivity(activity, Double.parseDouble(amount), "lottery", "", tips, "", "", "");
    }

    /**
     * Maps each trimmed name from need_fields to its input. If a name appears twice, both views
     * are added but the map keeps only the last one.
     */
    private final Map<String, EditText> fields = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_withdraw);
        // With no amount extra this is 0, shown as 0.00元.
        final double amount = getIntent().getDoubleExtra("amount", 0);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_withdraw_amount)).setText(String.format(Locale.US, "%.2f元", amount));
        // A null tips extra shows as blank instead of being passed to Html.fromHtml.
        String tips = getIntent().getStringExtra("tips");
        ((TextView) findViewById(R.id.tv_withdraw_tips)).setText(tips == null ? "" : Html.fromHtml(tips));
        ((TextView) findViewById(R.id.tv_reject_desc)).setText(getIntent().getStringExtra("reject_desc"));
        LinearLayout fieldLayout = findViewById(R.id.layout_fields);
        String needFields = getIntent().getStringExtra("need_fields");
        // For example, "name, phone" splits into "name" and " phone", and both hint and key use
        // the trimmed form "phone".
        if (!TextUtils.isEmpty(needFields)) {
            for (String name : needFields.split(",")) {
                EditText input = new EditText(this);
                input.setHint(name.trim());
                input.setSingleLine(true);
                fieldLayout.addView(input);
                fields.put(name.trim(), input);
            }
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, EditText> e : fields.entrySet()) {
                String value = e.getValue().getText().toString().trim();
                // Stops at the first empty input it finds. HashMap iteration order, not the order
                // on screen, decides which name the toast asks for.
                if (value.isEmpty()) {
                    ToastUtils.show(this, "请填写" + e.getKey(), Toast.LENGTH_SHORT);
                    return;
                }
                values.put(e.getKey(), value);
            }
            // Reached only when every input is filled. With no inputs, values is empty and send is
            // called straight away.
            WithdrawHelper.send(this, amount, values, this::finish);
        });
    }
}
