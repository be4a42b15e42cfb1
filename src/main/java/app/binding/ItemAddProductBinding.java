/*
 * Holds the views of one product row in the add-products dialog: buy button, counter, photo and
 * name. inflate builds the row from its layout and hands the result to bind, which looks each view
 * up once by id. Callers then use the public fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.dalnedor.otf.core.component.BuyButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.sushistop.R;

/**
 * View binding of res/layout/item_add_product.xml (a product of the add-products dialog).
 */
public final class ItemAddProductBinding {

    /**
     * Kept so getRoot can return the exact view the fields were found in.
     */
    private final View rootView;
    public final BuyButtonOTF btnBuy;
    public final NumberPicker counter;
    public final ImageView ivPhoto;
    public final TextView tvName;

    /**
     * Lookups happen once here. A missing id leaves that field null, since findViewById returns
     * null.
     */
    private ItemAddProductBinding(View rootView) {
        this.rootView = rootView;
        btnBuy = rootView.findViewById(R.id.btnBuy);
        counter = rootView.findViewById(R.id.counter);
        ivPhoto = rootView.findViewById(R.id.ivPhoto);
        tvName = rootView.findViewById(R.id.tvName);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemAddProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.item_add_product, parent, attachToParent));
    }

    /**
     * Accepts a view inflated elsewhere, as long as it contains these ids.
     */
    public static ItemAddProductBinding bind(View rootView) {
        return new ItemAddProductBinding(rootView);
    }
}
