/*
 * Tests the question-submit form, which sends mail over SMTP on a background thread, and the
 * weekly reminder alarms driven by NotificationHelper and NotificationReceiver.
 * pointMailAtDeadPort() aims the SMTP system properties at a local port with no server before each
 * test, and sendQuestion() overrides them with a live GreenMail server. tearDown() puts those
 * properties and the Joda clock back. The reminder tests fix the Joda clock to known weekdays, so
 * the scheduled trigger times can be compared exactly, then fire NotificationReceiver by hand with
 * each alarm's saved intent.
 */
package com.syvidex.drinkandtell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.syvidex.drinkandtell.utils.GMailSender;
import com.syvidex.drinkandtell.utils.NotificationHelper;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;

import jakarta.mail.internet.MimeMessage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SubmitAndRemindersTest {

    @Rule
    public final LeftoverStateRule leftovers = new LeftoverStateRule();

    private final Properties saved = (Properties) System.getProperties().clone();
    private GreenMail greenMail;

    /**
     * Binding port 0 on loopback picks a free port. Closing the socket leaves that port with no
     * listener, so any send made through these properties cannot connect.
     */
    @Before
    public void pointMailAtDeadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("mail.smtp.port", String.valueOf(socket.getLocalPort()));
        }
        // SSL is switched off so the connection uses plain SMTP, the protocol the GreenMail server
        // in sendQuestion() speaks.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.ssl.enable", "false");
    }

    @After
    public void tearDown() {
        if (greenMail != null) {
            greenMail.stop();
        }
        // Each property is restored if it existed before the test and removed otherwise, so a
        // property the test added does not leak into later tests.
        for (String key : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.smtp.ssl.enable"}) {
            if (saved.getProperty(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.getProperty(key));
            }
        }
        // Returns Joda to the system clock after the reminder tests fixed it.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void click(CategoriesActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Send a question from settings, with validation, the thank-you dialog, back arrow and swipe. */
    @Test
    public void sendQuestion() throws Exception {
        // dynamicPort() replaces 3025 with a free port, and the properties set below then override
        // the dead port from @Before.
        greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp").dynamicPort());
        greenMail.start();
        greenMail.setUser("sender@mail.example", "PASSWORD_PLACEHOLDER");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        System.setProperty("mail.smtp.ssl.enable", "false");

        // GO_TO_SETTINGS opens the activity on the settings page, where the more-questions row
        // leads to the submit form.
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent().putExtra("GO_TO_SETTINGS", true)).setup().get();
        click(a, R.id.relativeLayout_more_questions);
        click(a, R.id.relativeLayout_submit);
        EditText email = a.findViewById(R.id.edit_email);
        EditText question = a.findViewById(R.id.edit_question);
        // Submitting with both fields empty must flag the e-mail field as mandatory and never show
        // the progress wheel.
        click(a, R.id.btn_submit_question);
        assertEquals(a.getString(R.string.error_mandatory), String.valueOf(email.getError()));
        assertEquals(View.GONE, a.findViewById(R.id.progress_wheel).getVisibility());

        email.setText("player@mail.example");
        question.setText("Who laughs last?");
        click(a, R.id.btn_submit_question);
        // The send runs off the main thread. The test first waits up to 15 s for the mail to reach
        // the server, then drains the main looper every 20 ms until the result dialog appears or
        // the same 15 s runs out.
        assertTrue(greenMail.waitForIncomingEmail(15000, 1));
        long deadline = System.currentTimeMillis() + 15000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertEquals(1, messages.length);
        assertEquals("Question", messages[0].getSubject());
        String body = GreenMailUtil.getBody(messages[0]);
        assertTrue(body, body.contains("player@mail.example") && body.contains("Who laughs last?"));
        // After a successful send, the form fields are shown again and the progress wheel is
        // hidden.
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress_wheel).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        ScrollView form = a.findViewById(R.id.scrollView);
        long s = SystemClock.uptimeMillis();
        // A vertical drag from y=300 to y=100 in 50-pixel steps (DOWN at 300, MOVE at 250, 200 and
        // 150, UP at 100) must scroll the form without closing it.
        for (int y = 300; y >= 100; y -= 50) {
            form.dispatchTouchEvent(MotionEvent.obtain(s, s, y == 300 ? MotionEvent.ACTION_DOWN : y == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(form.getScrollY() > 0);
        assertNotNull(a.findViewById(R.id.edit_email));

        // The back arrow removes the form. The form is then reopened to check that a leftward
        // swipe on the parent, from x=300 to x=100 over 100 ms, closes it too.
        click(a, R.id.imageView_back);
        assertNull(a.findViewById(R.id.edit_email));
        click(a, R.id.relativeLayout_submit);
        View parent = a.findViewById(R.id.parent);
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.edit_email));
    }

    /** Weekly alarms at start, the receiver's notification and next alarm, none when switched off. */
    @Test
    public void weeklyReminders() {
        // With the clock fixed to a Wednesday at 10:30, start-up must schedule two alarms: the
        // second Friday after today at 19:30, and the Saturday eight days after that Friday at
        // 18:30.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 8, 5, 10, 30).getMillis());
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class, new Intent()).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> first = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(List.of(new DateTime(2026, 8, 14, 19, 30).getMillis(), new DateTime(2026, 8, 22, 18, 30).getMillis()),
                triggerTimes(first));

        // Each alarm is fired by hand with the clock set to its trigger time. The receiver count
        // for "ALARM_ACTION" must be the same afterwards, so onReceive leaves no extra receiver
        // registered.
        int receivers = alarmReceivers();
        for (ShadowAlarmManager.ScheduledAlarm alarm : first) {
            DateTimeUtils.setCurrentMillisFixed(alarm.getTriggerAtMs());
            new NotificationReceiver().onReceive(a, shadowOf(alarm.operation).getSavedIntent());
        }
        assertEquals(receivers, alarmReceivers());
        List<Notification> posted = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // One notification per fired alarm, each opening CategoriesActivity when tapped.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals(CategoriesActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Each firing reschedules from its own trigger time. The Friday alarm gives the second
        // Friday after it, at 19:30. The Saturday alarm gives the second Friday after that
        // Saturday, plus eight days, at 18:30.
        assertTrue(triggerTimes(alarms.getScheduledAlarms()).containsAll(List.of(
                new DateTime(2026, 8, 28, 19, 30).getMillis(), new DateTime(2026, 9, 12, 18, 30).getMillis())));

        // Reminders are switched off and every existing alarm is cancelled by hand, so the empty
        // list afterwards shows that a fresh start-up schedules nothing while reminders are off.
        Switch reminders = a.findViewById(R.id.switch_notifications);
        reminders.performClick();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        Robolectric.buildActivity(CategoriesActivity.class, new Intent()).setup();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * Counts the registered receivers that match an "ALARM_ACTION" intent.
     */
    private static int alarmReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ALARM_ACTION")).size();
    }

    /**
     * Keeps the trigger times in the order the shadow lists them, which the list comparison in
     * weeklyReminders depends on.
     */
    private static List<Long> triggerTimes(List<ShadowAlarmManager.ScheduledAlarm> alarms) {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    /**
     * Fixes the clock and then calls both helpers, neither of which takes a date argument, so both
     * must compute their result from the current time.
     */
    private static void check(DateTime now, DateTime friday, DateTime saturday) {
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        assertEquals(friday, NotificationHelper.getTwoFridaysFromToday());
        assertEquals(saturday, NotificationHelper.getNextSaturdayFromTheFriday());
    }

    /**
     * Opens the submit form directly through submitQuestionPressed, fills both fields and presses
     * submit. A send may still be running on its own thread when this returns.
     */
    private static CategoriesActivity submitScreen(String email, String question) {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class, new Intent()).setup().get();
        a.submitQuestionPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edit_email)).setText(email);
        ((EditText) a.findViewById(R.id.edit_question)).setText(question);
        a.findViewById(R.id.btn_submit_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Rule: the Friday (19:mm) and the Saturday after it (18:mm) before, on and after Friday. */
    @Test
    public void fridayAndSaturdayDates() {
        // From a Wednesday, a Friday evening, a Saturday and a Sunday, the expected Friday is the
        // second one strictly after today, so a Friday skips itself. The Saturday is eight days
        // after that Friday. The hour becomes 19 or 18, while minutes and seconds are kept from
        // now, as in 10:30:15 giving 19:30:15.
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
        // Both alarm kinds are delivered with reminders off; besides posting nothing and
        // scheduling nothing, the receiver must not switch the setting back on.
        new NotificationReceiver().onReceive(context, new Intent("ALARM_ACTION").putExtra("param", "friday"));
        new NotificationReceiver().onReceive(context, new Intent("ALARM_ACTION").putExtra("param", "saturday"));
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertFalse(SharedPrefsUtils.isNotificationEnabled(context));
    }

    /** Rule: an e-mail with an empty question marks the question only and sends nothing. */
    @Test
    public void emptyQuestionIsRejected() {
        // A filled e-mail with an empty question sets an error only on the question field, and the
        // form stays up with no progress shown.
        CategoriesActivity a = submitScreen("player@mail.example", "");
        assertNull(((EditText) a.findViewById(R.id.edit_email)).getError());
        assertNotNull(((EditText) a.findViewById(R.id.edit_question)).getError());
        assertEquals(View.GONE, a.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_question).getVisibility());
    }

    /** Rule: a failed send throws, is logged under "SendMail" and says it was not sent; leaving before it ends shows nothing. */
    @Test
    public void failedSendIsLoggedAndSaysNotSent() throws Exception {
        // With the SMTP properties still pointing at the dead port, a direct send must throw.
        assertThrows(Exception.class, () -> new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER")
                .sendMail("Question", "body", "recipient@mail.example", "support@app.example"));

        CategoriesActivity a = submitScreen("player@mail.example", "Who laughs last?");
        View progress = a.findViewById(R.id.progress_wheel);
        // Each pass waits up to 15 s for the progress wheel to hide. After the first failure there
        // must be one "SendMail" log and the not-sent dialog. The dialog is then dismissed and a
        // second send is started, with back pressed while it runs. The second pass expects a
        // second log.
        for (int sends = 1; sends <= 2; sends++) {
            long deadline = System.currentTimeMillis() + 15000;
            while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(sends, ShadowLog.getLogsForTag("SendMail").size());
            if (sends == 1) {
                MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
                assertEquals(a.getString(R.string.submit_failed_title), dialog.getTitleView().getText().toString());
                dialog.dismiss();
                a.findViewById(R.id.btn_submit_question).performClick();
                a.onBackPressed();
            }
        }
        // Because the activity was left before the second send ended, no new failure dialog may be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
