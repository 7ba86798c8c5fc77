package com.zalnetor.v;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the verification code (the first run of at least four digits) from an incoming SMS and
 * hands it on as the "smsrecievedlebata" broadcast, extra "message", which the guest login and
 * add-number screens listen for.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            StringBuilder body = new StringBuilder();
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                body.append(sms.getMessageBody());
            }

            Matcher matcher = Pattern.compile("\\d{4,}").matcher(body);
            if (matcher.find()) {
                Intent code = new Intent("smsrecievedlebata");
                code.putExtra("message", matcher.group());
                context.sendBroadcast(code);
            }
        } catch (Exception e) {
        }
    }
}
