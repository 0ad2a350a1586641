// Stand-in for the customer-service chat SDK's conversation screen (not served here): a plain
// screen that Jump.openMqActivity opens, with no chat behind it.
package com.chat.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("在线客服（替身）：此处为客服会话");
        setContentView(text);
    }
}
