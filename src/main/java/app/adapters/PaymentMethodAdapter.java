/*
 * Shows payment methods as a single-choice list; when cash is the selected method, it also shows
 * an amount field with a clear button. A row click stores the selected index, rebinds every row
 * and then tells the ItemSelectedListener. getSelectedMethod and getOddAmount let the caller read
 * the current choice and the typed amount. The amount lives in the adapter rather than the view: a
 * text watcher copies each edit into it and binds restore or reset it, so it survives rebinding.
 * Selection starts at the first method.
 */
package app.adapters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.sushistop.R;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {

    private final List<PaymentMethod> paymentMethods;
    private int selectedIndex = 0;
    private ItemSelectedListener<PaymentMethod> selectionListener;
    /**
     * Null until a bind, a clear or an edit sets it; it holds the text last typed for cash.
     */
    private String oddAmount;

    private boolean hasOnlineMethods;

    public PaymentMethodAdapter(List<PaymentMethod> paymentMethods,
                                ItemSelectedListener<PaymentMethod> selectionListener) {
        this.paymentMethods = paymentMethods;
        this.selectionListener = selectionListener;
        // Both online providers must be present for each to keep its own localized title.
        hasOnlineMethods = paymentMethods.contains(PaymentMethod.ONLINE_SBERBANK)
                && paymentMethods.contains(PaymentMethod.ONLINE_YANDEX);
    }

    /**
     * Setting empty text fires the row's watcher, which stores the empty text and applies its
     * fixed button colours. The accent colours are applied after that, so they are the ones left
     * showing.
     */
    private void clearOddAmount(PaymentMethodViewHolder holder, View v) {
        oddAmount = "";
        holder.oddEdit.setText(oddAmount);
        holder.oddButton.setBackgroundColor(
                ThemeColors.getAccentColor(holder.itemView.getContext()));
        holder.oddButton.setTextColor(
                ThemeColors.getAccentTextColor(holder.itemView.getContext()));
    }

    public String getOddAmount() {
        return oddAmount;
    }

    /**
     * Returns the method at the selected index, or null when the list is empty.
     */
    public PaymentMethod getSelectedMethod() {
        if (paymentMethods.size() > 0) {
            return paymentMethods.get(selectedIndex);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(PaymentMethodAdapter.PaymentMethodViewHolder holder, int position) {
        PaymentMethod paymentMethod = paymentMethods.get(position);
        holder.radioButton.setText(paymentMethod.getLocalizedTitle(holder.itemView.getContext()));
        holder.radioButton.setChecked(position == selectedIndex);

        if (paymentMethod == PaymentMethod.CASH && selectedIndex == position) {
            holder.oddGroup.setVisibility(View.VISIBLE);
            // One watcher per holder: the one from an earlier bind is replaced, and the field
            // shows the stored amount.
            holder.oddEdit.removeTextChangedListener(holder.oddWatcher);
            // The stored amount is written before the new watcher is attached, so restoring it
            // fires no watcher and does not recolour the button.
            holder.oddEdit.setText(oddAmount);
            holder.oddWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    oddAmount = holder.oddEdit.getText().toString();
                    holder.oddButton.setBackgroundColor(
                            Color.parseColor("#F4F2F7"));
                    holder.oddButton.setTextColor(
                            Color.parseColor("#000000"));
                }
            };
            holder.oddEdit.addTextChangedListener(holder.oddWatcher);

            // Set only in the cash branch, after the watcher is attached, so clearOddAmount has a
            // watcher to fire.
            holder.oddButton.setOnClickListener(v -> clearOddAmount(holder, v));
        }
        else {
            holder.oddGroup.setVisibility(View.GONE);
            // While another method than cash is selected, binding resets the stored amount to empty.
            if (paymentMethods.get(selectedIndex) != PaymentMethod.CASH) oddAmount = "";
        }

        // With only one online provider available, show a generic card payment title.
        if (!hasOnlineMethods
                && (paymentMethod == PaymentMethod.ONLINE_SBERBANK
                || paymentMethod == PaymentMethod.ONLINE_YANDEX)) {
            // Runs after the localized title is set, so it replaces that title.
            holder.radioButton.setText("Оплата картой онлайн");
        }
    }

    @Override
    public PaymentMethodAdapter.PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        private final RadioButtonOTF radioButton;
        private final Group oddGroup;
        private final ButtonOTF oddButton;
        private final EditTextOTF oddEdit;
        private TextWatcher oddWatcher;

        public PaymentMethodViewHolder(View v) {
            super(v);
            radioButton = v.findViewById(R.id.radioButton);
            oddGroup = v.findViewById(R.id.groupOdd);
            oddButton = v.findViewById(R.id.btnNoOdd);
            oddEdit = v.findViewById(R.id.editOdd);

            // The radio button does not take clicks itself. Its checked state comes only from
            // selectedIndex at bind, and the row's click listener is what changes that index.
            radioButton.setClickable(false);

            oddButton.setBackgroundColor(
                    Color.parseColor("#F4F2F7"));
            oddButton.setTextColor(
                    Color.parseColor("#000000"));

            v.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();

            // A row with no adapter position, such as one being removed, ignores the click.
            if (position < 0) return;

            selectedIndex = position;
            // A full rebind is needed because both the old and the new selected rows change their
            // check mark and cash field.
            notifyDataSetChanged();
            selectionListener.onItemSelected(paymentMethods.get(position));
        }

    }
}
