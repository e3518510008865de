/*
 * Fills each row of a subscription formula list from OverTrackFormula objects, showing either the
 * name only (MODE_MINIMAL) or also the price, save count, alternatives and returned-track details
 * (MODE_DETAILED). onCreateViewHolder loads and tints shared drawables once per adapter and
 * inflates the row. onBindViewHolder toggles the button strip and passes the row to the static
 * bindViewHolder, which does all the content and styling. When preferences mark the account as
 * verified, a row whose formula matches one of the user's ongoing subscriptions gets accent
 * backgrounds, an end date and a renew button. Button taps reach the listener as adapter
 * positions.
 */
package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class OverTrackFormulasRecyclerAdapter extends RecyclerView.Adapter<OverTrackFormulasRecyclerAdapter.ViewHolder> {
    public static final int MODE_MINIMAL = 0;
    public static final int MODE_DETAILED = 1;

    /**
     * The pattern prints at most two decimals and drops trailing zeros, so 10.0833 prints as 10.08
     * and 10.0 prints as 10.
     */
    private static final String PRICE_DECIMAL_FORMAT = "###.##";
    /**
     * Static, so the lazily built formatter is shared by every adapter instance and by callers of
     * the static bindViewHolder.
     */
    private static DecimalFormat monthPriceDecimalFormat;
    /**
     * These drawables are cached per adapter by the first onCreateViewHolder call and passed to
     * bindViewHolder for every row.
     */
    private Drawable iconCheck;
    private Drawable iconCross;
    private Drawable mainLayoutBackgroundNormal;
    private Drawable mainLayoutBackgroundAccent;
    private Drawable buttonBackgroundNormal;
    private Drawable buttonBackgroundAccent;
    private List<OverTrackFormula> formulas;
    private int mode;
    private OnFormulaItemClickedListener formulaItemClickedListener;

    private Drawable purchaseIcon;
    private Drawable infoIcon;
    /**
     * Read when holders are created and when they are bound. The cart and info icons are loaded
     * only if this is true when a holder is created, so set it before the first rows are created
     * or those buttons bind without icons.
     */
    private boolean showButtonLayout;

    /**
     * The list is held by reference, not copied. A null list just yields zero items.
     */
    public OverTrackFormulasRecyclerAdapter(List<OverTrackFormula> formulas, int mode) {
        this.formulas = formulas;
        this.mode = mode;
    }

    /**
     * The listener is handed to each holder on bind, so a listener set after rows are bound only
     * reaches them when they are rebound.
     */
    public void setOnFormulaItemClickedListener(OnFormulaItemClickedListener listener) {
        formulaItemClickedListener = listener;
    }

    public void setShowButtonLayout(boolean show) {
        showButtonLayout = show;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each resource loads only while its field is still null, so the work happens for the
        // first holder and later holders reuse the same Drawable objects.
        if (monthPriceDecimalFormat == null) {
            monthPriceDecimalFormat = new DecimalFormat(PRICE_DECIMAL_FORMAT);
        }

        if (iconCheck == null) {
            // The check icon is tinted white and the cross gets the warning colour. bindViewHolder
            // uses the pair to show whether alternatives are enabled.
            iconCheck = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.ic_check_white_24dp);
            if (iconCheck != null) {
                DrawableCompat.setTint(iconCheck, Color.WHITE);
            }
        }

        if (iconCross == null) {
            iconCross = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.ic_close_black_32dp);
            if (iconCross != null) {
                DrawableCompat.setTint(iconCross, ContextCompat.getColor(viewGroup.getContext(), R.color.colorWarning));
            }
        }

        if (mainLayoutBackgroundNormal == null) {
            mainLayoutBackgroundNormal = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.info_highlight_background);
        }

        if (mainLayoutBackgroundAccent == null) {
            mainLayoutBackgroundAccent = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.accent_highlight_bakground);
        }

        if (buttonBackgroundNormal == null) {
            buttonBackgroundNormal = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.button_dark_blue_single_state);
        }

        if (buttonBackgroundAccent == null) {
            buttonBackgroundAccent = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.button_accent_background);
        }

        // The cart and info icons are needed only when the button strip is shown.
        if (showButtonLayout) {
            if (purchaseIcon == null) {
                purchaseIcon = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.ic_cart);
            }

            if (infoIcon == null) {
                infoIcon = AppCompatResources.getDrawable(viewGroup.getContext(), R.drawable.ic_outline_info_32);
                if (infoIcon != null) {
                    DrawableCompat.setTint(infoIcon, Color.WHITE);
                }
            }
        }

        // Passing false for attachToRoot lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.overtrack_formula_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int pos) {
        // Visibility is set in both branches because recycled holders may still carry the other
        // state.
        if (showButtonLayout) {
            vh.buttonLayout.setVisibility(View.VISIBLE);

            if (purchaseIcon != null) {
                vh.subscribeBtn.setCompoundDrawablesWithIntrinsicBounds(purchaseIcon, null, null, null);
            }

            if (infoIcon != null) {
                vh.detailsBtn.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, null, null);
            }
        } else {
            vh.buttonLayout.setVisibility(View.GONE);
        }

        // Reassigned on every bind so a recycled holder always reports to this adapter's current
        // listener.
        vh.setOnItemClickListener(formulaItemClickedListener);

        bindViewHolder(vh, formulas.get(pos), mode, iconCheck, iconCross, mainLayoutBackgroundNormal, mainLayoutBackgroundAccent, buttonBackgroundNormal, buttonBackgroundAccent);
    }

    /**
     * Public and static so a row can be filled with any set of drawables. It reads the verified
     * flag and the user's subscriptions on every call, so the styling follows the current account
     * state.
     */
    public static void bindViewHolder(ViewHolder holder, OverTrackFormula formula, int mode, Drawable iconCheck, Drawable iconCross, Drawable mainLayoutBackgroundNormal, Drawable mainLayoutBackgroundAccent, Drawable buttonBackgroundNormal, Drawable buttonBackgroundAccent) {
        Context ctx = holder.mainLayout.getContext();

        holder.nameTextView.setText(formula.getDisplayName());

        if (mode == MODE_MINIMAL) {
            holder.detailsLayout.setVisibility(View.GONE);
        } else {

            holder.detailsLayout.setVisibility(View.VISIBLE);

            // A zero or negative day count hides the price; INVISIBLE keeps its space in the
            // layout. This check also keeps the division below from dividing by zero.
            if (formula.getDayCount() > 0) {
                holder.priceTextView.setVisibility(View.VISIBLE);
                SpannableStringBuilder sb;
                // A zero price shows as an N-day trial, and the bold span covers only the trailing
                // "(free)" part.
                if (formula.getPriceEuros() == 0) {
                    String monthPriceStr = ctx.getString(R.string.x_day_trial, formula.getDayCount());
                    String yearPriceStr = "(" + ctx.getString(R.string.free) + ")";
                    sb = new SpannableStringBuilder(monthPriceStr + " " + yearPriceStr);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), sb.length() - yearPriceStr.length(), sb.length(), 0);
                } else {
                    // The price is scaled to a year with integer arithmetic, then divided by 12
                    // for the bold monthly figure. For example, 10 euros for 30 days gives 3650 /
                    // 30 = 121 per year, and 121 / 12 = 10.0833 shows as 10.08 per month.
                    // Truncation happens before the monthly split, so the monthly figure comes
                    // from the rounded-down yearly one.
                    int yearPrice = (formula.getPriceEuros() * 365) / formula.getDayCount();

                    // Repeated here because this static method can run before any
                    // onCreateViewHolder call has built the formatter.
                    if (monthPriceDecimalFormat == null) {
                        monthPriceDecimalFormat = new DecimalFormat(PRICE_DECIMAL_FORMAT);
                    }

                    String monthPriceStr = monthPriceDecimalFormat.format((float) yearPrice / 12.0f) + ctx.getString(R.string.euros_per_month);
                    // In a French locale "soit" is inserted before the yearly figure; other
                    // locales show the figure bare in parentheses.
                    String yearPriceStr = GlobeXplorerApplication.isLocaleFr() ? "(soit " + yearPrice + ctx.getString(R.string.euros_per_year) + ")" : "(" + yearPrice + ctx.getString(R.string.euros_per_year) + ")";
                    sb = new SpannableStringBuilder(monthPriceStr + " " + yearPriceStr);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, monthPriceStr.length(), 0);
                }

                holder.priceTextView.setText(sb);
            } else {
                holder.priceTextView.setVisibility(View.INVISIBLE);
            }

            String trackSaveCount;
            // A count of 9999 is shown as the unlimited text instead of the number.
            if (formula.getTrackSaveCount() == 9999) {
                trackSaveCount = ctx.getString(R.string.unlimited);
            } else {
                trackSaveCount = String.valueOf(formula.getTrackSaveCount());
            }

            holder.trackSaveCountTextView.setText(trackSaveCount);

            if (formula.isAlternativesEnabled()) {
                holder.alternativesEnabledImageView.setImageDrawable(iconCheck);
            } else {
                holder.alternativesEnabledImageView.setImageDrawable(iconCross);
            }

            int tracksReturnedCount = formula.getCalculatedTrackCountMax();

            // A maximum of -1 hides this row entirely with GONE, unlike the price, which keeps its
            // space.
            if (tracksReturnedCount == -1) {
                holder.tracksReturnedCountLayout.setVisibility(View.GONE);
            } else {
                holder.tracksReturnedCountLayout.setVisibility(View.VISIBLE);
                holder.tracksReturnedCountTextView.setText(String.valueOf(tracksReturnedCount));
            }
        }

        SharedPreferences prefs = GlobeXplorerApplication.getPreferences();
        // Subscription state is looked up only when the verified flag in preferences is true.
        // Otherwise the row gets the same plain styling as an unsubscribed one.
        if (prefs.getBoolean("prefs_accountVerified", false)) {
            OverTrackSubscription sub = null;
            boolean subscribed = false;
            // Ongoing subscriptions are matched by formula id and the first match wins. A null
            // list counts as not subscribed.
            List<OverTrackSubscription> subs = OverTrackUser.getInstance().getOngoingSubscriptions();
            if (subs != null) {
                for (int i = 0; i < subs.size(); i++) {
                    if (subs.get(i).getFormula().getId() == formula.getId()) {
                        sub = subs.get(i);
                        subscribed = true;
                        break;
                    }
                }
            }

            if (subscribed) {
                holder.subEndLayout.setVisibility(View.VISIBLE);
                // The pattern gives an unpadded day, an abbreviated month and a four-digit year,
                // formatted in the device's default locale.
                holder.subEndTextView.setText(new SimpleDateFormat("d MMM yyyy").format(sub.getDateEnd()));
                holder.mainLayout.setBackground(mainLayoutBackgroundAccent);
                holder.detailsBtn.setBackground(buttonBackgroundAccent);

                // A free subscription hides the subscribe button; a paid one turns it into an
                // accent-coloured renew button.
                if (sub.getFormula().getPriceEuros() == 0) {
                    holder.subscribeBtn.setVisibility(View.GONE);
                } else {
                    holder.subscribeBtn.setText(ctx.getString(R.string.renew));
                    holder.subscribeBtn.setBackground(buttonBackgroundAccent);
                }
            } else {
                holder.subscribeBtn.setText(ctx.getString(R.string.subscribe));
                holder.subEndLayout.setVisibility(View.GONE);
                holder.mainLayout.setBackground(mainLayoutBackgroundNormal);
                holder.detailsBtn.setBackground(buttonBackgroundNormal);
                holder.subscribeBtn.setBackground(buttonBackgroundNormal);
            }
        } else {
            holder.subscribeBtn.setText(ctx.getString(R.string.subscribe));
            holder.subEndLayout.setVisibility(View.GONE);
            holder.mainLayout.setBackground(mainLayoutBackgroundNormal);
            holder.detailsBtn.setBackground(buttonBackgroundNormal);
            holder.subscribeBtn.setBackground(buttonBackgroundNormal);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports as empty instead of failing.
        if (formulas == null) return 0;
        return formulas.size();
    }

    public List<OverTrackFormula> getFormulas() {
        return formulas;
    }

    /**
     * Every child view is looked up once at creation and kept in a final field. The layout must
     * provide each of these ids with the matching view type, or the casts and the listener setup
     * below fail.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mainLayout;
        final RelativeLayout subEndLayout;
        final RelativeLayout tracksReturnedCountLayout;
        final TextView nameTextView;
        final TextView priceTextView;
        final TextView subEndTextView;
        final TextView tracksReturnedCountTextView;
        final TextView trackSaveCountTextView;
        final ImageView alternativesEnabledImageView;
        final LinearLayout detailsLayout;
        final LinearLayout buttonLayout;
        final Button subscribeBtn;
        final Button detailsBtn;
        /**
         * Set on each bind through setOnItemClickListener. The click handlers read it at click
         * time, and when it is null the taps are ignored.
         */
        private OnFormulaItemClickedListener formulaItemClickedListener;

        public ViewHolder(View v) {
            super(v);

            mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
            subEndLayout = (RelativeLayout) v.findViewById(R.id.sub_end_date_layout);
            tracksReturnedCountLayout = (RelativeLayout) v.findViewById(R.id.tracks_returned_count_layout);
            nameTextView = (TextView) v.findViewById(R.id.name_text_view);
            priceTextView = (TextView) v.findViewById(R.id.price_text_view);
            subEndTextView = (TextView) v.findViewById(R.id.sub_end_date_text_view);
            tracksReturnedCountTextView = (TextView) v.findViewById(R.id.tracks_returned_count_text_view);
            trackSaveCountTextView = (TextView) v.findViewById(R.id.track_save_count_text_view);
            alternativesEnabledImageView = (ImageView) v.findViewById(R.id.alternatives_enabled_image_view);
            detailsLayout = (LinearLayout) v.findViewById(R.id.details_layout);
            buttonLayout = (LinearLayout) v.findViewById(R.id.formula_item_button_layout);
            subscribeBtn = (Button) v.findViewById(R.id.subscribe_btn);
            detailsBtn = (Button) v.findViewById(R.id.details_btn);

            subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formulaItemClickedListener == null) return;

                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after items move. NO_POSITION means the item is being removed or a
                    // layout is pending, and the tap is dropped.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;

                    formulaItemClickedListener.onSubscribeButtonClicked(pos);
                }
            });

            detailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formulaItemClickedListener == null) return;

                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;

                    formulaItemClickedListener.onDetailsButtonClicked(pos);
                }
            });
        }

        public void setOnItemClickListener(OnFormulaItemClickedListener listener) {
            this.formulaItemClickedListener = listener;
        }
    }

    /**
     * Receives adapter positions only; getFormulas() gives the list that those positions index
     * into.
     */
    public interface OnFormulaItemClickedListener {
        void onSubscribeButtonClicked(int position);

        void onDetailsButtonClicked(int position);
    }
}
