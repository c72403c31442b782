/*
 * Shows a premium offer whose main button starts a monthly subscription purchase through the
 * application's billing object, labelled with the stored monthly price when one is present.
 * Background and cancel taps call dismiss, which notifies the optional listener and then removes
 * this fragment through the host's fragment manager, while taps on the inner card are swallowed. A
 * true lightBg argument applies the buy_premium_dialog_bg color.
 */
package app.blur.cut;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evrabex.photo.AppController;

import motion.photo.editor.R;
import android.support.v4.content.ContextCompat;

/**
 * BuyPremiumDialog — "Go Premium" Fragment offering the monthly subscription;
 * removes itself from the host activity when dismissed.
 */
public class BuyPremiumDialog extends Fragment {
    public AppController appController;
    public FragmentActivity hostActivity;
    public BuyPremiumDialog.BuyPremiumCallback dismissListener;

    public BuyPremiumDialog() {
    }

    public static BuyPremiumDialog newInstance(boolean lightBg) {
        Bundle args = new Bundle();
        args.putBoolean("lightBg", lightBg);
        BuyPremiumDialog fragment = new BuyPremiumDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(BuyPremiumDialog.BuyPremiumCallback listener) {
        this.dismissListener = listener;
    }

    /**
     * hostActivity is only set in onCreateView, so dismiss needs the view to exist first.
     * commitAllowingStateLoss lets the removal proceed even after the activity has saved its
     * state. Returns true in every case.
     */
    public boolean dismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }

        this.hostActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);
        this.hostActivity = this.getActivity();
        this.appController = (AppController)this.hostActivity.getApplication();
        if (this.getArguments() != null && this.getArguments().getBoolean("lightBg")) {
            view.setBackgroundColor(ContextCompat.getColor(this.hostActivity, R.color.buy_premium_dialog_bg));
        }

        // Without billing, the monthly button gets no click listener and keeps its layout text, so
        // only cancel and background taps act.
        if (this.appController.billing == null) {
            // Billing client not available.
            Toast.makeText(this.hostActivity, "Cannot connect to Google Play Billing. Please try again!", Toast.LENGTH_LONG).show();
        } else {
            Button monthlyButton = (Button)view.findViewById(R.id.btn_buy_premium_dialog_monthly);
            monthlyButton.setOnClickListener(new MonthlyPurchaseClick(this));
            // For a price P the button shows a bold first line "MONTHLY P/MO" and an unbolded
            // "Start Free Trial" line; the span ends before the newline.
            if (!TextUtils.isEmpty(this.appController.monthlyPrice)) {
                String firstLine = "MONTHLY " + this.appController.monthlyPrice + "/MO";
                SpannableStringBuilder builder = new SpannableStringBuilder(firstLine + "\nStart Free Trial");
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLine.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                monthlyButton.setText(builder);
            } else {
                monthlyButton.setText("BUY PREMIUM");
            }
        }

        view.findViewById(R.id.btn_buy_premium_dialog_cancel).setOnClickListener(new CancelClickListener(this));

        // click anywhere to dismiss
        view.setOnClickListener(new DismissClickListener(this));
        view.findViewById(R.id.ll_buy_premium_dialog).setOnClickListener(new NoOpClickListener(this));
        return view;
    }

    // Notified when the dialog is dismissed.
    public interface BuyPremiumCallback {
        void onDismiss();
    }
}
