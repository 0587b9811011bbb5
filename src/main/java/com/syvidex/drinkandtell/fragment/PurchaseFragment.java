/*
 * Shows a purchase screen for one question category or, when no category is given, for the premium
 * offer, and reports the user's choices to a listener. newInstance stores the sku, price, category
 * and listener in fields. onCreateView inflates the layout, binds the views and calls setupViews,
 * which builds one of two layouts depending on whether category is null. A purchase-button click,
 * a tap on either small arrow, or a long enough horizontal swipe on the parent view all reach the
 * listener as onPurchaseButtonPressed(sku) or onBackPressed. The listener must therefore be set,
 * either by newInstance or by a host that implements the interface, before any of these events
 * arrive.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.utils.BulletTextUtil;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.PurchaseButtonView;

public class PurchaseFragment extends Fragment implements PurchaseButtonView.PurchaseButtonListener, View.OnTouchListener {

    /**
     * Set by newInstance, and from the host in onAttach. Every click and swipe handler calls it
     * without a null check.
     */
    private OnPurchaseFragmentInteractionListener mListener;
    /**
     * Null selects the premium layout in setupViews; otherwise its title, color, images and file
     * name drive the category layout.
     */
    Category category;
    /**
     * Sent back unchanged through onPurchaseButtonPressed when the purchase button is clicked.
     */
    String sku;
    /**
     * Only shown to the user, through buttonPurchase.setValues in both layouts.
     */
    private String price;
    @InjectView(R.id.relativeLayoutTop) RelativeLayout relativeLayoutTop;
    @InjectView(R.id.relativeLayout_bottom) RelativeLayout relativeLayoutBottom;
    @InjectView(R.id.imageView_category_large) ImageView imageViewLarge;
    @InjectView(R.id.imageView_category_small) ImageView imageViewSmall;
    @InjectView(R.id.text_category_title) TextView textCategoryTitle;
    @InjectView(R.id.textView_description) TextView textDescription;
    @InjectView(R.id.button_purchase) PurchaseButtonView buttonPurchase;
    @InjectView(R.id.button_purchased) Button buttonPurchased;
    @InjectView(R.id.textView_description_premium) TextView textViewPremium;
    @InjectView(R.id.parent) RelativeLayout parent;
    @InjectView(R.id.imageView_category_small_premium) ImageView imageViewSmallPremium;
    @InjectView(R.id.imageView_category_large_premium) ImageView imageViewLargePremium;

    /**
     * Minimum horizontal travel, in the same pixel units as MotionEvent.getX, that a touch needs
     * between down and up to count as a back swipe.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * x1 is recorded on ACTION_DOWN and x2 on ACTION_UP; onTouch compares the two to detect a
     * swipe.
     */
    private float x1,x2;


    /**
     * These values live only in fields and not in an arguments Bundle. A fragment built through
     * the empty constructor therefore starts with a null category and shows the premium layout.
     */
    public static PurchaseFragment newInstance(String sku, String price, Category category, OnPurchaseFragmentInteractionListener listener) {
        PurchaseFragment fragment = new PurchaseFragment();
        fragment.category = category;
        fragment.sku = sku;
        fragment.price = price;
        fragment.mListener = listener;
        return fragment;
    }

    public PurchaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements the interface replaces any listener passed to
        // newInstance; otherwise the one from newInstance is kept.
        if (context instanceof OnPurchaseFragmentInteractionListener) {
            mListener = (OnPurchaseFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase, container, false);
        // Binding has to come before setupViews, which reads every injected field.
        ButterKnife.inject(this, v);

        setupViews();

        return v;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                float deltaX = x2 - x1;
                if (Math.abs(deltaX) > MIN_DISTANCE)
                {
                    mListener.onBackPressed();
                }
                break;
        }
        return true;
    }

    @Override
    public void purchaseButtonClicked(){
        mListener.onPurchaseButtonPressed(sku);
    }

    @OnClick(R.id.imageView_category_small)
    public void backPressed(){
        mListener.onBackPressed();
    }

    @OnClick(R.id.imageView_category_small_premium)
    public void backPressedPremium(){
        mListener.onBackPressed();
    }

    /**
     * Fills the bound views from category and price. A non-null category gets the colored category
     * layout with a description; null gets the premium layout, whose buttons depend on the stored
     * premium flag.
     */
    private void setupViews(){
        buttonPurchase.setListener(this);
        parent.setOnTouchListener(this);

        if(category != null) {
            textCategoryTitle.setText(category.title);
            buttonPurchase.setValues(category.color, price);
            // category.color holds a color resource id. Here it is resolved to a color value,
            // while setValues receives the id itself.
            relativeLayoutTop.setBackgroundColor(ContextCompat.getColor(getActivity(), category.color));
            // The images are looked up by drawable name in the app package. An unknown name gives
            // id 0, which leaves the view without a background.
            imageViewLarge.setBackgroundResource(getResources().getIdentifier(category.imageFile,
                    "drawable", getActivity().getPackageName()));
            imageViewSmall.setBackgroundResource(getResources().getIdentifier(category.imageFileSmall,
                    "drawable", getActivity().getPackageName()));

            // Only the morality category gets a purple bottom area and a purple-tinted small
            // arrow. mutate keeps the tint from spreading to other views that share the same
            // drawable.
            if(category.color == R.color.cat_morality){
                relativeLayoutBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.purple_bg));
                imageViewSmall.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.purple_bg), PorterDuff.Mode.MULTIPLY);
            }

            // The description is chosen by the category's file name; any name not listed keeps the
            // layout's default text.
            if(category.fileName.equals("questions_relationships")){
                textDescription.setText(getResources().getString(R.string.description_category_relationships));
            } else if(category.fileName.equals("questions_adultsonly")){
                textDescription.setText(getResources().getString(R.string.description_category_adultsonly));
            } else if(category.fileName.equals("questions_wouldurather")){
                textDescription.setText(getResources().getString(R.string.description_category_wouldurather));
            } else if(category.fileName.equals("questions_mixed")){
                textDescription.setText(getResources().getString(R.string.description_category_mixed));
            } else if(category.fileName.equals("questions_embarrassing")){
                textDescription.setText(getResources().getString(R.string.description_category_emb));
            } else if(category.fileName.equals("questions_popculture")){
                textDescription.setText(getResources().getString(R.string.description_category_popculture));
            } else if(category.fileName.equals("questions_outrageous")){
                textDescription.setText(getResources().getString(R.string.description_category_outrageous));
            } else if(category.fileName.equals("questions_politics")){
                textDescription.setText(getResources().getString(R.string.description_category_politics));
            }

        } else {
            // Premium layout: the category header is hidden, and the premium arrow and logo are
            // shown in its place.
            relativeLayoutTop.setVisibility(View.INVISIBLE);
            relativeLayoutBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_bg));
            imageViewSmallPremium.setVisibility(View.VISIBLE);
            imageViewLargePremium.setVisibility(View.VISIBLE);

            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewLargePremium.getLayoutParams();
            // Sizes the logo as a square relative to screen width. For example, widthPixels 1080
            // gives 1080/1.3 ≈ 830.8, which truncates to 830 for both width and height.
            params.width = (int) (width/1.3);
            params.height = params.width;
            imageViewLargePremium.setLayoutParams(params);

            imageViewSmallPremium.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_white));
            // A 180-degree rotation points the white arrow the other way. mutate lets the tint
            // apply to this drawable alone.
            imageViewSmallPremium.setRotation(180);
            imageViewSmallPremium.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black_overlay), PorterDuff.Mode.MULTIPLY);

            imageViewLargePremium.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.logo));

            textCategoryTitle.setVisibility(View.GONE);

            // The premium offer reuses the morality color id for its purchase button.
            buttonPurchase.setValues(R.color.cat_morality, price);
            textViewPremium.setText(BulletTextUtil.makeBulletListFromStringResources(20, getContext(), R.string.text_purchase_premium_1,
                    R.string.text_purchase_premium_2, R.string.text_purchase_premium_3));

            textDescription.setVisibility(View.GONE);
            textViewPremium.setVisibility(View.VISIBLE);

            // If the user is already premium, the purchased button replaces the purchase button;
            // otherwise the layout's default visibility stays.
            if (SharedPrefsUtils.isPremium(getActivity())){
                buttonPurchased.setVisibility(View.VISIBLE);
                buttonPurchase.setVisibility(View.GONE);
            }
        }
    }





    /**
     * Implemented by the host, or passed to newInstance, to receive purchase requests by sku and
     * back requests from arrows and swipes.
     */
    public interface OnPurchaseFragmentInteractionListener {
        void onPurchaseButtonPressed(String sku);
        void onBackPressed();
    }
}
