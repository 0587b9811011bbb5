/*
 * A question form that checks that an email and a question were typed, then mails both from a
 * background task, showing a progress spinner in place of the form and a result dialog afterwards.
 * Going back, by tapping the back image or by a horizontal swipe over the parent or scroll view,
 * is passed on to FragmentSubmitInterface. That listener comes from newInstance or from onAttach
 * when the host implements it. Views are injected in onCreateView, which has to run before any
 * click, touch or task callback reads them.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.utils.DialogHelper;
import com.syvidex.drinkandtell.utils.GMailSender;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class FragmentSubmit extends Fragment implements View.OnTouchListener {

    /**
     * x coordinate of the last ACTION_DOWN, kept until ACTION_UP compares against it.
     */
    private float x1;
    /**
     * Swipe threshold in the same units as MotionEvent.getX; a swipe must be strictly longer than
     * this.
     */
    static final int MIN_DISTANCE = 150;
    @InjectView(R.id.edit_email)
    EditText editTextEmail;
    @InjectView(R.id.edit_question)
    EditText editTextQuestion;
    @InjectView(R.id.progress_wheel)
    ProgressBar progress;
    @InjectView(R.id.btn_submit_question)
    Button buttonSubmit;
    @InjectView(R.id.parent)
    RelativeLayout parent;
    @InjectView(R.id.imageView_back)
    ImageView imageViewBack;
    @InjectView(R.id.text_submit_heading)
    TextView txtHeading;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;


    /**
     * backPressed calls this without a null check, so newInstance or onAttach has to have set it
     * before the back image is tapped or a swipe finishes.
     */
    FragmentSubmitInterface fragmentSubmitInterface;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentSubmit() {
    }


    /**
     * A fragment the system rebuilds through the empty constructor gets its listener from the
     * host in onAttach.
     */
    public static FragmentSubmit newInstance(FragmentSubmitInterface fragmentSubmitInterface) {
        FragmentSubmit fragment = new FragmentSubmit();
        fragment.fragmentSubmitInterface = fragmentSubmitInterface;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface keeps whatever listener newInstance stored.
        if (context instanceof FragmentSubmitInterface) {
            fragmentSubmitInterface = (FragmentSubmitInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_submit, container, false);
        // Must come before the next line, which is the first to read an injected field.
        ButterKnife.inject(this, view);
        // The spinner stays hidden until SubmitEmailTask shows it.
        progress.setVisibility(View.GONE);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Both fields share one watcher, so typing in either clears the errors on both.
            @Override
            public void afterTextChanged(Editable s) {
                editTextEmail.setError(null);
                editTextQuestion.setError(null);

            }
        };
        editTextEmail.addTextChangedListener(textWatcher);
        editTextQuestion.addTextChangedListener(textWatcher);
        parent.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
        return view;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_submit_question)
    public void submitQuestion() {
        // The shake plays on every tap, including taps whose input then fails validation.
        YoYo.with(Techniques.Shake)
                .duration(700)
                .playOn(getView().findViewById(R.id.btn_submit_question));

        if (validate()) {
            playSubmitSound();
            // The single null argument is ignored; the task reads its input in onPreExecute.
            new SubmitEmailTask().execute((Void)null);
            // Each field's window token is passed so the keyboard closes whichever field had
            // focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextQuestion.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records the start x and ACTION_UP measures against it. The parent's events
        // are consumed; the scroll view's go on to its own handling, so the form still scrolls.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float x2 = event.getX();
                float deltaX = x2 - x1;

                // Either direction counts: down at x 400 and up at 200 gives deltaX -200, and 200
                // > 150 goes back; up at 300 gives 100 and nothing happens.
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    backPressed();
                }
                break;
        }
        return v != scrollView;
    }

    /**
     * The question is checked only once the email is non-empty, so each call marks at most one
     * field. With both empty, only the email gets the mandatory error and the result is false.
     */
    private boolean validate() {

        boolean validated = false;

        if (editTextEmail.getText().toString().isEmpty()) {
            editTextEmail.setError(getResources().getString(R.string.error_mandatory));
        } else {
            editTextEmail.setError(null);
            if (editTextQuestion.getText().toString().isEmpty()) {
                editTextQuestion.setError("");
            } else {
                editTextQuestion.setError(null);
                validated = true;
            }
        }

        return validated;

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.imageView_back)
    public void backPressed(){
        fragmentSubmitInterface.backPressed();
    }

    public interface FragmentSubmitInterface {

        public void backPressed();

    }



    /**
     * Runs only when the sound setting is on. Each call creates its own player, and the completion
     * listener resets and releases it once the sound ends.
     */
    private void playSubmitSound() {
        if (SharedPrefsUtils.isSoundEnabled(getContext())) {
            final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.button_select_pop);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.start();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and handle the views. doInBackground
     * only sends the strings copied beforehand.
     */
    private class SubmitEmailTask extends AsyncTask<Void,Void,Boolean> {
        String email = "";
        String question = "";

        @Override
        protected void onPreExecute() {
            editTextEmail.setVisibility(View.GONE);
            editTextQuestion.setVisibility(View.GONE);
            txtHeading.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // The text is read here, on the UI thread, because doInBackground must not touch
            // views.
            email = editTextEmail.getText().toString();
            question = editTextQuestion.getText().toString();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A failure is logged and returned, so onPostExecute tells the user it was not sent.
            try {

                GMailSender sender = new GMailSender("sender@mail.example",
                        "PASSWORD_PLACEHOLDER");
                // The subject is "Question" and the body holds the entered email followed by the
                // question.
                sender.sendMail("Question",
                        "- Email: " + email+ " - Question " + question,
                        "recipient@mail.example",
                        "support@app.example");

            } catch (Exception e) {
                Log.e("SendMail", e.getMessage(), e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // The form comes back and the spinner goes away whatever the result, before the
            // isAdded check below.
            super.onPostExecute(sent);
            editTextEmail.setVisibility(View.VISIBLE);
            editTextQuestion.setVisibility(View.VISIBLE);
            txtHeading.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            // A fragment that has left its activity meanwhile shows no dialog.
            if (!isAdded()) {
                return;
            }
            // A failed send gets its own dialog. Otherwise the text depends on whether the "rated"
            // flag is saved, under the same title.
            if (!sent) {
                DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.submit_failed_title), getResources().getString(R.string.submit_failed_message));
            } else if (!SharedPrefsUtils.loadBoolean(getActivity(), "rated")) {
                DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.submit_dialog_title), getResources().getString(R.string.submit_dialog_message));
            } else {
                DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.submit_dialog_title), getResources().getString(R.string.toast_submit_question));
            }
        }

    }


}
