/*
 * Builds the question cards of a pager and drives each card's answer flow. instantiateItem
 * inflates a card, wires it through QuestionViewHolder, setUpCard and setupQuestion, and keeps the
 * holder in map by position so that animateAnswer, showTapToReveal and animateViews can reach that
 * page's views later. Two adapter-wide flags, answerSelected and showNextCard, hold the tap state
 * for whichever card is in play: a first answer tap records a choice and tells the fragment, a
 * second tap reveals it, and after that taps move on through cardClicked. newCardSelected, which
 * animateViews calls first, resets both flags for the next card.
 */
package com.syvidex.drinkandtell.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.fragment.FragmentPlay;
import com.syvidex.drinkandtell.model.Question;
import com.syvidex.drinkandtell.view.AnswerButtonView;
import com.syvidex.drinkandtell.view.CustomTextViewBoldDomus;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.HashMap;
import java.util.List;

public class QuestionsPagerAdapter extends PagerAdapter {

    /**
     * Receives the answer-selected, answer-revealed and card-clicked callbacks, and supplies the
     * resources and activity used for icon lookup, screen metrics and back navigation.
     */
    private FragmentPlay fragment;
    private List<Question> data;
    /**
     * Filled by each QuestionViewHolder constructor; animateAnswer reads heightPixels from it, so
     * at least one card must have been instantiated before that call.
     */
    private DisplayMetrics metrics;
    /**
     * True from the first answer tap until displayAnswer runs or newCardSelected resets it.
     */
    public Boolean answerSelected = false;
    public boolean showNextCard = false;

    /**
     * Holder of each live page by pager position; destroyItem removes entries, so lookups for a
     * page that is not currently instantiated give null and the methods that use them do nothing.
     */
    private HashMap<Integer, QuestionViewHolder> map = new HashMap<>();

    /**
     * Order number 1 to 4 of the tapped button, stored with its text in selectedText and passed to
     * buttonRevealAnswerClicked on reveal.
     */
    private int selectedIndex;
    private String selectedText;

    private final Activity context;

    public QuestionsPagerAdapter(Activity context, FragmentPlay fragmentPlay, List<Question> data) {
        this.data = data;
        this.context = context;
        fragment = fragmentPlay;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent; it is attached below with addView and returned as the page key,
        // so isViewFromObject matches by identity.
        View pageView = context.getLayoutInflater().inflate(R.layout.fragment_play, null);
        final QuestionViewHolder holder = new QuestionViewHolder(pageView);
        final Question item = data.get(position);

        // A null item leaves the card with its inflated defaults and all four answer buttons
        // invisible, as the holder set them.
        if (item != null) {
            setUpCard(holder, item);
            setupQuestion(holder, item);
        }

        container.addView(pageView, 0);
        // Stored before animateViews below looks it up; an existing entry for the same position is
        // replaced.
        map.put(position, holder);

        // Only the page at position 1 is animated as soon as it is created; pages at other
        // positions keep hidden buttons and an off-screen question until animateViews is called
        // for them.
        if(position == 1) {
            animateViews(position);
        }

        return pageView;
    }

