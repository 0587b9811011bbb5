/*
 * Shows a price label and a buy label inside a rounded button tinted with a category colour, and
 * reports taps to a registered listener. The container and both labels share one click handler, so
 * a tap anywhere on the button reaches purchaseButtonClicked. With no listener set, the tap is
 * ignored.
 */
package com.syvidex.drinkandtell.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvidex.drinkandtell.R;

public class PurchaseButtonView extends LinearLayout implements View.OnClickListener {

    private PurchaseButtonListener mListener;

    private TextView textViewPrice;
    private TextView textViewBuy;

    public void setListener(final PurchaseButtonListener listener) {
        mListener = listener;
    }

    public PurchaseButtonView(Context context) {
        super(context);
        initViews();
    }

    public PurchaseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PurchaseButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOnClickListener(this);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_purchase_button, this, true);
        // This is the background drawable that setValues later tints.
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_corner_white));
        textViewPrice = (TextView) findViewById(R.id.textView_price);
        // Each label forwards to the same onClick, so a tap on either label counts as a tap on the
        // whole button.
        textViewPrice.setOnClickListener(this);
        textViewBuy = (TextView) findViewById(R.id.textView_buy);
        textViewBuy.setOnClickListener(this);
    }

    public void setValues(final int color, final String price) {
        // Compares resource ids. With cat_morality the white background stays untinted, but the
        // buy text and the price background still take that colour.
        if (color != R.color.cat_morality) {
            getBackground().mutate()
                    .setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
        }
        textViewBuy.setTextColor(ContextCompat.getColor(getContext(), color));
        textViewPrice.setText(price);
        // mutate keeps the tint on this price label's background from reaching other views that
        // use the same drawable.
        textViewPrice.getBackground().mutate()
                .setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onClick(View view) {
        // When setListener has not been called, or was given null, clicks do nothing.
        if (mListener != null) {
            mListener.purchaseButtonClicked();
        }
    }

    /**
     * Implemented by the owner to react to a tap; the callback carries no data about which button
     * was pressed.
     */
    public interface PurchaseButtonListener {
        void purchaseButtonClicked();
    }
}
