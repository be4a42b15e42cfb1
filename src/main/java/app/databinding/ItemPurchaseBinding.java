/*
 * Holds one purchase row's views: title, status and an action button. inflate creates the row from
 * its layout and passes it to bind, which finds each view once by id. Callers use the public
 * fields afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.dalnedor.sushistop.R;

/**
 * View binding of res/layout/item_purchase.xml.
 */
public final class ItemPurchaseBinding {

    private final View rootView;
    public final Button btnAction;
    public final TextView tvStatus;
    public final TextView tvTitle;

    /**
     * Each field is found once by id. A missing id leaves that field null.
     */
    private ItemPurchaseBinding(View rootView) {
        this.rootView = rootView;
        btnAction = rootView.findViewById(R.id.btnAction);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        tvTitle = rootView.findViewById(R.id.tvTitle);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.item_purchase, parent, attachToParent));
    }

    /**
     * Used by inflate and usable on any view that already contains these ids.
     */
    public static ItemPurchaseBinding bind(View rootView) {
        return new ItemPurchaseBinding(rootView);
    }
}