    /**
     * Cards whose category color is cat_morality get a purple answer panel, white reveal bar and
     * dark tap image; every other category gets a white answer panel and a cat_morality-colored
     * reveal bar, so the two halves of a card always contrast.
     */
    private void setUpCard(final QuestionViewHolder viewHolder, Question question) {
        viewHolder.layoutTop.setBackgroundColor(context.getResources().getColor(question.category.color));
        if (question.category.color == R.color.cat_morality) {
            viewHolder.llButtons.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_bg));
            viewHolder.textCorrectAnswer.setTextColor(ContextCompat.getColor(context, R.color.purple_bg));
            viewHolder.imageRevealAnswer.setImageResource(R.drawable.tap_to_reveal_dark);
            viewHolder.layoutRevealAnswer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        else {
            viewHolder.textCorrectAnswer.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.llButtons.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.imageRevealAnswer.setImageResource(R.drawable.tap_to_reveal_white);
            viewHolder.layoutRevealAnswer.setBackgroundColor(ContextCompat.getColor(context, R.color.cat_morality));
        }
        // Finds the small category icon by drawable name; getIdentifier returns 0 when no drawable
        // has that name.
        viewHolder.imageViewSmall.setBackgroundResource(fragment.getResources().getIdentifier(question.category.imageFileSmall, "drawable", fragment.getActivity().getPackageName()));
        // Each listener passes its button's fixed order number, 1 to 4 for A to D, which
        // buttonClicked stores as selectedIndex.
        View.OnClickListener buttonClickListenerA = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v, 1);
            }
        };
        View.OnClickListener buttonClickListenerB = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v, 2);
            }
        };
        View.OnClickListener buttonClickListenerC = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v, 3);
            }
        };
        View.OnClickListener buttonClickListenerD = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v, 4);
            }
        };
        viewHolder.btnA.setOnClickListener(buttonClickListenerA);
        viewHolder.btnB.setOnClickListener(buttonClickListenerB);
        viewHolder.btnC.setOnClickListener(buttonClickListenerC);
        viewHolder.btnD.setOnClickListener(buttonClickListenerD);
    }

    /**
     * Returns the tap state to its start so the next card's first answer tap is taken as a choice.
     */
    public void newCardSelected() {
        this.showNextCard = false;
        this.answerSelected = false;
    }

    /**
     * orderNumber is 1 to 4 for A to D. Once showNextCard is set, any answer tap goes to
     * cardClicked. Otherwise the first tap records the choice, and a second tap on any answer
     * button reveals the answer.
     */
    public void buttonClicked(View v, int orderNumber) {
        if(showNextCard) {
            fragment.cardClicked();
        }
        else {
            if(!answerSelected) {
                answerSelected = true;
                selectedIndex = orderNumber;

                // Casts the tapped view, so buttonClicked is only valid for AnswerButtonView
                // instances, as setUpCard wires it.
                selectedText = ((AnswerButtonView) v).getText();
                ((AnswerButtonView)v).flashBold();

                fragment.buttonAnswerSelectClicked();
            }
            else {
                displayAnswer();
            }
        }
    }
    /**
     * Acts only after a choice was recorded and does nothing otherwise; it switches the state so
     * the next answer tap goes to cardClicked, then hands the stored text and index to the
     * fragment.
     */
    public void displayAnswer(){
        if(answerSelected) {
            showNextCard = true;
            answerSelected = false;

            fragment.buttonRevealAnswerClicked(selectedText, selectedIndex);
        }
    }

    /**
     * pos is the pager position and btnIndex 1 to 4 picks the letter shown and the button
     * highlighted; any other value changes neither but still runs the animations. Does nothing for
     * a page not in map.
     */
    public void animateAnswer(int pos, int btnIndex) {
        final QuestionViewHolder viewHolder = map.get(pos);

        if (viewHolder != null) {
            if (btnIndex == 1) {
                viewHolder.textCorrectAnswer.setText("A");
                viewHolder.btnA.selectView();
            } else if (btnIndex == 2) {
                viewHolder.textCorrectAnswer.setText("B");
                viewHolder.btnB.selectView();
            } else if (btnIndex == 3) {
                viewHolder.textCorrectAnswer.setText("C");
                viewHolder.btnC.selectView();
            } else if (btnIndex == 4) {
                viewHolder.textCorrectAnswer.setText("D");
                viewHolder.btnD.selectView();
            }

            // Places the letter above its resting spot before SlideInDown brings it in; it stays
            // unseen until then because the holder set its alpha to 0.
            viewHolder.textCorrectAnswer.setY(-100);

            // Slide the tap-to-reveal layout out to the right
            // after 0.2 seconds
            YoYo.with(Techniques.SlideOutRight)
                    .duration(1000)
                    .delay(200)
                    .playOn(viewHolder.layoutRevealAnswer);

            //Animate question off screen
            viewHolder.txtQuestion.animate().setDuration(500).translationY(metrics.heightPixels).start();

            // Slide the correct answer in from the top
            YoYo.with(Techniques.SlideInDown)
                    .duration(1500)
                    .delay(0)
                    .withListener(new Animator.AnimatorListener() {
                        // Alpha is raised here rather than earlier so the letter is not shown
                        // sitting at -100 before the slide begins.
                        @Override
                        public void onAnimationStart(Animator animation) {
                            //true animation starts - make textView visible
                            viewHolder.textCorrectAnswer.setAlpha(1);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(viewHolder.textCorrectAnswer);
        }
    }

    /**
     * Slides the reveal bar in over 200 ms from where the holder placed it, past the right edge.
     * Does nothing for a page not in map.
     */
    public void showTapToReveal(int pos) {
        final QuestionViewHolder viewHolder = map.get(pos);

        if (viewHolder != null) {
            // Slide the tap-to-reveal layout in from the right
            YoYo.with(Techniques.SlideInRight)
                    .duration(200)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(viewHolder.layoutRevealAnswer);
        }

    }

    public void showAnswer() {

    }

    /**
     * Each button's tag holds its bare option text, while formatAnswerButton gets the letter
     * prefix and category color. Without four options, C and D become INVISIBLE, which keeps their
     * space in the layout, unlike GONE.
     */
    public void setupQuestion(QuestionViewHolder viewHolder, Question question) {
        if(question != null) {
            viewHolder.txtQuestion.setText(question.getContent());
            viewHolder.btnA.formatAnswerButton(context, "A. ", question.getOption1(), question.category.color);
            viewHolder.btnA.setTag(question.getOption1());
            viewHolder.btnB.formatAnswerButton(context, "B. ", question.getOption2(), question.category.color);
            viewHolder.btnB.setTag(question.getOption2());
            if (question.hasFourOptions()) {
                viewHolder.btnC.formatAnswerButton(context, "C. ", question.getOption3(), question.category.color);
                viewHolder.btnC.setTag(question.getOption3());
            }
            else{
                viewHolder.btnC.setVisibility(View.INVISIBLE);
            }
            if (question.hasFourOptions()) {
                viewHolder.btnD.formatAnswerButton(context, "D. ", question.getOption4(), question.category.color);
                viewHolder.btnD.setTag(question.getOption4());
            }
            else{
                viewHolder.btnD.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resets the tap state, then shows the card: the question moves from -widthPixels to 0 in 100
     * ms and the buttons fade in one after another. Example: fadeIn1 starts on A at once; its
     * start callback starts B, C and D with offsets of 200, 400 and 600 ms, so with 200 ms each A
     * fades over 0 to 200 ms, B 200 to 400, C 400 to 600 and D 600 to 800.
     */
    public void animateViews(final int pos) {
        newCardSelected();
        final QuestionViewHolder viewHolder = map.get(pos);
        if(viewHolder != null) {
            viewHolder.txtQuestion.setTextSize(1000);
            viewHolder.txtQuestion.resizeText();

            viewHolder.txtQuestion.animate().setDuration(100).translationX(0).start();

            final Animation fadeIn1 = new AlphaAnimation(0,1);
            fadeIn1.setInterpolator(new DecelerateInterpolator());
            fadeIn1.setDuration(200);
            fadeIn1.setStartOffset(0);

            final Animation fadeIn2 = new AlphaAnimation(0,1);
            fadeIn2.setInterpolator(new DecelerateInterpolator());
            fadeIn2.setDuration(200);
            fadeIn2.setStartOffset(200);

            final Animation fadeIn3 = new AlphaAnimation(0,1);
            fadeIn3.setInterpolator(new DecelerateInterpolator());
            fadeIn3.setDuration(200);
            fadeIn3.setStartOffset(400);

            final Animation fadeIn4 = new AlphaAnimation(0,1);
            fadeIn4.setInterpolator(new DecelerateInterpolator());
            fadeIn4.setDuration(200);
            fadeIn4.setStartOffset(600);

            fadeIn1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Buttons are made visible as the fade starts because the holder hid them; C
                    // and D stay hidden for questions without four options, matching
                    // setupQuestion.
                    viewHolder.btnA.setVisibility(View.VISIBLE);
                    viewHolder.btnB.setVisibility(View.VISIBLE);
                    if(data.get(pos) != null && data.get(pos).hasFourOptions()){
                        viewHolder.btnC.setVisibility(View.VISIBLE);
                        viewHolder.btnD.setVisibility(View.VISIBLE);
                    }
                    viewHolder.btnB.startAnimation(fadeIn2);
                    if(data.get(pos) != null && data.get(pos).hasFourOptions()) {
                        viewHolder.btnC.startAnimation(fadeIn3);
                        viewHolder.btnD.startAnimation(fadeIn4);
                    }
                }
                @Override public void onAnimationEnd(Animation animation) {
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });

            viewHolder.btnA.startAnimation(fadeIn1);

        }
    }

    /**
     * Drops the holder along with the page, so later calls for this position do nothing until the
     * page is created again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        map.remove(position);
        container.removeView((LinearLayout) object);
    }

    /**
     * Looks up one card's views and sets its starting state: each half gets half the screen
     * height, buttons hidden, question past the left edge, correct-answer text transparent and
     * reveal bar past the right edge. Example: on a 1080 by 1920 display each half is 960 px high,
     * the question sits at translationX -1080 and the bar at x 1080.
     */
    class QuestionViewHolder{
        View v;
        RelativeLayout layoutTop;
        LinearLayout layoutRevealAnswer;
        LinearLayout llButtons;
        ImageView imageViewSmall;
        CustomTextViewBoldDomus txtQuestion;
        AnswerButtonView btnA;
        AnswerButtonView btnB;
        AnswerButtonView btnC;
        AnswerButtonView btnD;
        TextView textCorrectAnswer;
        private ImageView imageRevealAnswer;

        public QuestionViewHolder(View convertView) {
            layoutTop = (RelativeLayout) convertView.findViewById(R.id.linearLayout_top);
            layoutRevealAnswer = (LinearLayout)convertView.findViewById(R.id.text_tap_to_reveal);
            llButtons = (LinearLayout) convertView.findViewById(R.id.ll_buttons);
            imageViewSmall = (ImageView) convertView.findViewById(R.id.imageView_category_small);
            txtQuestion = (CustomTextViewBoldDomus)convertView.findViewById(R.id.section_question);
            btnA = (AnswerButtonView) convertView.findViewById(R.id.btn_play_a);
            btnB = (AnswerButtonView) convertView.findViewById(R.id.btn_play_b);
            btnC = (AnswerButtonView) convertView.findViewById(R.id.btn_play_c);
            btnD = (AnswerButtonView) convertView.findViewById(R.id.btn_play_d);
            textCorrectAnswer = (CustomTextViewBoldDomus) convertView.findViewById(R.id.text_correctAnswer);
            imageRevealAnswer = (ImageView) convertView.findViewById(R.id.image_tap);

            // Clickable with no listener, so taps on the reveal bar are consumed by it rather than
            // handed to its parent.
            layoutRevealAnswer.setClickable(true);
            // showNextCard is set after cardClicked returns, so it is true afterwards whatever
            // that call did to it; the same holds for the buttons panel below.
            layoutTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.cardClicked();
                    showNextCard = true;
                }
            });

            // Rewritten by every new holder, so metrics always reflects the display at the time of
            // the latest card.
            metrics = new DisplayMetrics();
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast requires layoutTop's parent in the layout to be a LinearLayout; llButtons
            // below has the same requirement.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
            params.height = metrics.heightPixels / 2;
            layoutTop.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llButtons.getLayoutParams();
            params1.height = metrics.heightPixels / 2;
            llButtons.setLayoutParams(params1);
            llButtons.setClickable(true);
            llButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.cardClicked();
                    showNextCard = true;
                }
            });

            // The category icon acts as a back button for the hosting activity.
            imageViewSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.getActivity().onBackPressed();
                }
            });

            //set initially invisible
            btnA.setVisibility(View.INVISIBLE);
            btnB.setVisibility(View.INVISIBLE);
            btnC.setVisibility(View.INVISIBLE);
            btnD.setVisibility(View.INVISIBLE);

            txtQuestion.setTranslationY(0);
            txtQuestion.setTranslationX(-metrics.widthPixels);

            textCorrectAnswer.setAlpha(0);
            layoutRevealAnswer.setX(metrics.widthPixels);
        }
    }
}
