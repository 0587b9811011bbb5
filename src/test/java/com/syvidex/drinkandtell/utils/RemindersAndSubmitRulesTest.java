package com.syvidex.drinkandtell.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syvidex.drinkandtell.CategoriesActivity;
import com.syvidex.drinkandtell.NotificationReceiver;
import com.syvidex.drinkandtell.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemindersAndSubmitRulesTest {

    private final Properties saved = (Properties) System.getProperties().clone();

    @Before
    public void pointMailAtDeadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("mail.smtp.port", String.valueOf(socket.getLocalPort()));
        }
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.ssl.enable", "false");
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.smtp.ssl.enable"}) {
            if (saved.getProperty(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.getProperty(key));
            }
        }
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void check(DateTime now, DateTime friday, DateTime saturday) {
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        assertEquals(friday, NotificationHelper.getTwoFridaysFromToday());
        assertEquals(saturday, NotificationHelper.getNextSaturdayFromTheFriday());
    }

    private static CategoriesActivity submitScreen(String email, String question) {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class, new Intent()).setup().get();
        a.submitQuestionPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edit_email)).setText(email);
        ((EditText) a.findViewById(R.id.edit_question)).setText(question);
        a.findViewById(R.id.btn_submit_question).performClick();
        return a;
    }

    /** Rule: the Friday (19:mm) and the Saturday after it (18:mm) before, on and after Friday. */
    @Test
    public void fridayAndSaturdayDates() {
        check(new DateTime(2026, 8, 5, 10, 30, 15), new DateTime(2026, 8, 14, 19, 30, 15), new DateTime(2026, 8, 22, 18, 30, 15));
        check(new DateTime(2026, 8, 7, 21, 5, 0), new DateTime(2026, 8, 21, 19, 5, 0), new DateTime(2026, 8, 29, 18, 5, 0));
        check(new DateTime(2026, 8, 8, 8, 45, 0), new DateTime(2026, 8, 21, 19, 45, 0), new DateTime(2026, 8, 29, 18, 45, 0));
        check(new DateTime(2026, 8, 9, 23, 0, 0), new DateTime(2026, 8, 21, 19, 0, 0), new DateTime(2026, 8, 29, 18, 0, 0));
    }

    /** Rule: with reminders off the receiver posts nothing, sets no alarm and keeps them off. */
    @Test
    public void receiverDoesNothingWhenRemindersOff() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setIsNotificationEnabled(context, false);
        new NotificationReceiver().onReceive(context, new Intent("ALARM_ACTION").putExtra("param", "friday"));
        new NotificationReceiver().onReceive(context, new Intent("ALARM_ACTION").putExtra("param", "saturday"));
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertFalse(SharedPrefsUtils.isNotificationEnabled(context));
    }

    /** Rule: an e-mail with an empty question marks the question only and sends nothing. */
    @Test
    public void emptyQuestionIsRejected() {
        CategoriesActivity a = submitScreen("player@mail.example", "");
        assertNull(((EditText) a.findViewById(R.id.edit_email)).getError());
        assertNotNull(((EditText) a.findViewById(R.id.edit_question)).getError());
        assertEquals(View.GONE, a.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_question).getVisibility());
    }

    /** Rule: a failed send throws, and the submit task logs it under "SendMail" and still thanks. */
    @Test
    public void failedSendIsLoggedAndThanked() throws Exception {
        assertThrows(Exception.class, () -> new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER")
                .sendMail("Question", "body", "recipient@mail.example", "support@app.example"));

        submitScreen("player@mail.example", "Who laughs last?");
        long deadline = System.currentTimeMillis() + 15000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, ShadowLog.getLogsForTag("SendMail").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
